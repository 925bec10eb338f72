package com.fh.library.advert.callback;

import com.fh.library.advert.multi.MultiFeedProxy;

import java.util.List;

public interface FeedMultiLoadBack extends BaseLoadCallback {

    /**
     * The list is filled as the ads finish rendering, so it holds only rendered ads.
     */
    void onLoadFeedAds(List<MultiFeedProxy> ads);
}
