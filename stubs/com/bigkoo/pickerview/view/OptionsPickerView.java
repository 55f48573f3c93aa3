// Stand-in for the Android-PickerView library, which no registry serves: a dialog with a NumberPicker per non-empty list; confirming reports the chosen indexes.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String[] labels;
    private final int[] options;
    private String title;
    private List<?>[] lists = new List<?>[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String[] labels, int[] options) {
        this.context = context;
        this.listener = listener;
        this.labels = labels;
        this.options = options;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    /** Three independent columns; an empty list's column is not shown and reports 0. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        lists = new List<?>[]{options1, options2, options3};
    }

    public void show() {
        final LinearLayout row = new LinearLayout(context);
        final NumberPicker[] cols = new NumberPicker[3];
        for (int i = 0; i < 3; i++) {
            if (lists[i] == null || lists[i].isEmpty()) continue;
            String[] shown = new String[lists[i].size()];
            for (int k = 0; k < shown.length; k++) shown[k] = lists[i].get(k) + labels[i];
            cols[i] = new NumberPicker(context);
            cols[i].setMinValue(0);
            cols[i].setMaxValue(shown.length - 1);
            cols[i].setDisplayedValues(shown);
            cols[i].setValue(Math.max(0, Math.min(options[i], shown.length - 1)));
            row.addView(cols[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(context).setTitle(title).setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener receives the picker row as its view. The library passes the
                        // view given to show, which is null when show takes no argument.
                        listener.onOptionsSelect(value(cols[0]), value(cols[1]), value(cols[2]), row);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private static int value(NumberPicker picker) {
        return picker == null ? 0 : picker.getValue();
    }
}
