/*
 * Stand-in for the XinGe push client SDK (com.tencent.android.tpush), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.tencent.android.tpush;

/**
 * Answer to a register or unregister request.
 */
public interface XGIOperateCallback {

    /**
     * data is the device token for a registration and null for an unregistration.
     */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
