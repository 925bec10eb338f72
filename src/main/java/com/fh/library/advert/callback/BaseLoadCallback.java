package com.fh.library.advert.callback;

/**
 * Result of one advert load: onFinish when the advert has run its course, onError with an
 * ErrorParams code or the SDK's code.
 */
public interface BaseLoadCallback {

    void onFinish();

    void onError(int errorCode, String errorMsg);
}
