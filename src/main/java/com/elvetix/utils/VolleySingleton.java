package com.elvetix.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue. When the system property api.url is set, its HurlStack
 * sends requests for https://api.example to that address instead (a stand-in server on this
 * machine); the URLs in the screens stay as they are.
 */
public class VolleySingleton {
    public static final String API_URL_PROPERTY = "api.url";
    private static final String API_HOST = "https://api.example";

    private static VolleySingleton mInstance;
    private final Context mCtx;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        mCtx = context;
        requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String base = System.getProperty(API_URL_PROPERTY);
                if (base != null && !base.isEmpty() && originalUrl.startsWith(API_HOST)) {
                    return base + originalUrl.substring(API_HOST.length());
                }
                return originalUrl;
            }
        }));
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (mInstance == null || mInstance.mCtx != app) {
            if (mInstance != null) {
                mInstance.requestQueue.stop();
            }
            mInstance = new VolleySingleton(app);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
