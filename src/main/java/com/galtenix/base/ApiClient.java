package com.galtenix.base;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.galtenix.api.AccountManager;
import com.loanhome.antsuyong.R;
import com.loanhome.antsuyong.StarbabaApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Base of the API classes: builds the URLs of a server module and signs the requests.
 */
public abstract class ApiClient {

    /**
     * One Volley queue for the whole app.
     */
    private static RequestQueue sharedQueue;

    protected RequestQueue requestQueue = getRequestQueue();

    /**
     * Made on HurlStack directly: Volley.newRequestQueue also names the legacy Apache client,
     * which newer Android no longer has.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (sharedQueue == null) {
            File cacheDir = new File(StarbabaApplication.getContext().getCacheDir(), "volley");
            sharedQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            sharedQueue.start();
        }
        return sharedQueue;
    }

    protected abstract String getModuleName();

    /**
     * The server's address is the setting api_base_url.
     */
    public static String getBaseUrl() {
        return StarbabaApplication.getContext().getString(R.string.api_base_url);
    }

    protected String buildUrl(String path) {
        return getBaseUrl() + getModuleName() + path;
    }

    protected JSONObject newRequestJson() {
        return new JSONObject();
    }

    /**
     * Adds the signed-in user's token, by which the server knows whose request it is.
     */
    protected JSONObject wrapParams(JSONObject json) {
        try {
            json.put("accessToken", AccountManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
