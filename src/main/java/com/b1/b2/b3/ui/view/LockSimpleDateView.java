package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ox.component.log.DLog;

import defaultpackage.CalendarRefreshTask;
import defaultpackage.DensityUtil;
import defaultpackage.StringDecoder;

import java.util.Calendar;

public class LockSimpleDateView extends LinearLayout {
    private static final String TAG = StringDecoder.decode("");
    private int todayDay, currentMonthDays, previousMonthDays, todayWeekday;

    public LockSimpleDateView(Context context) {
        this(context, null);
    }

    public LockSimpleDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockSimpleDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        post(new CalendarRefreshTask(this, context));
    }
    private void buildCalendar(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        todayWeekday = calendar.get(Calendar.DAY_OF_WEEK);

        int previousMonth = currentMonth - 1;
        int previousYear = currentYear;

        if (previousMonth < 0) {
            previousMonth = 11;
            previousYear = previousYear - 1;
        }

        currentMonthDays = getDaysInMonth(currentMonth + 1, currentYear);
        previousMonthDays = getDaysInMonth(previousMonth + 1, previousYear);

        DLog.i(TAG, StringDecoder.decode("") + currentMonth + StringDecoder.decode("") + todayDay + StringDecoder.decode("") + todayWeekday + StringDecoder.decode("") + currentMonthDays + StringDecoder.decode("") + previousMonthDays);


        //title
        TextView title = new TextView(context);
        title.setTextColor(Color.parseColor(StringDecoder.decode("")));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        title.setText((currentMonth + 1) + StringDecoder.decode("") + currentYear+"");
        LayoutParams titleParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(titleParam);
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        title.setTypeface(font);
        title.setGravity(Gravity.CENTER);
        addView(title, titleParam);


        //week layout
        LinearLayout weekLinear = new LinearLayout(context);
        weekLinear.setOrientation(HORIZONTAL);
        LayoutParams weekParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        weekParam.topMargin = DensityUtil.dpToPx(getContext(), 10.0F);
        weekLinear.setLayoutParams(weekParam);
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(context);
            tv.setTypeface(font);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setWeekdayText(i, tv);
            LayoutParams linearParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            linearParam.weight = 1;
            tv.setLayoutParams(linearParam);
            weekLinear.addView(tv);
        }
        addView(weekLinear);

        //date layout
        LinearLayout dateLinear = new LinearLayout(context);
        dateLinear.setOrientation(HORIZONTAL);
        LayoutParams dateParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, getMeasuredWidth() / 7);
        dateParam.topMargin = DensityUtil.dpToPx(getContext(), 4.0F);
        dateLinear.setLayoutParams(dateParam);
        addView(dateLinear);
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(context);
            tv.setTypeface(font);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setDateText(i, tv);
            LayoutParams dateLinearparam = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            dateLinearparam.weight = 1;
            tv.setLayoutParams(dateLinearparam);
            dateLinear.addView(tv);
        }
    }

    public void setWeekdayText(int day, TextView textView) {
        switch (day) {
            case 0:
                textView.setText(StringDecoder.decode(""));
                break;
            case 1:
                textView.setText(StringDecoder.decode(""));
                break;
            case 2:
                textView.setText(StringDecoder.decode(""));
                break;
            case 3:
                textView.setText(StringDecoder.decode(""));
                break;
            case 4:
                textView.setText(StringDecoder.decode(""));
                break;
            case 5:
                textView.setText(StringDecoder.decode(""));
                break;
            case 6:
                textView.setText(StringDecoder.decode(""));
                break;
        }
        if (todayWeekday - 1 == day) {
            textView.setTextColor(Color.parseColor(StringDecoder.decode("")));
        }
    }

    public void setDateText(int day, TextView textView) {
        int date = todayDay + 1 - todayWeekday + day;
        if (date > currentMonthDays) {
            date = date - currentMonthDays;
        } else if (date < 1) {
            date = date + previousMonthDays;
        }

        textView.setText("" + date);
        if (todayWeekday - 1 == day) {
            textView.setTextColor(Color.parseColor(StringDecoder.decode("")));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setStroke(DensityUtil.dpToPx(getContext(), 10.0F), Color.TRANSPARENT);
            drawable.setColor(Color.parseColor(StringDecoder.decode("")));
            textView.setBackgroundDrawable(drawable);
        }
    }

    // month is 1-based (1 = January)
    public static int getDaysInMonth(int month, int year) {
        int days = 30;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                days = isLeapYear(year) ? 29 : 28;
                break;
            default:
                break;
        }
        return days;
    }

    private static boolean isLeapYear(int year) {
        return (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0));
    }

    public static void buildCalendar(LockSimpleDateView lockSimpleDateView, Context context) {
        lockSimpleDateView.buildCalendar(context);
    }
}
