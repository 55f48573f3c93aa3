// Stand-in for the VerticalRollingTextView library, which no registry serves: a TextView showing its adapter's lines in turn, one every 3 s.
package com.xiaosu.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerticalRollingTextView extends TextView {
    private b<?> adapter;
    private int index;
    private boolean running;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % adapter.count();
            setText(adapter.text(index));
            postDelayed(this, 3000);
        }
    };

    public VerticalRollingTextView(Context context) {
        super(context);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSetAdapter(b<?> adapter) {
        this.adapter = adapter;
    }

    /** Shows line 0 now, then the next line every 3 s, wrapping. */
    public void a() {
        removeCallbacks(next);
        index = 0;
        running = adapter != null && adapter.count() > 0;
        if (running) {
            setText(adapter.text(0));
            postDelayed(next, 3000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        if (running) postDelayed(next, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
