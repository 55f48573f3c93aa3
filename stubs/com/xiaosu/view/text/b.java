// Stand-in for the VerticalRollingTextView library, which no registry serves: the lines a VerticalRollingTextView shows, a(item) giving each one's text.
package com.xiaosu.view.text;

import java.util.List;

public abstract class b<T> {
    private final List<T> items;

    public b(List<T> items) {
        this.items = items;
    }

    protected abstract CharSequence a(T item);

    int count() {
        return items == null ? 0 : items.size();
    }

    CharSequence text(int i) {
        return a(items.get(i));
    }
}
