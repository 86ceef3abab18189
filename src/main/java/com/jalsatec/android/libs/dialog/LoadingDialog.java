/*
 * A modal loading dialog with a transparent style that shows a single line of progress text;
 * callers change that text through setText, and title calls are ignored.
 */
package com.jalsatec.android.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jalsatec.android.libs.R;
import com.jalsatec.android.libs.utils.ViewUtil;

/**
 * 加载中Dialog
 *
 */
public class LoadingDialog extends Dialog {

	private TextView tv_progress = null;

	public LoadingDialog(Context context) {
		super(context, R.style.transparent_dialog);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
		// Neither back nor an outside touch closes it, so whoever shows it must dismiss it.
		setCancelable(false);
		tv_progress = ViewUtil.getView(this, R.id.tv_progress);
	}

	public void setText(CharSequence text) {
		tv_progress.setText(text);
	}

	public void setText(int textId) {
		setText(getContext().getString(textId));
	}

	@Override
	public void setTitle(int titleId) {
	}

	@Override
	public void setTitle(CharSequence title) {

	}
}
