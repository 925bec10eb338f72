package com.fh.library.tools.net.retrofit.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of the pushed records: the caller handles both the answer and the error.
 */
public abstract class PushObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
