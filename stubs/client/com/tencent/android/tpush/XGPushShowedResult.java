/*
 * Stand-in for the XinGe push client SDK (com.tencent.android.tpush), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.tencent.android.tpush;

/**
 * A notification that has been shown, with the id it was posted under.
 */
public class XGPushShowedResult {
    private String title = null;
    private String content = null;
    private String customContent = null;
    private int notifactionId = 0;

    public XGPushShowedResult(String title, String content, String customContent, int notifactionId) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.notifactionId = notifactionId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getNotifactionId() {
        return notifactionId;
    }
}
