// Stand-in for the lzy ImagePicker library, which no registry serves: the one picker settings object; c(boolean) and a(int) are only kept.
package com.lzy.imagepicker;

public class d {
    private static final d INSTANCE = new d();
    private boolean option;
    private int limit;

    public static d a() {
        return INSTANCE;
    }

    public void c(boolean option) {
        this.option = option;
    }

    public void a(int limit) {
        this.limit = limit;
    }
}
