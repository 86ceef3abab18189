/*
 * Turns an OkHttp response into the HttpCallBack events. A 200 body is read as a string, converted
 * by proccess and passed to onSuccess. A failed read is treated as a request failure, and anything
 * else thrown there is reported as ERROR_PROCCESS_DATA.
 */
package com.jalsatec.android.libs.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class CommonCallBack<T> implements HttpCallBack<T> {

    @Override
    public void onFailure(Call call, IOException e) {
        this.onError(Http.ERROR_REQUEST, e.getMessage());
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int code = response.code();
        // Only exactly 200 succeeds; other 2xx codes such as 204 go to onError.
        if (code == 200) {
            try {
                String respBody = response.body().string();
                this.onSuccess(proccess(respBody));
            } catch (IOException e) {
                this.onFailure(call, e);
            } catch (Exception e) {
                e.printStackTrace();
                this.onError(Http.ERROR_PROCCESS_DATA, "process data error");
            }
        } else {
            response.close();
            this.onError(code, response.message());
        }
    }


}
