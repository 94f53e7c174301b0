/*
 * Keeps BitmapDrawables in memory by string key, in an LRU cache whose size is counted in
 * kilobytes of bitmap data. When an entry leaves the cache through eviction, removal or
 * replacement, a weak reference to its bitmap goes into a synchronized set, after references whose
 * bitmaps have been collected are removed.
 */
package amazon.fluid.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BitmapDrawableCache
{
    private LruCache<String, BitmapDrawable> mMemoryCache;
    private Set<WeakReference<Bitmap>> mReusableBitmaps;

    public BitmapDrawableCache()
    {
        // Uses max heap in kilobytes divided by 16; a 256 MB heap gives 262144 / 16 = 16384 KB.
        this((int) (Runtime.getRuntime().maxMemory() / 1024 / 16)); // default to 1/16th max heap size
    }

    public BitmapDrawableCache(int maxSize)
    {
        mReusableBitmaps =
                Collections.synchronizedSet(new HashSet<WeakReference<Bitmap>>());

        // maxSize is in kilobytes, because that is the unit sizeOf returns.
        mMemoryCache = new LruCache<String, BitmapDrawable>(maxSize)
        {
            @Override
            protected int sizeOf(String key, BitmapDrawable drawable)
            {
                // The cache size will be measured in kilobytes rather than number of items.
                return drawable.getBitmap().getByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue,
                                        BitmapDrawable newValue)
            {
                // We want to reuse bitmap memory in case we need to decode a new bitmap of the
                // same size
                synchronized (mReusableBitmaps)
                {
                    Iterator<WeakReference<Bitmap>> it = mReusableBitmaps.iterator();
                    while (it.hasNext())
                    {
                        if (it.next().get() == null)
                        {
                            it.remove();
                        }
                    }
                    mReusableBitmaps.add(new WeakReference<>(oldValue.getBitmap()));
                }
            }
        };
    }

    public void addBitmapToMemoryCache(String key, BitmapDrawable drawable)
    {
        // An existing entry is never replaced, and this lookup also marks it as the most recently
        // used.
        if (getBitmapFromMemCache(key) == null)
        {
            mMemoryCache.put(key, drawable);
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String key)
    {
        return mMemoryCache.get(key);
    }

    public int getCacheSize()
    {
        // Returns the total of the entries' sizeOf values in kilobytes, not how many entries there
        // are.
        return mMemoryCache.size();
    }
}
