/*
 * Static front over one shared Http client. Each call forwards to that client after fetchCookie
 * turns a null header map into an empty one. clearCookie swaps in a new client, so later calls
 * start from a fresh instance and drop whatever state the old one held.
 */
package com.jalsatec.zhjj.util;

import com.jalsatec.android.libs.net.DownloadCallBack;
import com.jalsatec.android.libs.net.Http;
import com.jalsatec.android.libs.net.HttpCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HttpUtil {

    /**
     * Shared by all callers. clearCookie replaces this client rather than resetting it, so a
     * request already handed to the old client keeps using it.
     */
    private static Http http = new Http();

    public static void clearCookie() {
        http = new Http();
    }

    /**
     * Sends a POST with an empty parameter map.
     */
    public static <T> void asynPostWithoutEcrypt(String url, Map<String, String> headers, HttpCallBack<T> callBack) {
        http.asynPost(url, fetchCookie(headers), new HashMap<String, String>(), callBack);
    }

    public static <T> void asynPost(String url, Map<String, String> headers, Map<String, String> params, HttpCallBack<T> callBack) {
        http.asynPost(url, fetchCookie(headers), params, callBack);
    }

    public static <T> void asynPostJson(String url, Map<String, String> headers, String params, HttpCallBack<T> callBack) {
        http.asynPostJson(url, fetchCookie(headers), params, callBack);
    }

    public static <T> void asynGet(String url, HttpCallBack<T> callBack) {
        http.asynGet(url, fetchCookie(null), callBack);
    }

    public static <T> void asynGet(String url, Map<String, String> headers, HttpCallBack<T> callBack) {
        http.asynGet(url, fetchCookie(headers), callBack);
    }

    public static <T> void post(String url, Map<String, String> headers, Map<String, String> params, HttpCallBack<T> callBack) {
        http.post(url, fetchCookie(headers), params, callBack);
    }

    /**
     * Forwards to the same http.post call as post, with the same arguments.
     */
    public static <T> void postWithoutEcrypt(String url, Map<String, String> headers, Map<String, String> params, HttpCallBack<T> callBack) {
        http.post(url, fetchCookie(headers), params, callBack);
    }

    public static <T> void asynPostFile(String url, Map<String, String> headers, Map<String, String> params, Map<String, File> files, HttpCallBack<T> callBack) {
        http.asynPost(url, fetchCookie(headers), params, files, callBack);
    }

    /**
     * Returns the OkHttp Call, which the caller can use to cancel the download; no header map is
     * passed here.
     */
    public static Call asynDownloadToFile(String url, File destFile, boolean override, boolean breakpoints, DownloadCallBack callBack) {
        return http.asynDownloadToFile(url, destFile, override, breakpoints, callBack);
    }

    /**
     * Returns the caller's own map unchanged when it is non-null, or a new empty HashMap for null,
     * so Http never receives null headers.
     */
    private static Map<String, String> fetchCookie(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }
}
