/*
 * A BaseLoadCallback with one more result, onSkip, for full-screen advert loads.
 */
package com.fh.library.advert.callback;

public interface FullScreenLoadCallback extends BaseLoadCallback {

    void onSkip();
}
