/*
 * Tracks seven runtime permissions the app wants and asks the user for the ones not yet granted.
 * The constructor fills the list with each permission and a display name taken from resources.
 * refreshPermissions, hasAllPermission and requesetAllPermission each re-check the system before
 * acting. The host Activity must pass its permission result to onRequestPermissionsResult so that
 * the stored grant flags are updated. On API levels below M the check goes through androidx
 * PermissionChecker instead of ContextCompat.
 */
package com.jalsatec.zhjj.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalsatec.zhjj.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionAsker {

    private Activity activity = null;
    /**
     * Holds one entry per permission, in constructor order; getPermissions returns this same list.
     */
    private List<Permission> permissions = new ArrayList<>();

    /**
     * An inner class, not a static one, so each Permission can only be created through an asker
     * instance; desc stays null for every entry the constructor adds.
     */
    public class Permission {
        private String permission = null;
        private boolean grant = false;
        private String name = null;
        private String desc = null;

        public Permission() {
        }

        public Permission(String permission, boolean grant, String name, String desc) {
            this.permission = permission;
            this.grant = grant;
            this.name = name;
            this.desc = desc;
        }

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public boolean isGrant() {
            return grant;
        }

        public void setGrant(boolean grant) {
            this.grant = grant;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    public PermissionAsker(Activity activity) {
        this.activity = activity;
        permissions.clear();
        // Grant flags start false and become true only after a check; the names are localized
        // resource strings.
        permissions.add(new Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, false, activity.getString(R.string.ccsbxrqx), null));
        permissions.add(new Permission(Manifest.permission.READ_EXTERNAL_STORAGE, false, activity.getString(R.string.ccsbdqqx), null));
        permissions.add(new Permission(Manifest.permission.READ_PHONE_STATE, false, activity.getString(R.string.dqsbxxqx), null));
        permissions.add(new Permission(Manifest.permission.ACCESS_FINE_LOCATION, false, activity.getString(R.string.hqjqwzqx), null));
        permissions.add(new Permission(Manifest.permission.ACCESS_COARSE_LOCATION, false, activity.getString(R.string.hqccwzqx), null));
        permissions.add(new Permission(Manifest.permission.RECORD_AUDIO, false, activity.getString(R.string.lqypqx), null));
        permissions.add(new Permission(Manifest.permission.CAMERA, false, activity.getString(R.string.kqsxtqx), null));
    }

    public void refreshPermissions() {
        for (Permission p : permissions) {
            // API M and later use ContextCompat.checkSelfPermission, older versions use androidx
            // PermissionChecker; either way only PERMISSION_GRANTED counts as granted.
            p.setGrant(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? (ContextCompat.checkSelfPermission(activity, p.permission) == PackageManager.PERMISSION_GRANTED)
                    : (androidx.core.content.PermissionChecker.checkSelfPermission(activity, p.permission) == PackageManager.PERMISSION_GRANTED));
        }
    }

    /**
     * Refreshes the stored flags, then checks the system again and returns false at the first
     * permission not granted; it returns true only if all seven are granted.
     */
    public boolean hasAllPermission() {
        refreshPermissions();
        boolean ret = true;
        for (Permission p : permissions) {
            boolean grant = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? (ContextCompat.checkSelfPermission(activity, p.permission) == PackageManager.PERMISSION_GRANTED)
                    : (androidx.core.content.PermissionChecker.checkSelfPermission(activity, p.permission) == PackageManager.PERMISSION_GRANTED));
            ret &= grant;
            if (!ret) {
                break;
            }
        }
        return ret;
    }

    /**
     * Requests every permission not currently granted in a single requestPermissions call with
     * request code 1; when all are granted, no request is made.
     */
    public void requesetAllPermission() {
        refreshPermissions();
        List<String> requests = new ArrayList<>();
        for (Permission p : permissions) {
            boolean grant = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? (ContextCompat.checkSelfPermission(activity, p.permission) == PackageManager.PERMISSION_GRANTED)
                    : (androidx.core.content.PermissionChecker.checkSelfPermission(activity, p.permission) == PackageManager.PERMISSION_GRANTED));
            if (!grant) {
                requests.add(p.getPermission());
            }
        }

        if (requests.size() > 0) {
            ActivityCompat.requestPermissions(activity, requests.toArray(new String[]{}), 1);
        }
    }

    /**
     * For each returned permission name found in the list, re-reads the system state rather than
     * using grantResults; names not in the list are skipped.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                for (Permission p : this.permissions) {
                    if (p.getPermission().equals(permissions[i])) {
                        p.setGrant(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                ? (ContextCompat.checkSelfPermission(activity, p.permission) == PackageManager.PERMISSION_GRANTED)
                                : (androidx.core.content.PermissionChecker.checkSelfPermission(activity, p.permission) == PackageManager.PERMISSION_GRANTED));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, so changes the caller makes affect later checks and requests.
     */
    public List<Permission> getPermissions() {
        return permissions;
    }
}
