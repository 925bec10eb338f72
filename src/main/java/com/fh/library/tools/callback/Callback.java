/*
 * A generic result callback: onSuccess receives the data, and onError receives a message.
 */
package com.fh.library.tools.callback;

public interface Callback<T> {

    void onSuccess(T data);

    void onError(String msg);
}
