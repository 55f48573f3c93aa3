/*
 * Hosts two order tabs in a ViewPager with a fixed TabLayout: shipped orders first and cancelled
 * orders second. initData builds both child fragments and their titles and attaches them through
 * OrderPagerAdapter. On every page change it posts an AuthStateEvent carrying the selected page
 * index, which the cancelled-orders page uses to reload.
 */
package com.galtenix.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.loanhome.antsuyong.R;
import com.galtenix.base.BaseFragment;
import com.galtenix.event.AuthStateEvent;
import com.galtenix.ui.adapter.OrderPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c4;
    }

    @Override
    protected void initView() {
        tabLayout = getView().findViewById(R.id.tab_layout);
        viewPager = getView().findViewById(R.id.vp);
    }

    @Override
    protected void initData() {
        // Clearing first keeps each list at two entries if initData runs again; otherwise a second
        // run would give four fragments and four titles.
        fragments.clear();
        titles.clear();
        titles.add("已发货");
        titles.add("已取消");
        fragments.add(new OrderSendFragment());
        fragments.add(new OrderCancelFragment());

        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        OrderPagerAdapter adapter = new OrderPagerAdapter(getChildFragmentManager(),
                fragments, titles);
        // With two pages, a limit of 2 keeps both page fragments alive, so switching tabs does not
        // destroy and recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, selecting the "已取消" tab posts state 1.
                EventBus.getDefault().post(new AuthStateEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
