/*
 * Shows the user's cancelled orders as a list, or an empty-state view when there are none.
 * initView registers on the EventBus and binds the list and the empty view; initData wires up the
 * adapter and its click handler, then fetches the list. An AuthStateEvent with state 1 fetches the
 * list again. Tapping an order opens OrderDetailActivity with the order id.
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
import com.galtenix.event.AuthStateEvent;
import com.galtenix.ui.activity.OrderDetailActivity;
import com.galtenix.ui.adapter.OrderAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderCancelFragment extends BaseFragment {
    private XRecyclerView orderList;
    private OrderAdapter adapter;
    private String userId;
    private RelativeLayout emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.c5;
    }

    @Override
    protected void initView() {
        // Registered in initView and unregistered in onDestroyView, with the view. Keep both, or
        // the bus holds on to a page without a view, or refuses to register it again.
        EventBus.getDefault().register(this);
        // getView() is used, so initView must run after the fragment's view exists.
        orderList = getView().findViewById(R.id.xrv);
        emptyView = getView().findViewById(R.id.rl_no_order);
        orderList.setPullRefreshEnabled(false);
        orderList.setLoadingMoreEnabled(false);
    }

    @Override
    protected void initData() {
        // This needs a logged-in user; the id is kept so that event-triggered reloads can reuse
        // it.
        userId = AccountManager.getInstance().getUser().getUserId();
        adapter = new OrderAdapter(getActivity());
        orderList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        orderList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position,int orderId) {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("id",orderId);
                // The extras are keyed "id" and "type", and this page always sends type 1.
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        loadOrders();
    }

    private void loadOrders(){
        PublishListApi.getInstance().fetchCancelledList(userId, new PublishListApi.ListCallback() {
            @Override
            public void onSuccess(List<PublishInfo> list) {
                // A null list and an empty list both show the empty view; for example, zero
                // cancelled orders hides the list and shows rl_no_order.
                if(list != null && list.size() > 0){
                    orderList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The adapter receives data only in the non-empty case; after a later empty
                    // result it keeps its old rows, but the list is hidden.
                    adapter.setData(list);
                }else{
                    orderList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the visibility stays as it was and the message is shown as a toast.
                ToastUtils.showShortToast(getActivity(),message);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(AuthStateEvent event){
        // State 1 matches the page index that OrderFragment posts when this page, its second tab,
        // is selected, so selecting the tab reloads the list.
        if(event.getState() == 1){
            loadOrders();
        }
    }
}
