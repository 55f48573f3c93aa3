/*
 * Shows one published goods order and lets the owner cancel it. initView reads the id and type
 * extras from the starting Intent and binds the views; initData then asks PublishListApi for that
 * id and fills the views through showOrderDetail when the callback succeeds. initData uses the
 * orderId stored by initView, so it relies on initView having run first. The cancel button works
 * only for type 0: pressing it asks PublishListApi to cancel the same id, and on success posts a
 * DeliverGoodsEvent on the default EventBus and closes the screen.
 */
package com.galtenix.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.loanhome.antsuyong.R;
import com.galtenix.base.BaseActivity;
import com.galtenix.publish.PublishInfo;
import com.galtenix.api.PublishListApi;
import com.galtenix.event.DeliverGoodsEvent;
import com.galtenix.util.AddressFormatter;
import com.galtenix.util.DateFormatter;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read as ints in initView; callers put the order id and the order type
     * under them.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";
    /**
     * 单号
     */
    private TextView orderNumberText;
    /**
     * 发货地址
     */
    private TextView originText;
    /**
     * 目的地址
     */
    private TextView destinationText;
    /**
     * 出发时间
     */
    private TextView deliverTimeText;
    /**
     * 货源起点
     */
    private TextView goodsOriginText;
    /**
     * 货源终点
     */
    private TextView goodsDestinationText;
    /**
     * 货源信息
     */
    private TextView deliverInfoText;
    /**
     * 车辆信息
     */
    private TextView carTypeText;

    private TextView remarksText;
    private Button cancelButton;
    /**
     * Holds -1 when the starting Intent has no id extra, and that value is still sent to
     * fetchDetail and cancelPublish.
     */
    private int orderId;
    /**
     * 订单类型：0 显示取消按钮，1 隐藏取消按钮
     */
    private int orderType;
    private TextView titleText;

    @Override
    protected void initView() {
        orderId = getIntent().getIntExtra(EXTRA_ID, -1);
        orderType = getIntent().getIntExtra(EXTRA_TYPE, -1);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("货源详情");
        findViewById(R.id.iv_back).setOnClickListener(this);
        orderNumberText = findViewById(R.id.tv_order);
        originText = findViewById(R.id.tv_origin_place);
        destinationText = findViewById(R.id.tv_destination);
        deliverTimeText = findViewById(R.id.tv_deliver_goods_time);
        goodsOriginText = findViewById(R.id.tv_goods_origin);
        goodsDestinationText = findViewById(R.id.tv_goods_destinnation);
        deliverInfoText = findViewById(R.id.tv_deliver_goods_info);
        carTypeText = findViewById(R.id.tv_car_type_length);
        remarksText = findViewById(R.id.tv_goods_remarks);
        cancelButton = findViewById(R.id.btn_cancel_order);
        // A type other than 0 or 1, including the -1 default, leaves the button as the layout
        // declares it and without a click listener.
        if (orderType == 0) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(this);
        } else if (orderType == 1) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // On success the views are filled before the toast is shown; on failure only the toast
        // appears and the views keep their layout text.
        PublishListApi.getInstance().fetchDetail(orderId, new PublishListApi.DetailCallback() {
            @Override
            public void onSuccess(PublishInfo data) {
                showOrderDetail(data);
                ToastUtils.showShortToast(OrderDetailActivity.this , "成功获取货源详情");
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showShortToast(OrderDetailActivity.this , "获取货源详情失败");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_cancel_order:
                // The id is sent as a String. On success the DeliverGoodsEvent lets other
                // subscribers react to the cancellation before this screen finishes; on failure
                // the screen stays open.
                PublishListApi.getInstance().cancelPublish("" + orderId, new PublishListApi.CancelCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showShortToast(OrderDetailActivity.this , "成功取消订单");
                        EventBus.getDefault().post(new DeliverGoodsEvent());
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showShortToast(OrderDetailActivity.this , "取消订单失败");
                    }
                });
            default:
                break;
        }
    }

    /**
     * 设置订单详情
     *
     * @param item 货源信息
     */
    public void showOrderDetail(PublishInfo item) {
        // A null item leaves every view unchanged.
        if (item != null) {
            orderNumberText.setText("单号：" + item.getTicketNum());
            // The top addresses go through AddressFormatter, while the goods origin and
            // destination further down show the raw place strings.
            originText.setText(AddressFormatter.format(item.getFromPlace()));
            destinationText.setText(AddressFormatter.format(item.getToPlace()));
            // sendTime holds a number as text, which Long.valueOf parses into the timestamp
            // DateFormatter takes; when it is empty the time view keeps its layout text.
            if (!TextUtils.isEmpty(item.getSendTime())) {
                deliverTimeText.setText(DateFormatter.format(Long.valueOf(item.getSendTime())));
            }
            goodsOriginText.setText(item.getFromPlace());
            goodsDestinationText.setText(item.getToPlace());
            // The placeholder appears only when all three goods fields are empty; if any one is
            // set, all three are joined with dashes, so type A, weight 10 and a null volume give
            // A-10-null.
            if (TextUtils.isEmpty(item.getGoodsType()) && TextUtils.isEmpty(item.getGoodsWeight()) && TextUtils.isEmpty(item.getGoodsVolume())) {
                deliverInfoText.setText("暂无货源信息");
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(item.getGoodsType()).append("-").append(item.getGoodsWeight()).append("-").append(item.getGoodsVolume());
                deliverInfoText.setText(sb.toString());
            }
            StringBuilder carInfoBuilder = new StringBuilder();
            // Car info has no empty check, so type A and length 9.6 give A-9.6米.
            carInfoBuilder.append(item.getCarType()).append("-").append(item.getCarLong()).append("米");
            carTypeText.setText(carInfoBuilder.toString());
            if (!TextUtils.isEmpty(item.getMemo())) {
                remarksText.setText(item.getMemo());
            } else {
                remarksText.setText("暂无备注信息");
            }
        }
    }
}
