/*
 * Robolectric tests that drive the timetable view through its real activity. start builds the
 * activity and takes the view as the first child of the content frame. draw renders the view once
 * onto a bitmap canvas and reads back the drawn texts from the ShadowCanvas history. tap sends an
 * ACTION_DOWN to the view and then idles the main looper. Each test calls start before drawing or
 * tapping.
 */
package com.pelrevex.kebiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Indexed 0 for Sunday, matching Calendar.DAY_OF_WEEK minus one.
	 */
	static final String[] DAY = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	MainActivity activity;
	view timetable;

	void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		timetable = (view) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Draws the screen once and gives the texts in drawing order: title, 8 labels, day before, day after, 8 courses. */
	List<String> draw() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(timetable.getWidth(), timetable.getHeight(),
				Bitmap.Config.ARGB_8888));
		timetable.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	/** Taps at a fraction of the view's width and at the middle of a row (0 is the header). */
	void tap(float across, int row) {
		// Treats the view as nine equal rows: the header and eight periods. With a height of 900,
		// row 3 is tapped at y = 350.
		float rowHeight = timetable.getHeight() / 9.0f;
		timetable.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				timetable.getWidth() * across, rowHeight * row + rowHeight / 2, 0));
		// Runs any queued main-thread work, such as dialogs or redraws, before the test inspects
		// the result.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void opensOnTodayWithItsNeighbours() {
		start();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		assertEquals(34, activity.getApplicationInfo().targetSdkVersion);
		assertEquals("今天是" + DAY[today], ShadowToast.getTextOfLatestToast());
		List<String> texts = draw();
		assertEquals(DAY[today], texts.get(0));
		// Adding 6 instead of subtracting 1 keeps the index non-negative: Sunday (0) gives
		// Saturday (6).
		assertEquals(DAY[(today + 6) % 7], texts.get(9));
		assertEquals(DAY[(today + 1) % 7], texts.get(10));
	}

	@Test
	public void headerSidesSwitchDayAndWrap() {
		start();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		draw();
		// A tap in the middle of the header must leave the day unchanged.
		tap(0.5f, 0);
		assertEquals(DAY[today], draw().get(0));
		// Seven steps each way pass Sunday and Saturday once, so both wraps are crossed.
		for (int i = 1; i <= 7; i++) {
			tap(0.02f, 0);
			List<String> texts = draw();
			// Adding 7 keeps the index non-negative: with today 0 and i 1, the title is index 6.
			assertEquals(DAY[(today + 7 - i) % 7], texts.get(0));
			assertEquals(DAY[(today + 13 - i) % 7], texts.get(9));
			assertEquals(DAY[(today + 8 - i) % 7], texts.get(10));
		}
		for (int i = 1; i <= 7; i++) {
			tap(0.98f, 0);
			assertEquals(DAY[(today + i) % 7], draw().get(0));
		}
	}

	@Test
	public void periodTapEditsItsCourse() {
		// The key uses the raw Calendar value (1 to 7), not the array index.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		String key = "ke_" + today + "_2";
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(key, "数学").commit();
		start();
		draw();
		// Row 3 is the third period, course index 2, matching the key's "_2".
		tap(0.9f, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入", shadowOf(dialog).getTitle().toString());
		EditText edit = (EditText) shadowOf(dialog).getView();
		assertEquals("数学", edit.getText().toString());
		edit.setText("高等数学与线性代数及概率论基础");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue("the saved name must be redrawn", timetable.isDirty());
		assertEquals("高等数学与线性代数及概率论基础", PreferenceManager
				.getDefaultSharedPreferences(activity).getString(key, null));
		// The full 15-character name is stored, but only its first 12 characters are drawn. Course
		// texts start at index 11.
		assertEquals("高等数学与线性代数及概率", draw().get(11 + 2));

		tap(0.9f, 3);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("语文");
		// The negative button discards the edit, so the stored name stays.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("高等数学与线性代数及概率", draw().get(11 + 2));

		// A fresh activity reloads the name from preferences.
		start();
		assertEquals("高等数学与线性代数及概率", draw().get(11 + 2));
	}
}
