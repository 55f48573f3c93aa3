// Stand-in for the Android-PickerView library, which no registry serves: a dialog with a DatePicker kept inside the range; confirming reports the day at the given date's time of day.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar start, end, date;
    private final String title;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar start, Calendar end, Calendar date, String title) {
        this.context = context;
        this.listener = listener;
        this.start = start;
        this.end = end;
        this.date = date;
        this.title = title;
    }

    /**
     * Only the day is picked in this stub, on a platform DatePicker; the time of day comes from
     * date or now. Android-PickerView instead draws its own wheels, which can also pick hours and
     * minutes.
     */
    public void show() {
        final Calendar c = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        c.setTimeInMillis(clamp(c.getTimeInMillis()));
        final DatePicker picker = new DatePicker(context);
        if (start != null) picker.setMinDate(start.getTimeInMillis());
        if (end != null) picker.setMaxDate(end.getTimeInMillis());
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        new AlertDialog.Builder(context).setTitle(title).setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        listener.onTimeSelect(new Date(clamp(c.getTimeInMillis())), picker);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private long clamp(long t) {
        if (start != null) t = Math.max(t, start.getTimeInMillis());
        if (end != null) t = Math.min(t, end.getTimeInMillis());
        return t;
    }
}
