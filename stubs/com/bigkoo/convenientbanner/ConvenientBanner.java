// Stand-in for the ConvenientBanner library, which no registry serves: a ViewPager of holder-made pages that turn by themselves, with indicator dots and page taps.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner extends RelativeLayout {

    public enum PageIndicatorAlign { ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL }

    private final Pager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval;
    private com.bigkoo.convenientbanner.c.b listener;
    /**
     * This stub keeps turning pages while the banner is being touched. The library's
     * ConvenientBanner stops turning on touch down and resumes on touch up.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int n = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            // Turning wraps to page 0 by modulo, but a swipe stops at the last page. In the
            // library the loop pager also lets a swipe pass from the last page to the first.
            if (n > 0) pager.setCurrentItem((pager.getCurrentItem() + 1) % n);
            handler.postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new Pager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots);
        align(CENTER_HORIZONTAL);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /** Pages: one new holder per item, its view filled at once. */
    public ConvenientBanner a(com.bigkoo.convenientbanner.b.a_2 creator, List datas) {
        final List<View> pages = new ArrayList<>();
        Context c = getContext();
        int s = (int) (6 * getResources().getDisplayMetrics().density);
        dots.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            com.bigkoo.convenientbanner.b.b holder = (com.bigkoo.convenientbanner.b.b) creator.a();
            View page = holder.a(c);
            holder.a(c, i, datas.get(i));
            final int index = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.a(index);
                }
            });
            pages.add(page);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The dots are fixed white circles dimmed by alpha. The library draws indicator points
            // only from the drawables given to setPageIndicator.
            dot.setColor(0xFFFFFFFF);
            View d = new View(c);
            d.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(s, s);
            lp.setMargins(s / 2, s, s / 2, s);
            dots.addView(d, lp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object o) {
                container.removeView((View) o);
            }
        });
        showDot(pager.getCurrentItem());
        return this;
    }

    /** Shows or hides the indicator dots. */
    public ConvenientBanner a(boolean visible) {
        dots.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** Turns the pages every interval ms, back to page 0 after the last. */
    public ConvenientBanner a(long interval) {
        this.interval = interval;
        start();
        return this;
    }

    public ConvenientBanner a(PageIndicatorAlign align) {
        align(new int[]{ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL}[align.ordinal()]);
        return this;
    }

    public ConvenientBanner a(com.bigkoo.convenientbanner.c.b listener) {
        this.listener = listener;
        return this;
    }

    /** false: swiping does not turn the pages. */
    public ConvenientBanner setManualPageable(boolean manual) {
        pager.manual = manual;
        return this;
    }

    private void align(int rule) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(rule);
        dots.setLayoutParams(lp);
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setSelected(i == position);
            dots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    private void start() {
        handler.removeCallbacks(turn);
        if (interval > 0) handler.postDelayed(turn, interval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private static class Pager extends ViewPager {
        boolean manual = true;

        Pager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return manual && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return manual && super.onTouchEvent(ev);
        }
    }
}
