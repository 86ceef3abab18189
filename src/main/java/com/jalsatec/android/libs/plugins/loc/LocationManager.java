/*
 * Eagerly created singleton, reached through getInstance, that keeps a list of ILocationPlugin
 * instances and offers init and listener add/remove entry points mirroring that interface.
 */
package com.jalsatec.android.libs.plugins.loc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {

    /**
     * Built during class initialization, so getInstance needs no null check.
     */
    private static LocationManager ourInstance = new LocationManager();

    public static LocationManager getInstance() {
        return ourInstance;
    }

    private List<ILocationPlugin> locationPlugins = new ArrayList<>();

    private LocationManager() {

    }

    public void initAllPlugin(Context context) {

    }

    public void initPlugin(Context context) {

    }

    public void addLocationListener(OnLocationReciveListener listener) {

    }

    public void removeLocationListener(OnLocationReciveListener listener) {

    }

}
