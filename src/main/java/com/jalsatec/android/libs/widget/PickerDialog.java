/*
 * Shows a full-width dialog anchored to the screen bottom with a title and OK and Cancel buttons.
 * Each setContentView variant calls initViews after the content is set, so the layout must provide
 * tv_title, btn_cancel and btn_ok. A button press runs its hook, onOk or onCancel, and then
 * dismisses.
 */
package com.jalsatec.android.libs.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalsatec.android.libs.R;
import com.jalsatec.android.libs.dialog.BaseDialog;

public class PickerDialog extends BaseDialog implements android.view.View.OnClickListener {
	public PickerDialog(Context context) {
		super(context, R.style.transparent_full_screen_dialog);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initViews();

	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initViews();
	}

	private TextView tv_title = null;
	private Button btn_cancel = null;
	private Button btn_ok = null;

	private void initViews() {
		Window window = getWindow();
		// Window styling runs after content is set, alongside the view lookups.
		window.setWindowAnimations(R.style.dialog_pick_anim_style);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		tv_title = getView(R.id.tv_title);
		btn_cancel = getView(R.id.btn_cancel);
		btn_ok = getView(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Only valid after setContentView, since tv_title is null until initViews runs.
		tv_title.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}

	@Override
	public void onClick(View v) {
		// The hook runs before dismiss, so overrides still see the dialog open.
		if (v == btn_cancel) {
			onCancel();
			dismiss();
		} else if (v == btn_ok) {
			onOk();
			dismiss();
		}
	}

	/**
	 * Empty hooks for subclasses to override.
	 */
	public void onCancel() {

	}

	public void onOk() {

	}
}
