/*
 * Static accessors for shared implementations: AppController's singleton serves as the
 * ActivityNavigator, and GlideImageLoader instances serve as ImageLoader.
 */
package com.app.controller;

import com.app.controller.api.AppController;
import com.app.controller.api.GlideImageLoader;

public class ServiceProvider {

    public static ActivityNavigator getNavigator() {
        return AppController.getInstance();
    }

    public static ImageLoader getDefaultService() {
        return GlideImageLoader.getDefaultInstance();
    }

    /**
     * The index is passed straight to GlideImageLoader.getInstance, which decides what each value
     * selects.
     */
    public static ImageLoader getServiceByIndex(int index) {
        return GlideImageLoader.getInstance(index);
    }

}
