/*
 * Shows the signed-in user's list from PublishListApi, switching between the list and an empty
 * view depending on the result. initView registers for EventBus and turns off pull-to-refresh and
 * load-more, initData builds the adapter and makes the first load, and each DeliverGoodsEvent runs
 * the same load again. Tapping a row opens OrderDetailActivity for that row's id. The EventBus
 * registration lasts from initView to onDestroyView, matching the life of the view.
 */
package com.galtenix.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.loanhome.antsuyong.R;
import com.galtenix.base.BaseFragment;
import com.galtenix.publish.PublishInfo;
import com.galtenix.api.AccountManager;
import com.galtenix.api.PublishListApi;
import com.galtenix.event.DeliverGoodsEvent;
import com.galtenix.ui.activity.OrderDetailActivity;
import com.galtenix.ui.adapter.OrderAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已发货
 */
public class OrderSendFragment extends BaseFragment {
    private XRecyclerView orderList;
    private OrderAdapter adapter;
    /**
     * Read once in initData; later reloads reuse it and do not read the account again.
     */
    private String userId;
    private RelativeLayout emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.c5;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroyView, so a recreated view can register again
        // without a duplicate registration.
        EventBus.getDefault().register(this);
        orderList = getView().findViewById(R.id.xrv);
        emptyView = getView().findViewById(R.id.rl_no_order);
        // With both gestures off, the list changes only through loadOrders.
        orderList.setPullRefreshEnabled(false);
        orderList.setLoadingMoreEnabled(false);
    }

    @Override
    protected void initData() {
        // Needs a signed-in user, since the result of getUser is dereferenced here.
        userId = AccountManager.getInstance().getUser().getUserId();
        adapter = new OrderAdapter(getActivity());
        orderList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        orderList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,int orderId) {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // type 0: 详情页显示取消按钮
                intent.putExtra("id",orderId);
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });
        // The first load runs after the adapter is attached, so onSuccess can fill it.
        loadOrders();
    }

    private void loadOrders(){
        PublishListApi.getInstance().fetchPublishList(userId, new PublishListApi.ListCallback() {
            @Override
            public void onSuccess(List<PublishInfo> list) {
                // A null or empty result hides the list and shows the empty view; any item shows
                // the list instead.
                if(list != null && list.size() > 0){
                    orderList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setData(list);
                }else{
                    orderList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure only a toast is shown; the list and the empty view keep their current
                // visibility and content.
                ToastUtils.showShortToast(getActivity(),message);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 发布或取消后重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeliverGoodsEvent(DeliverGoodsEvent event){
        // Runs on the main thread, as the subscription asks, and reloads with the stored user id.
        loadOrders();
    }
}
