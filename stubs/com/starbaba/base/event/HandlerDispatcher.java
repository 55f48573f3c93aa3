// Stand-in for the maker's event dispatcher, which can't be had: routes a message to the handlers registered for its type and to those registered for all.
package com.starbaba.base.event;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class HandlerDispatcher {

    private final Set<Handler> all = new LinkedHashSet<Handler>();
    private final Map<Integer, Set<Handler>> byType = new HashMap<Integer, Set<Handler>>();

    public synchronized void register(Handler handler) {
        all.add(handler);
    }

    public synchronized void register(int type, Handler handler) {
        Set<Handler> set = byType.get(type);
        if (set == null) {
            set = new LinkedHashSet<Handler>();
            byType.put(type, set);
        }
        set.add(handler);
    }

    public synchronized void unregister(int type, Handler handler) {
        Set<Handler> set = byType.get(type);
        if (set != null) {
            set.remove(handler);
        }
    }

    /** Removes the handler from all types and from the all-types list. */
    public synchronized void unregister(Handler handler) {
        all.remove(handler);
        for (Set<Handler> set : byType.values()) {
            set.remove(handler);
        }
    }

    /** Each handler gets its own copy, once even when registered both ways. */
    public synchronized void dispatch(int type, Message msg) {
        Set<Handler> targets = new LinkedHashSet<Handler>(all);
        Set<Handler> set = byType.get(type);
        if (set != null) {
            targets.addAll(set);
        }
        for (Handler handler : targets) {
            handler.sendMessage(Message.obtain(msg));
        }
    }
}
