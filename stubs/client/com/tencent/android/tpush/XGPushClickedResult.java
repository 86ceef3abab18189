/*
 * Stand-in for the XinGe push client SDK (com.tencent.android.tpush), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.tencent.android.tpush;

/**
 * A notification the user has tapped; the project reads nothing from it.
 */
public class XGPushClickedResult {
}
