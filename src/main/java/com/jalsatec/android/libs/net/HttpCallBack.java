/*
 * Adds typed success, string conversion and numeric error events to OkHttp's Callback.
 */
package com.jalsatec.android.libs.net;

import okhttp3.Callback;

public interface HttpCallBack<T> extends Callback {

    public void onSuccess(T data);

    public T proccess(String data) throws Exception;

    public void onError(int errorCode, String errorMsg);

}
