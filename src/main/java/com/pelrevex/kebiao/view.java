/*
 * Draws a one-day timetable: a header row with the shown weekday between the previous and next
 * weekday names, then eight period rows, each holding a course name read from default shared
 * preferences. today_num is a Calendar day-of-week value from 1 (Sunday) to 7. It picks the header
 * names through setDay and the preference keys "ke_<day>_<period>". Touch coordinates passed to
 * action either step the day or open an edit dialog, and both paths end in postInvalidate. action
 * uses the size and height values that the latest onDraw computed.
 */
package com.pelrevex.kebiao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

public class view extends View {
	String last_day;
	String next_day;
	String today;
	int today_num;
	float size;
	float size2;
	float height;
	String[] day = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	int v_width = getWidth();
	int v_height = getHeight();
	Context context;
	float x = 0;
	float y = 0;

	public view(Context context) {
		super(context);
		this.context = context;
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK counts 1 to 7 from Sunday, so day[today_num - 1] names it; Wednesday gives 4
		// and day[3].
		today_num = calendar.get(Calendar.DAY_OF_WEEK);
		Toast.makeText(context, "今天是" + day[today_num - 1], Toast.LENGTH_LONG).show();
		setDay();

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		height = getHeight() / 9.0f;
		if (getWidth() < getHeight()) {
			// Text size is 5/48 of the shorter side, computed in integer math before widening to
			// float; a 480x800 view gives 2400/48 = 50.
			size = getWidth() * 5 / 48;
		} else {
			size = getHeight() * 5 / 48;
		}
		size2 = size * 0.8f;

		Paint p = new Paint();
		Paint p2 = new Paint();
		p2.setARGB(50, 5, 5, 5);
		p.setTextSize(size);
		Paint.FontMetrics fm = p.getFontMetrics();
		// The weekday name is three characters, about size*3 wide, so subtracting size*3/2 roughly
		// centres it; the fm term centres the text vertically in the row.
		canvas.drawText(today, x + getWidth() / 2.0f - size * 3 / 2, height / 2
				- (fm.ascent + fm.descent) / 2, p);

		// Each of the nine rows gets a bottom rule plus a translucent line one pixel lower as a
		// shadow.
		for (int i = 0; i < 9; i++) {
			canvas.drawLine(0 + x, (i + 1) * (height), getWidth() + x,
					(i + 1) * (height), p);
			canvas.drawLine(0 + x, (i + 1) * (height) + 1, x + getWidth(),
					(i + 1) * (height) + 1, p2);
		}
		// The divider sits after the label column, which is three characters at size2 plus 10
		// pixels.
		canvas.drawLine(size2 * 3 + 10 + x, height, size2 * 3 + 10 + x,
				getHeight(), p);
		canvas.drawLine(size2 * 3 + 11 + x, height, size2 * 3 + 11 + x,
				getHeight(), p2);
		p.setTextSize(size2);
		fm = p.getFontMetrics();
		canvas.drawText("第一节", x + 5, height + height / 2 - (fm.ascent + fm.descent) / 2, p);
		canvas.drawText("第二节", x + 5, height * 2+ height / 2 - (fm.ascent + fm.descent) / 2, p);
		canvas.drawText("第三节", x + 5, height * 3+ height / 2 - (fm.ascent + fm.descent) / 2, p);
		canvas.drawText("第四节", x + 5, height * 4+ height / 2 - (fm.ascent + fm.descent) / 2, p);
		canvas.drawText("第五节", x + 5, height * 5+ height / 2 - (fm.ascent + fm.descent) / 2, p);
		canvas.drawText("第六节", x + 5, height * 6+ height / 2 - (fm.ascent + fm.descent) / 2, p);
		canvas.drawText("第七节", x + 5, height * 7+ height / 2 - (fm.ascent + fm.descent) / 2, p);
		canvas.drawText("第八节", x + 5, height * 8+ height / 2 - (fm.ascent + fm.descent) / 2, p);

		p.setARGB(100, 5, 5, 5);
		// Each side of the header has (width - size*3)/2 free; removing the label width size2*3
		// and halving centres the neighbouring day name in that gap.
		canvas.drawText(last_day, x + ((getWidth() - size * 3) / 2 - size2 * 3) / 2, height / 2 - (fm.ascent + fm.descent) / 2, p);
		canvas.drawText(next_day, x + getWidth() - ((getWidth() - size * 3) / 2 - size2 * 3) / 2 - size2 * 3, height / 2
			- (fm.ascent + fm.descent) / 2, p);
		p.setTextSize(size2 * 0.8f);

		p.setARGB(255, 155, 0, 0);
		fm = p.getFontMetrics();
		p.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < 8; i++) {
			String str;
			// A missing key reads as "", so an unset period draws nothing; longer names are cut to
			// 12 characters.
			str = read("ke_" + today_num + "_" + i);
			if (str.length() > 12) {
				str = str.substring(0, 12);
			}
			canvas.drawText(str, x + (getWidth() + size2 * 3 + 10) / 2,
					(i + 1) * height + height / 2 - (fm.ascent + fm.descent)
							/ 2, p);
		}
	}

	private void setDay() {
		today = day[today_num - 1];
		// Days wrap: Sunday (1) looks back to Saturday, and Saturday (7) looks forward to Sunday.
		if (today_num == 1) {
			last_day = day[6];
		} else {
			last_day = day[today_num - 2];
		}
		if (today_num == 7) {
			next_day = day[0];
		} else {
			next_day = day[today_num];
		}
	}

	public void go_last() {
		today_num--;
		if (today_num == 0) {
			today_num = 7;
		}
		setDay();
		postInvalidate();
	}

	public void go_next() {
		today_num++;
		if (today_num == 8) {
			today_num = 1;
		}
		setDay();
		postInvalidate();
	}

	public void action(float x, float y) {
		// The tap zones are the header gaps left and right of the centred weekday text.
		RectF rf_last = new RectF(0, 0, (getWidth() - size * 3) / 2, height);
		RectF rf_next = new RectF((getWidth() - (getWidth() - size * 3) / 2),
				0, getWidth(), height);
		if (rf_last.contains(x, y)) {
			go_last();
		}
		if (rf_next.contains(x, y)) {
			go_next();
		}
		for (int i = 0; i < 8; i++) {
			// Row i spans height*(i+1) to height*(i+2), right of the divider only, so taps on the
			// label column open nothing.
			RectF r = new RectF(size2*3+10, height * (i + 1), getWidth(), height
					* (i + 2));
			final int index = i;
			if (r.contains(x, y)) {

				// 编辑课程名称的文本框
				final EditText edit = new EditText(context);
				edit.setText(read("ke_" + today_num + "_" + index));
				new AlertDialog.Builder(context)
						.setTitle("请输入")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(edit)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// today_num is read when OK is pressed, not when the
										// dialog opens.
										write("ke_" + today_num + "_" + index,
												edit.getText().toString());
										postInvalidate();
									}
								}).setNegativeButton("取消", null).show();

			}
		}

	}

	private void write(String key, String content) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, content);
		// commit blocks until the value is written to storage.
		editor.commit();
	}

	private String read(String key) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(key, "");
	}

}
