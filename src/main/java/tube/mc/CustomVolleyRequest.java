/*
 * Holds one process-wide Volley ImageLoader on a request queue built from the application context,
 * with an in-memory bitmap cache keyed by URL. Callers get the single instance through getInstance
 * and then reuse its loader, so every image request shares one queue and one cache.
 */
package tube.mc;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class CustomVolleyRequest
{
    private static CustomVolleyRequest mInstance;
    private ImageLoader mImageLoader;

    private CustomVolleyRequest(Context context)
    {
        // The application context is used so this long-lived instance does not hold on to
        // whichever activity passed its context in.
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache()
        {
            // With an int size and no sizeOf override, LruCache counts entries, so at most 20
            // bitmaps are kept and the least recently used one is evicted first.
            private final LruCache<String, Bitmap> mCache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url)
            {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap)
            {
                mCache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so two threads cannot each build an instance; the context only matters on the
     * first call, and later calls ignore it.
     */
    public static synchronized CustomVolleyRequest getInstance(Context context)
    {
        if (mInstance == null)
            mInstance = new CustomVolleyRequest(context);
        return mInstance;
    }

    public ImageLoader getImageLoader()
    {
        return mImageLoader;
    }
}
