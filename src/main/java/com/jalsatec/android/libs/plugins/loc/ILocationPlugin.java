/*
 * Contract for a location provider plugin: set up once with a Context, then accepts listeners to
 * add or remove.
 */
package com.jalsatec.android.libs.plugins.loc;

import android.content.Context;

public interface ILocationPlugin {

    void init(Context context);

    void addLocationListener(OnLocationReciveListener listener);

    void removeLocationListener(OnLocationReciveListener listener);

}
