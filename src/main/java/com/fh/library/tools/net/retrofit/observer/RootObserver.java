package com.fh.library.tools.net.retrofit.observer;

import com.fh.library.tools.log.Lg;
import com.fh.library.tools.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of the backend calls; an error that the caller passes on is logged here.
 */
public abstract class RootObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Lg.e(Logger.netLog, "RootObserver onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
