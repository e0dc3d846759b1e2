/*
 * Application class that, after BaseApplication's setup, configures the Universal Image Loader
 * singleton with defaults before any component can load images.
 */
package com.ntsshop.gouyouhui;

import com.bralevo.lib.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class JmApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
