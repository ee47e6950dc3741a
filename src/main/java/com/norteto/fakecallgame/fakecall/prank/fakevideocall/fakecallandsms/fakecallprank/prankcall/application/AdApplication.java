/*
 * Sets up multidex and the Universal Image Loader singleton when the process starts, and stores
 * the application context in a static field.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class AdApplication extends MultiDexApplication{

    private static Context appContext;
    private int counter;

    /**
     * Configures the shared ImageLoader with a weak in-memory cache that keeps one size per image,
     * a disk cache of 50 * 1024 * 1024 = 52,428,800 bytes, and newest-first (LIFO) processing of
     * queued tasks. It must run before any ImageLoader.getInstance() use elsewhere.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    private static void setAppContext(Context appContext) {
        AdApplication.appContext = appContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());
        AdApplication.setAppContext(getApplicationContext());
        counter = 0;
    }

}
