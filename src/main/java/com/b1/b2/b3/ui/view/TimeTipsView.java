/*
 * Fills four text views, found by id once inflation finishes, with the current time, the date, a
 * greeting for the hour and a random line from a string array. The text is set once and not
 * refreshed afterwards.
 */
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b1.b2.b3.R;

import defaultpackage.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class TimeTipsView extends LinearLayout {

	private TextView timeText;
	private TextView dateText;
	private TextView contentText;
	private TextView greetingText;

	public TimeTipsView(Context context) {
		super(context);
	}

	public TimeTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The inflated layout must contain these ids; otherwise findViewById returns null and the
		// setText calls below throw.
		timeText = (TextView) findViewById(R.id.tips_time);
		dateText = (TextView) findViewById(R.id.tips_date);
		greetingText = (TextView) findViewById(R.id.tips_greetings);
		contentText = (TextView) findViewById(R.id.tips_content);

		Date date = new Date();
		String formatString;
		// The time pattern follows the device's 12 or 24 hour setting.
		if (DateFormat.is24HourFormat(getContext())) {
			formatString = StringDecoder.decode("AyxJCSU=");
		} else {
			formatString = StringDecoder.decode("IwxJCSU=");
		}
		SimpleDateFormat timeFormat = new SimpleDateFormat(formatString, Locale.getDefault());
		timeText.setText(timeFormat.format(date.getTime()));

		SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("DiE2RAVtBG8T"),
				Locale.getDefault());
		dateText.setText(dateFormat.format(date.getTime()));
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 4 to 12 get the morning greeting, 13 to 19 the afternoon one, and 20 to 23 and 0
		// to 3 the evening one, so at 3 the evening text shows.
		if (currentHour >= 4 && currentHour <= 12) {
			greetingText.setText(R.string.greeting_morning);
		} else if (currentHour > 12 && currentHour <= 19) {
			greetingText.setText(R.string.greeting_afternoon);
		} else {
			greetingText.setText(R.string.greeting_evening);
		}

		String[] descs = getResources().getStringArray(R.array.greeting_desc);
		// nextInt requires a positive bound, so the string array must not be empty.
		int position = new Random().nextInt(descs.length);
		contentText.setText(descs[position]);
	}
}
