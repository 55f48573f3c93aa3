// Stand-in for the maker's log utility, which can't be had: logs a network error.
package com.util.log;

import android.util.Log;

import com.android.volley.VolleyError;

public class LogUtil {

    public static void log(VolleyError error) {
        Log.e("LogUtil", "volley error", error);
    }
}
