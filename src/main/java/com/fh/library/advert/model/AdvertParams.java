/*
 * Holds the inputs of one advert load. They are written through the nested Builder's chained
 * setters and read through the getters. build() returns the same instance the setters wrote, so
 * calling a setter again after build() changes that object.
 */
package com.fh.library.advert.model;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.fh.library.tools.net.model.AdvertModel;

/**
 * What one advert load needs: the activity, the stored advert, the container and the size.
 */
public class AdvertParams {
    private Activity activity;
    private AdvertModel model;
    private ViewGroup container;
    /**
     * This is the number of ads asked for in one load, and it stays 0 unless setCount is called.
     */
    private int count;
    private int width;
    private int height;

    public Activity getActivity() {
        return activity;
    }

    /**
     * The activity is the context of the load.
     */
    public Context getContext() {
        return activity;
    }

    public AdvertModel getModel() {
        return model;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getCount() {
        return count;
    }

    public static class Builder {
        /**
         * Each Builder owns exactly one AdvertParams, created with the Builder.
         */
        private final AdvertParams params = new AdvertParams();

        public Builder setActivity(Activity activity) {
            params.activity = activity;
            return this;
        }

        public Builder setModel(AdvertModel model) {
            params.model = model;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            params.container = container;
            return this;
        }

        public Builder setCount(int count) {
            params.count = count;
            return this;
        }

        public Builder setWidth(int width) {
            params.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            params.height = height;
            return this;
        }

        /**
         * No field is checked here; any field never set stays null or 0.
         */
        public AdvertParams build() {
            return params;
        }
    }
}
