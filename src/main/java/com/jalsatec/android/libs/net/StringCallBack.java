/*
 * Passes the response body to onSuccess unchanged, so subclasses receive the raw string.
 */
package com.jalsatec.android.libs.net;

public abstract class StringCallBack extends CommonCallBack<String> {

    @Override
    public String proccess(String data) throws Exception {
        return data;
    }

    @Override
    public abstract void onSuccess(String data);

    @Override
    public abstract void onError(int errorCode, String errorMsg);

}
