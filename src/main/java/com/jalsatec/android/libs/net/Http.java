/*
 * Wraps one OkHttp client to send GET, form, JSON and multipart requests and to download files,
 * either queued on OkHttp's threads or run on the caller's thread. Asynchronous methods hand an
 * HttpCallBack straight to enqueue, so its onResponse or onFailure decides what the caller sees;
 * the blocking get and post call those same methods themselves. Downloads are written first into a
 * temp file named from the URL's MD5 hash in the target's directory, and renamed into place only
 * once the body was read fully. The timeout and TLS setters replace the shared client, so they
 * affect only calls made afterwards.
 */
package com.jalsatec.android.libs.net;

import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.android.libs.crypto.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Http {

    /**
     * Seconds applied to the connect, read and write timeouts by newCommonOkHttpClient.
     */
    private final static int HTTP_TIME_OUT = 10;

    /**
     * Negative so they cannot be mistaken for HTTP status codes: ERROR_REQUEST for transport
     * failures, ERROR_PROCCESS_DATA when a body could not be read or converted.
     */
    public final static int ERROR_REQUEST = -999;
    public final static int ERROR_PROCCESS_DATA = -998;

    private static final Log log = Log.getLog(Http.class);

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Replaced, not modified, by each setter; calls already started keep the client they were made
     * with.
     */
    private OkHttpClient client;

    public Http() {
        client = newCommonOkHttpClient();
    }

    public <T> void asynGet(String url, HttpCallBack<T> callback) {
        this.asynGet(url, null, callback);
    }

    public <T> void asynGet(String url, Map<String, String> headers, HttpCallBack<T> callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        fetchHeaders(builder, headers);
        builder.get();
        // Returns at once; the callback runs later on an OkHttp worker thread, not on the caller's
        // thread.
        client.newCall(builder.build()).enqueue(callback);
    }

    /**
     * Blocks the calling thread until the response arrives, then drives the callback itself on
     * that thread. A null callback is allowed: the response is then closed so the connection is
     * released.
     */
    public <T> void get(String url, Map<String, String> headers, HttpCallBack<T> callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        fetchHeaders(builder, headers);
        builder.get();
        Call call = client.newCall(builder.build());
        try {
            Response response = call.execute();
            if (callback != null) {
                callback.onResponse(call, response);
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            log.e(e);
            if (callback != null) {
                // An IOException from execute or from the callback's own onResponse both end here,
                // so onFailure may follow an onResponse call.
                callback.onFailure(call, e);
            }
        }
    }

    public <T> void asynPost(String url, Map<String, String> params, HttpCallBack<T> callback) {
        this.asynPost(url, null, params, callback);
    }

    public <T> void asynPost(String url, Map<String, String> headers, Map<String, String> params, HttpCallBack<T> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // params must not be null, since its keys are iterated directly; an empty map sends an
        // empty form body.
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        Request.Builder rBuilder = new Request.Builder();
        rBuilder.post(builder.build());
        rBuilder.url(url);
        fetchHeaders(rBuilder, headers);
        client.newCall(rBuilder.build()).enqueue(callback);
    }

    public <T> void asynPostJson(String url, Map<String, String> headers, String json, HttpCallBack<T> callback) {
        // The json string is sent as given with a UTF-8 JSON content type; it is not validated
        // here.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(url);
        fetchHeaders(builder, headers);
        client.newCall(builder.build()).enqueue(callback);
    }

    /**
     * Blocking form post with the same callback and null-callback handling as get.
     */
    public <T> void post(String url, Map<String, String> headers, Map<String, String> params, HttpCallBack<T> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        Request.Builder rBuilder = new Request.Builder();
        rBuilder.post(builder.build());
        rBuilder.url(url);
        fetchHeaders(rBuilder, headers);
        Call call = client.newCall(rBuilder.build());
        try {
            Response response = call.execute();
            if (callback != null) {
                callback.onResponse(call, response);
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            log.e(e);
            if (callback != null) {
                callback.onFailure(call, e);
            }
        }
    }


    /**
     * Both params and files must be non-null. Each file becomes a part named by its map key,
     * carrying the file's own name and an octet-stream type whatever its content.
     */
    public <T> void asynPost(String url, Map<String, String> headers, Map<String, String> params, Map<String, File> files, HttpCallBack<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MediaType.parse("multipart/form-data"));
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }
        for (String key : files.keySet()) {
            File file = files.get(key);
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            builder.addFormDataPart(key, file.getName(), fileBody);
        }
        Request.Builder rBuilder = new Request.Builder();
        rBuilder.post(builder.build());
        rBuilder.url(url);
        fetchHeaders(rBuilder, headers);
        client.newCall(rBuilder.build()).enqueue(callback);
    }

    /**
     * Uses addHeader, so a header the request already has is added again rather than replaced;
     * null or empty maps add nothing.
     */
    private void fetchHeaders(Request.Builder rBuilder, Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                rBuilder.addHeader(key, headers.get(key));
            }
        }
    }

    /**
     * Overwrites an existing target and resumes from any leftover temp file.
     */
    public Call asynDownloadToFile(String url, final File file, final DownloadCallBack callback) {
        return this.asynDownloadToFile(url, file, true, true, callback);
    }

    /**
     * Returns the queued call so it can be cancelled. Returns null when the target exists and
     * overwrite is false, after reporting onSuccess with the existing file on the caller's thread.
     */
    public Call asynDownloadToFile(String url, final File file, boolean overwrite, boolean resumeFromBreakpoint, final DownloadCallBack callback) {
        if (file.exists()) {
            log.v("下载的文件已存在(" + file.getAbsolutePath() + ")");
            if (!overwrite) {
                log.e("文件存在，不再下载(" + file.getAbsolutePath() + ")");
                if (callback != null) {
                    callback.onSuccess(file);
                }
                return null;
            } else {
                log.v("删除已经下载的文件(" + file.getAbsolutePath() + ")");
                file.delete();
            }
        }
        // The temp file lives in the target's directory, so that directory must exist before the
        // temp path is used.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

        final File tempFile = getTempFileByUrl(url, file.getParentFile());

        // Without resume, old partial data is discarded so the range starts at 0.
        if (tempFile.exists() && !resumeFromBreakpoint) {
            log.v("临时文件存在，删除已经下载的临时文件(" + tempFile.getAbsolutePath() + ")");
            tempFile.delete();
        }

        final long from = tempFile.exists() ? tempFile.length() : 0; // 下载临时文件的长度
        log.v("从" + from + "断点开始下载");
        Map<String, String> headers = new HashMap<>();
        // Example: a 1000-byte temp file gives RANGE: bytes=1000-, asking only for the bytes from
        // offset 1000 on; with no temp file it is bytes=0-, the whole file.
        headers.put("RANGE", "bytes=" + from + "-");
        Request.Builder builder = new Request.Builder();// 断点下载
        builder.url(url);
        fetchHeaders(builder, headers);
        Request request = builder.build();
        Call call = client.newCall(request);
        // This wrapper overrides onResponse, so only its onFailure path reaches the wrapper's
        // onError, which reports every transport failure to the caller as ERROR_REQUEST.
        call.enqueue(new CommonCallBack<File>() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[4096];
                int len = 0;
                boolean successed = true;
                FileOutputStream fos = null;
                // Any 2xx code counts here, unlike CommonCallBack, which accepts only 200.
                if (response.isSuccessful()) {
                    // Example: from = 1000 and a Content-Length of 4000 for the remainder give
                    // fullSize = 5000. When the length is unknown, contentLength is -1. Only a 206
                    // answer honours the range; any other carries the whole file from byte 0.
                    long start = response.code() == 206 ? from : 0;
                    long fullSize = start + response.body().contentLength();
                    long downloadSize = start;
                    log.v("文件总大小：" + fullSize);
                    if (callback != null) {
                        callback.onDownloadStart(fullSize);
                    }
                    try {
                        // Append mode after a 206, so the new bytes follow those already in the
                        // temp file; otherwise the temp file is written from the start.
                        fos = new FileOutputStream(tempFile, start > 0);//append
                        is = response.body().byteStream();
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            downloadSize += len;
                            if (callback != null) {
                                // Reported after each read of up to 4096 bytes, on the OkHttp
                                // worker thread.
                                callback.onDownloading(downloadSize, fullSize);
                            }
                        }
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(ERROR_PROCCESS_DATA, e.getMessage());
                        }
                        // The partial temp file is kept, so a later call with resume enabled
                        // continues from its length.
                        successed = false;
                    } finally {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    }
                    if (successed) {
                        // The target path gets the file only after the whole body was read.
                        tempFile.renameTo(file);
                        if (callback != null) {
                            callback.onSuccess(file);
                        }
                    }
                } else {
                    log.e("下载文件失败 code = " + response.code());
                    // Reported with the server's own status code, not one of the negative codes.
                    response.close();
                    if (callback != null) {
                        callback.onError(response.code(), response.message());
                    }
                }
            }

            @Override
            public void onSuccess(File file) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(ERROR_REQUEST, errorMsg);
                }
            }

            @Override
            public File proccess(String data) throws Exception {
                return null;
            }
        });
        return call;
    }

    /**
     * Refuses to download when the target already exists.
     */
    public boolean downloadToFile(String url, File file) {
        return downloadToFile(url, file, false);
    }

    /**
     * 根据url下载文件到指定位置
     *
     * @param url    下载地址
     * @param file   下载后存在位置
     * @param append 文件存在时，是否删除后重新下载
     * @return 是否下载成功
     */
    public boolean downloadToFile(String url, File file, boolean append) {
        // Blocks the calling thread and always fetches the whole file from byte 0, with no range
        // request.
        boolean successed = false;
        if (file.exists()) {
            if (!append) {
                log.e("文件存在，不再下载");
                return false;
            }
        }
        if (file.exists()) file.delete();
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

        File tempFile = getTempFileByUrl(url, file.getParentFile());
        OutputStream out = null;
        try {
            // The temp file is opened without append, so leftover data from an earlier attempt is
            // overwritten.
            if (!tempFile.exists()) tempFile.createNewFile();
            out = new FileOutputStream(tempFile);
            successed = downLoad(url, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        if (successed) tempFile.renameTo(file);
        // After a successful rename the temp file is gone; after a failed download this removes
        // the partial data.
        if (tempFile.exists()) tempFile.delete();
        return successed;
    }

    /**
     * 根据地址下载数据
     *
     * @param url 下载地址
     * @param os  数据写入的输出流
     * @return 是否下载成功
     */
    public boolean downLoad(String url, OutputStream os) {
        // Only the response stream is closed here; the caller owns os and must close it.
        boolean successed = false;
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            // On a non-2xx answer nothing is written and false is returned.
            if (response.isSuccessful()) {
                is = response.body().byteStream();
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.flush();
                successed = true;
            } else {
                log.e("下载文件失败 code = " + response.code());
                response.close();
            }
        } catch (IOException e) {
            // Network and write errors both yield false; bytes already written to os stay there.
            e.printStackTrace();
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return successed;
    }


    /**
     * Each setter builds a new client from the current one, so earlier settings, including the
     * cookie jar, carry over.
     */
    public void setConnectTimeout(int timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).build();
    }

    public void setReadTimeout(int timeout, TimeUnit unit) {
        client = client.newBuilder().readTimeout(timeout, unit).build();
    }

    public void setWriteTimeout(int timeout, TimeUnit unit) {
        client = client.newBuilder().writeTimeout(timeout, unit).build();
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        client = client.newBuilder().sslSocketFactory(sslSocketFactory).build();
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        client = client.newBuilder().hostnameVerifier(hostnameVerifier).build();
    }

    /**
     * The name depends only on the URL, so the same URL downloaded into the same directory reuses
     * one temp file, which is what lets a download resume.
     */
    public static File getTempFileByUrl(String url, File filePath) {
        return new File(filePath.getAbsolutePath() + "/" + Md5Util.MD5(url));
    }

    /**
     * Each Http instance gets its own client from here, and so its own cookie store. Returns null
     * if building throws.
     */
    public static OkHttpClient newCommonOkHttpClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS);
            builder.readTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS);
            builder.writeTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS);

            builder.cookieJar(new CookieJar() {
                // Keyed by host only, so all paths and ports of a host share one list;
                // synchronized because OkHttp calls the jar from worker threads.
                private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

                @Override
                public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // Each response replaces the host's whole list, dropping cookies it did not
                    // send again.
                    cookieStore.put(url.host(), cookies);
                }

                @Override
                public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> cookies = cookieStore.get(url.host());
                    // An empty list rather than null for hosts with no stored cookies.
                    return cookies != null ? cookies : new ArrayList<Cookie>();
                }
            });

            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
