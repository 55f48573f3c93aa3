/*
 * Lists the current user's stored push messages in a vertical list, with pull-to-refresh and
 * load-more turned off. initData reads the messages for the logged-in user id and hands them to
 * the adapter. A MessageRefreshEvent posted on the EventBus reloads them the same way on the main
 * thread. The fragment registers on the bus in initView and unregisters in onDestroy.
 */
package com.galtenix.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.loanhome.antsuyong.R;
import com.starbaba.push.data.MessageDataManager;
import com.starbaba.push.data.MessageInfo;
import com.galtenix.base.BaseFragment;
import com.galtenix.api.AccountManager;
import com.galtenix.model.Label;
import com.galtenix.event.MessageRefreshEvent;
import com.galtenix.ui.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment {
    private XRecyclerView messageList;
    private MessageAdapter adapter;
    private List<MessageInfo> messages;
    private Label messageCache;
    private String userId;
    private ArrayList<MessageInfo> messageInfos;



    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c1;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        messageList = getActivity().findViewById(R.id.xrv_msg);
        messageList.setPullRefreshEnabled(false);
        messageList.setLoadingMoreEnabled(false);
    }

    @Override
    protected void initData() {
        // This expects a logged-in user; the id selects whose stored messages are loaded.
        userId = AccountManager.getInstance().getUser().getUserId();

        messageInfos = MessageDataManager.getInstance(getContext()).getMessages(userId);
        adapter = new MessageAdapter(getActivity());
        messageList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter.setData(messageInfos);
        messageList.setAdapter(adapter);

    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread whatever thread posted it, so the
     * adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRefreshEvent(MessageRefreshEvent event){
        // The user id is read again on each event, so the list follows the account that is logged
        // in at that moment.
        userId = AccountManager.getInstance().getUser().getUserId();

        messageInfos = MessageDataManager.getInstance(getContext()).getMessages(userId);
        // The check covers an event that arrives before initData has created the adapter.
        if(adapter != null){
            adapter.setData(messageInfos);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
