/*
 * Single-method callback that is handed an android.location.Location.
 */
package com.jalsatec.android.libs.plugins.loc;

import android.location.Location;

public interface OnLocationReciveListener {
    void onLocation(Location location);
}
