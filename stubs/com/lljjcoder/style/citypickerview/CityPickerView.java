// Stand-in for the lljjcoder CityPicker library, which no registry serves: a dialog of province, city and district NumberPicker columns over a small built-in data set.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.Arrays;

public class CityPickerView {
    /** DATA[p][0][0] is a province; DATA[p][c + 1] is a city's name followed by its districts. */
    private static final String[][][] DATA = {
            {{"广东省"}, {"深圳市", "南山区", "福田区"}, {"广州市", "天河区", "越秀区"}},
            {{"浙江省"}, {"杭州市", "西湖区", "上城区"}, {"宁波市", "海曙区", "江北区"}},
            {{"江苏省"}, {"南京市", "玄武区", "鼓楼区"}, {"苏州市", "姑苏区", "吴中区"}}};
    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        final NumberPicker[] cols = new NumberPicker[3];
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            cols[i] = new NumberPicker(context);
            row.addView(cols[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        String[] provinces = new String[DATA.length];
        for (int p = 0; p < DATA.length; p++) provinces[p] = DATA[p][0][0];
        fill(cols[0], provinces);
        fill(cols[1], cities(0));
        fill(cols[2], districts(0, 0));
        NumberPicker.OnValueChangeListener refresh = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == cols[0]) fill(cols[1], cities(newVal));
                fill(cols[2], districts(cols[0].getValue(), cols[1].getValue()));
            }
        };
        cols[0].setOnValueChangedListener(refresh);
        cols[1].setOnValueChangedListener(refresh);
        // Only the config's title is used in this stub. The lljjcoder CityConfig also holds other
        // settings, such as the wheel type and the default province, city and district, which this
        // stub lacks.
        new AlertDialog.Builder(context).setTitle(config.getTitle()).setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[][] p = DATA[cols[0].getValue()];
                        String[] c = p[Math.min(cols[1].getValue(), p.length - 2) + 1];
                        listener.onSelected(new ProvinceBean(p[0][0]), new CityBean(c[0]),
                                new DistrictBean(c[Math.min(cols[2].getValue(), c.length - 2) + 1]));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).show();
    }

    private static String[] cities(int p) {
        String[] names = new String[DATA[p].length - 1];
        for (int c = 0; c < names.length; c++) names[c] = DATA[p][c + 1][0];
        return names;
    }

    private static String[] districts(int p, int c) {
        return Arrays.copyOfRange(DATA[p][c + 1], 1, DATA[p][c + 1].length);
    }

    private static void fill(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }
}
