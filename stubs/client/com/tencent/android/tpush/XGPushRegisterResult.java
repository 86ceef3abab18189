/*
 * Stand-in for the XinGe push client SDK (com.tencent.android.tpush), which no registry serves:
 * only the members this project calls, written from its callers.
 */
package com.tencent.android.tpush;

/**
 * The outcome of a registration; the project reads nothing from it.
 */
public class XGPushRegisterResult {
}
