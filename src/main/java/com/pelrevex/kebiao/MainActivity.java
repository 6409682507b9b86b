package com.pelrevex.kebiao;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final view timetable = new view(this);
		// The listener gets the tap in the view's own coordinates, below the action bar.
		timetable.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					timetable.action(event.getX(), event.getY());
				}
				return true;
			}
		});
		setContentView(timetable);
	}

}
