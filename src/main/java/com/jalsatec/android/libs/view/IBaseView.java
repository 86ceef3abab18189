/*
 * Contract for a screen that can show toasts, a progress dialog and alerts with one or two
 * buttons.
 */
package com.jalsatec.android.libs.view;

import android.content.DialogInterface;

public interface IBaseView {

	void toast(final int message);
	void toast(final String message);
	void showProgressDialog(final String message);
	void showProgressDialog(final int message);


	void showProgressDialog();
	void hideProgressDialog();

	/**
	 * Each alert comes in String and int forms with the same shape. A button text given without a
	 * listener has no click handler of its own.
	 */
	void alert(final String title, final String content,final String btnText);
	void alert(final String title, final String content,final String btnText,final DialogInterface.OnClickListener clickListener);
	/**
	 * The second button has no listener here; only the six-argument form handles clicks on both
	 * buttons.
	 */
	void alert(final String title, final String content,final String btnText1,final DialogInterface.OnClickListener clickListener1,final String btnText2);
	void alert(final String title, final String content,final String btnText1,final DialogInterface.OnClickListener clickListener1,final String btnText2,final DialogInterface.OnClickListener clickListener2);

	void alert(final int title,final int content,final int btnText);
	void alert(final int title,final int content,final int btnText,final DialogInterface.OnClickListener clickListener);
	void alert(final int title,final int content,final int btnText1,final DialogInterface.OnClickListener clickListener1,final int btnText2);
	void alert(final int title,final int content,final int btnText1,final DialogInterface.OnClickListener clickListener1,final int btnText2,final DialogInterface.OnClickListener clickListener2);

}
