/*
 * Opens the phone dialer with a stored number filled in when the attached view is clicked.
 */
package com.jalsatec.zhjj.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalsatec.android.libs.utils.TextUtils;

/**
 * 拨打电话
 */
public class OnCallClickListener implements View.OnClickListener {
    private String number = null;
    public OnCallClickListener(String number) {
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        // A null or empty number makes the click do nothing.
        if (TextUtils.isEmptyOrNull(number))
            return ;

        try {
            // ACTION_DIAL only fills in the dialer and leaves placing the call to the user. The
            // number is appended after tel: without escaping.
            final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            v.getContext().startActivity(intent);
        }
        catch (SecurityException se) {
            // A SecurityException is only printed, so the click ends with no dialer and no
            // message.
            se.printStackTrace();
        }
    }
}
