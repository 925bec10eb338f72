package com.fh.library.advert.interfacer;

import com.fh.library.advert.callback.BaseLoadCallback;

public interface LoaderInterface {

    /**
     * Starts the load; its results go to the callback.
     */
    void loadCallback(BaseLoadCallback callback);

    void onRelease();
}
