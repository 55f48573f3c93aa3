/*
 * Builds the main screen of four tab pages. The four fragments go into a ViewPager in a fixed
 * order through OrderPagerAdapter, and the TabLayout takes its labels from that adapter's page
 * titles. BaseActivity sets the layout before initView runs, so the pager and the tab bar can be
 * found here.
 */
package com.galtenix;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.galtenix.base.BaseActivity;
import com.galtenix.ui.adapter.OrderPagerAdapter;
import com.galtenix.ui.fragment.HomeFragment;
import com.galtenix.ui.fragment.MessageFragment;
import com.galtenix.ui.fragment.MineFragment;
import com.galtenix.ui.fragment.OrderFragment;
import com.loanhome.antsuyong.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页: the four tabs home, orders, messages and mine.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(OrderFragment.newInstance());
        fragments.add(MessageFragment.newInstance());
        fragments.add(MineFragment.newInstance());
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Every tab stays alive, and with it each list's registration on EventBus.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // Titles are matched to fragments by index, so both lists need the same length and order;
        // a missing title would make getPageTitle throw.
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList("首页", "订单", "消息", "我的")));
        ((TabLayout) findViewById(R.id.tl_home)).setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }
}
