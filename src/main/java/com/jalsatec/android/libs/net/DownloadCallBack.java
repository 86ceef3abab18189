/*
 * Callback shape for Http.asynDownloadToFile, which calls its onDownloadStart, onDownloading,
 * onSuccess and onError itself. onResponse and proccess are final no-ops, so subclasses implement
 * only the progress and result events.
 */
package com.jalsatec.android.libs.net;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class DownloadCallBack implements HttpCallBack<File> {

    @Override
    public final void onResponse(Call call, Response response) throws IOException {

    }

    @Override
    public final File proccess(String data) throws Exception {
        return null;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        this.onError(Http.ERROR_REQUEST, e.getMessage());
        e.printStackTrace();
    }

    public abstract void onDownloadStart(long fileSize);

    public abstract void onDownloading(long downloadSize, long total);
}
