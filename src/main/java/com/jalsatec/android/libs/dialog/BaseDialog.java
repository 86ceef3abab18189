package com.jalsatec.android.libs.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A Dialog with a typed view lookup.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned. Needs setContentView first.
     */
    @SuppressWarnings("unchecked")
    public <T> T getView(int id) {
        return (T) findViewById(id);
    }
}
