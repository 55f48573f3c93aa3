/*
 * Builds a shipment form and publishes it through PublishApi after a confirmation dialog. Origin
 * and destination come from a province-city-district picker, the ship date from a date picker, and
 * the vehicle type and length from a three-column options picker. Each picker writes display text
 * into a TextView, and some also store raw values in fields. On publish the form is read, required
 * fields are checked in order, and confirming sends the values. Success posts two EventBus events
 * and closes the screen. Touches outside a focused text field hide the soft keyboard.
 */
package com.galtenix.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.loanhome.antsuyong.R;
import com.loanhome.antsuyong.util.LoadingHelper;
import com.galtenix.base.BaseActivity;
import com.galtenix.event.DeliverGoodsEvent;
import com.galtenix.event.PublishSuccessEvent;
import com.galtenix.api.PublishApi;
import com.galtenix.util.DateFormatter;
import com.galtenix.util.PhoneUtils;
import com.galtenix.widget.dialog.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class MineDeliverGoodsActivity extends BaseActivity implements View.OnClickListener {

    private Calendar startDate; // 设置起始日期
    private Calendar endDate; // 设置终止日期
    private Calendar selectedDate; // 选中的时间

    private ConfirmDialog publishDialog; // 发布确认框
    private TextView titleView;
    private CityPickerView cityPicker;

    private TextView originView;
    private TextView destinationView;
    private TextView deliverTimeView;
    private TextView carTypeView;

    private OptionsPickerView<Object> timePicker;
    private OptionsPickerView<String> carTypePicker;

    /**
     * Vehicle lengths in metres, indexed by the third picker column; the selected index maps
     * straight into this array.
     */
    private String[] carLengthOptions = {"4.2", "4.8", "5.2", "5.8", "6.2", "6.5", "6.8", "7.2", "8", "9.2", "12", "12.5", "13", "13.5", "15", "16.5", "17.5", "18.5", "20", "22", "24", "29.1"};
    /**
     * Vehicle types, indexed by the first picker column.
     */
    private String[] carTypeOptions = {"平板", "高栏", "厢式", "自卸", "冷藏", "保温", "高低板", "面包车", "爬梯车"};

    private EditText consigneeNameEdit;
    private EditText consigneePhoneEdit;
    private EditText goodsTypeEdit;
    private EditText goodsVolumeEdit;
    private EditText goodsWeightEdit;
    private EditText remarksEdit;
    private CheckBox agreeCheckBox;

    // data
    private String originPlace;
    private String destinationPlace;
    /**
     * Holds the chosen date as epoch milliseconds in decimal text, not the formatted text shown on
     * screen. It stays null until a date is picked.
     */
    private String deliverTime;
    private String carTypeLength;
    private String selectedCarType; // 选中的车型
    private String selectedCarLength; // 选中的车长
    private String consigneeName;
    private String consigneePhone;
    private String goodsType;
    private String goodsVolume;
    private String goodsWeight;
    private String remarks;

    @Override
    protected int getLayoutId() {
        return R.layout.aa;
    }

    @Override
    protected void initView() {
        // picker
        cityPicker = new CityPickerView();
        // The city picker is initialized once here and reconfigured on each open by
        // showCityPicker.
        cityPicker.init(this);
        // The vehicle picker is built before the views are looked up; its listener touches
        // carTypeView only when a choice is made, by which time initView has finished.
        initCarTypePicker();

        titleView = findViewById(R.id.tv_title);
        titleView.setText("我要发货");
        originView = findViewById(R.id.tv_origin_plac);
        destinationView = findViewById(R.id.tv_destination);
        deliverTimeView = findViewById(R.id.tv_deliver_goods_time);
        carTypeView = findViewById(R.id.tv_car_type_length);
        consigneeNameEdit = findViewById(R.id.tv_deliver_goods_name);
        consigneePhoneEdit = findViewById(R.id.tv_deliver_goods_phone);
        goodsTypeEdit = findViewById(R.id.tv_goods_type);
        goodsVolumeEdit = findViewById(R.id.tv_goods_volume);
        goodsWeightEdit = findViewById(R.id.tv_goods_weight);
        remarksEdit = findViewById(R.id.tv_remarks);
        agreeCheckBox = findViewById(R.id.cb_isagree);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_origin_place).setOnClickListener(this); // 始发地
        findViewById(R.id.ll_destination).setOnClickListener(this); // 目的地
        findViewById(R.id.ll_deliver_goods_time).setOnClickListener(this); // 发货时间
        findViewById(R.id.ll_car_type_length).setOnClickListener(this); // 车型 车长
        findViewById(R.id.btn_publish).setOnClickListener(this); // 发布按钮
        findViewById(R.id.tv_yunhuahua_protocol).setOnClickListener(this); // 运花花协议


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_origin_place: // 始发地
                showCityPicker(0);
                break;
            case R.id.ll_destination: // 目的地
                showCityPicker(1);
                break;
            case R.id.ll_deliver_goods_time: // 发货时间
                showDeliverTimePicker();
                break;
            case R.id.ll_car_type_length: // 车型 车长
                carTypePicker.show();
                break;
            case R.id.tv_yunhuahua_protocol: // 运花花协议
                startActivity(new Intent(this, YunProtocolActivity.class));
                break;
            case R.id.btn_publish: // 提交
                // 获取所有选择
                originPlace = originView.getText().toString();
                destinationPlace = destinationView.getText().toString();
                carTypeLength = carTypeView.getText().toString();
                consigneeName = consigneeNameEdit.getText().toString();
                consigneePhone = consigneePhoneEdit.getText().toString();
                goodsType = goodsTypeEdit.getText().toString();
                goodsVolume = goodsVolumeEdit.getText().toString();
                goodsWeight = goodsWeightEdit.getText().toString();
                remarks = remarksEdit.getText().toString();
                // Checks stop at the first failure in this order: origin, destination, date,
                // vehicle, shipper name, phone present, phone valid per PhoneUtils, agreement
                // ticked. Goods type, volume, weight and remarks may be empty.
                if(TextUtils.isEmpty(originPlace)){
                    ToastUtils.showShortToast(this, "请选择始发地");
                    return;
                }
                if(TextUtils.isEmpty(destinationPlace)){
                    ToastUtils.showShortToast(this, "请选择目的地");
                    return;
                }
                if(TextUtils.isEmpty(deliverTime)){
                    ToastUtils.showShortToast(this, "请选择发货时间");
                    return;
                }
                if(TextUtils.isEmpty(carTypeLength)){
                    ToastUtils.showShortToast(this, "请选择车型车长");
                    return;
                }
                if(TextUtils.isEmpty(consigneeName)){
                    ToastUtils.showShortToast(this, "请填写发货人姓名");
                    return;
                }
                if(TextUtils.isEmpty(consigneePhone)){
                    ToastUtils.showShortToast(this, "请填写货物人电话");
                    return;
                }
                if(!PhoneUtils.isValidPhone(consigneePhone)){
                    ToastUtils.showShortToast(this, "请填写正确的手机号码");
                    return;
                }
                if(!agreeCheckBox.isChecked()){
                    ToastUtils.showShortToast(this, "请勾选运花花协议");
                    return;
                }
                // Passing every check only opens the confirmation; nothing is sent until its
                // positive button is tapped.
                showPublishConfirm();
        }
    }

    // 显示发货时间选择器
    private void showDeliverTimePicker(){
        // The start is the current moment with seconds zeroed and the end is 31 December of next
        // year. A new picker is built on each open and starts at the current time.
        Calendar calendar = Calendar.getInstance();
        selectedDate = Calendar.getInstance();
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        startDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
        // Only year, month and day are set, so the end keeps the current hour, minute and second.
        // If the current year is Y, the last selectable day is 31 December of Y+1.
        endDate.set(calendar.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 31);
        TimePickerView pickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Picking a date stores its milliseconds as text in deliverTime and shows the date
                // as yyyy-MM-dd.
                deliverTime = date.getTime() + "";
                deliverTimeView.setText(DateFormatter.format(date.getTime(), "yyyy-MM-dd"));
            }
        }).setRangDate(startDate, endDate).setDate(selectedDate).setTitleText("发货时间")
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .build();
        pickerView.show();
    }

    /**
     * Position 0 fills the origin and 1 the destination. The shared picker gets a new title and
     * listener on each call, so only the latest position receives the selection.
     */
    private void showCityPicker(final int position){
        CityConfig cityConfig = new CityConfig.Builder().build();
        if(position == 0) {
            cityConfig.setTitle("始发地");
        } else if(position == 1){
            cityConfig.setTitle("目的地");
        }
        cityPicker.setConfig(cityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // A selection missing any of the three levels leaves the text unchanged; otherwise
                // it is shown as province-city-district joined by hyphens.
                if(province != null && city != null && district != null){
                    if(position == 0){
                        originView.setText(province.getName() + "-" + city.getName() + "-" + district.getName());
                    } else if(position == 1){
                        destinationView.setText(province.getName() + "-" + city.getName() + "-" + district.getName());
                    }
                }
            }

            @Override
            public void onCancel() {
                ToastUtils.showLongToast(MineDeliverGoodsActivity.this, "已取消");
            }
        });
        cityPicker.showCityPicker();
    }

    private void showPublishConfirm(){
        ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);
        dialogBuilder.setTitle("");
        dialogBuilder.setMessage("是否确认提交发布? \n 发布后请留意承运商来电!");
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 提交关闭弹出框
                LoadingHelper.show(MineDeliverGoodsActivity.this);
                // The values sent are those read at the last publish tap. Vehicle type and length
                // are sent separately, from the picker fields rather than the combined label.
                PublishApi.getInstance().publish(originPlace, destinationPlace, deliverTime, selectedCarType, selectedCarLength, goodsType, goodsVolume, goodsWeight, remarks, consigneeName, consigneePhone, new PublishApi.PublishCallback() {
                    @Override
                    public void onSuccess() {
                        // Both outcomes hide the loading indicator and dismiss the dialog; only
                        // success closes the screen, and failure appends the API's message to the
                        // toast.
                        LoadingHelper.hide(MineDeliverGoodsActivity.this);
                        ToastUtils.showShortToast(MineDeliverGoodsActivity.this, "发布成功");
                        EventBus.getDefault().post(new PublishSuccessEvent());
                        EventBus.getDefault().post(new DeliverGoodsEvent());
                        finish();
                        publishDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String msg) {
                        LoadingHelper.hide(MineDeliverGoodsActivity.this);
                        ToastUtils.showShortToast(MineDeliverGoodsActivity.this, "发布失败: " + msg);
                        publishDialog.dismiss();
                    }
                });

            }
        });
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                publishDialog.dismiss();
            }
        });
        // The dialog is created on the first confirmation only and reused afterwards. Its button
        // handlers read the fields when tapped, so a reused dialog still sends the latest form
        // values.
        if(publishDialog == null) {
            publishDialog = dialogBuilder.create();
        }
        publishDialog.show();
    }

    private void initCarTypePicker(){
        // The picker opens at index 3, which is 自卸 and 5.8 metres. options1 indexes the type list
        // and options3 the length list; for example, options1 = 2 and options3 = 4 give 厢式 and
        // 6.2, shown as 厢式-6.2米.
        carTypePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selectedCarType = carTypeOptions[options1];
                selectedCarLength = carLengthOptions[options3];
                String carTypeText = carTypeOptions[options1] + "-" + carLengthOptions[options3] + "米";
                carTypeView.setText(carTypeText);
            }
        })
                .setLabels("", "", "米")
                .setSelectOptions(3,3 , 3)
                .build();

        carTypePicker.setTitleText("");

        carTypePicker.setTitleText("车型- 车长");
        // setNPicker supplies the three columns as separate lists, with an empty middle column,
        // matching the first and third indexes the listener reads.
        carTypePicker.setNPicker(Arrays.asList(carTypeOptions), new ArrayList<String>(), Arrays.asList(carLengthOptions));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only the press that starts a gesture is checked. If the focused view is an EditText and
        // the press lands outside it, the keyboard is hidden; then the event is dispatched
        // normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isTouchOutside returns false for a null view, so v is non-null inside this branch.
            if (isTouchOutside(v,event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }

        // Other actions go to the window first and fall back to onTouchEvent when the window does
        // not consume them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Compares the touch coordinates with the view's bounds in window coordinates. The
     * inequalities are strict, so a touch exactly on an edge counts as outside. For a field at
     * (100, 200) sized 300 by 50, a touch at (50, 220) is outside and (150, 220) is inside. Null
     * and non-EditText views return false.
     */
    public boolean isTouchOutside(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
