/*
 * Extends the base load callback with one extra hook, onShow, for banner loads.
 */
package com.fh.library.advert.callback;

public interface BannerLoadCallback extends BaseLoadCallback {

    void onShow();

}
