/*
 * Base fragment that forwards each lifecycle step to PushManager and analytics, inflates its
 * layout once, and offers a loading dialog, toasts and alerts that can be called from any thread.
 * isFinished is false only between onCreate and onDestroy. Every UI helper goes through
 * runOnSafeUiThread, which checks that flag, so calls made before creation or after destruction
 * are dropped. The loading dialog is built in onCreate, so the progress helpers rely on onCreate
 * having run.
 */
package com.jalsatec.android.libs.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jalsatec.android.libs.R;
import com.jalsatec.android.libs.dialog.LoadingDialog;
import com.jalsatec.android.libs.plugins.push.PushManager;
import com.jalsatec.android.libs.utils.TextUtils;
import com.jalsatec.android.libs.utils.ViewUtil;
import com.jalsatec.android.libs.view.IBaseView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements IBaseView {

	/**
	 * Kept across view recreation, so a fragment coming back from the back stack gets the same
	 * View with its state; getView(int) searches it and has nothing to search before onCreateView.
	 */
	protected View contentView = null;
	private LoadingDialog loadingDialog = null;
	private Toast singleToast = null;
	/**
	 * Volatile because worker threads read it in runOnSafeUiThread while the main thread writes
	 * it. It starts true so helpers do nothing before onCreate.
	 */
	protected volatile boolean isFinished = true;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFinished = false;
		loadingDialog = new LoadingDialog(getContext());
		PushManager.getInstance().onCreate(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		PushManager.getInstance().onStart(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		PushManager.getInstance().onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		PushManager.getInstance().onPause(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		PushManager.getInstance().onStop(getActivity());
	}

	@Override
	public void onDestroy() {
		PushManager.getInstance().onDestory(getActivity());
		// Set before the dismiss so runnables already posted see the flag and skip their UI work.
		isFinished = true;
		loadingDialog.dismiss();
		super.onDestroy();
	}

	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (contentView == null)
			contentView = inflater.inflate(getLayoutId(), container, false);
		return contentView;
	}

	public abstract int getLayoutId();


	/**
	 * Drops the runnable after onDestroy or once detached. Otherwise runOnUiThread runs it at once
	 * on the UI thread, or posts it from any other thread; a posted one is dropped if onDestroy
	 * came first.
	 */
	public void runOnSafeUiThread(final Runnable runnable) {
		if (isFinished || getActivity() == null) return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinished) runnable.run();
			}
		});
	}

	public <T> T getView(int viewId) {
		// Unchecked cast: the caller's target type picks T, and a mismatch only fails as a
		// ClassCastException at the caller's assignment.
		return (T) ViewUtil.getView(contentView, viewId);
	}

	public <T> T getView(View rootView, int viewId) {
		return (T) ViewUtil.getView(rootView, viewId);
	}

	@Override
	public void showProgressDialog() {
		// Falls back to the library string resource R.string.jzz as the text.
		showProgressDialog(R.string.jzz);
	}

	@Override
	public void showProgressDialog(int textId) {
		showProgressDialog(getString(textId));
	}

	@Override
	public void showProgressDialog(String text) {
		runOnSafeUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog.setText(text);
				loadingDialog.show();
			}
		});
	}

	@Override
	public void hideProgressDialog() {
		runOnSafeUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog.dismiss();
			}
		});
	}

	@Override
	public void toast(int msg) {
		// getString needs the fragment attached to a context, so an unattached fragment shows
		// nothing instead of throwing.
		if (!isAdded()) return;
		toast(getString(msg));
	}

	@Override
	public void toast(final String msg) {
		runOnSafeUiThread(new Runnable() {
			@Override
			public void run() {
				// Cancelling the previous toast means rapid calls replace the visible message
				// instead of queueing behind it.
				if (singleToast != null) {
					singleToast.cancel();
					singleToast = null;
				}
				singleToast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);
				singleToast.show();
			}
		});
	}

	@Override
	public void alert(int title, int msg, int btnText1) {
		// The int overloads turn resource ids into strings and every overload passes null for
		// missing parts, ending in the six-argument version.
		alert(getString(title), getString(msg), getString(btnText1), null);
	}

	@Override
	public void alert(int title, int msg, int btnText1, final DialogInterface.OnClickListener onClickListener1) {
		alert(getString(title), getString(msg), getString(btnText1), onClickListener1, null);
	}

	@Override
	public void alert(int title, int msg, int btnText1, final DialogInterface.OnClickListener onClickListener1, int btnText2) {
		alert(getString(title), getString(msg), getString(btnText1), onClickListener1, getString(btnText2), null);
	}

	@Override
	public void alert(int title, int msg, int btnText1, DialogInterface.OnClickListener onClickListener1, int btnText2, DialogInterface.OnClickListener onClickListener2) {
		alert(getString(title), getString(msg), getString(btnText1), onClickListener1, getString(btnText2), onClickListener2);
	}

	@Override
	public void alert(final String title, final String msg, final String btnText1) {
		alert(title, msg, btnText1, null);
	}

	@Override
	public void alert(final String title, final String msg, final String btnText1, final DialogInterface.OnClickListener onClickListener1) {
		alert(title, msg, btnText1, onClickListener1, null);
	}

	@Override
	public void alert(final String title, final String msg, final String btnText1, final DialogInterface.OnClickListener onClickListener1, final String btnText2) {
		alert(title, msg, btnText1, onClickListener1, btnText2, null);
	}

	@Override
	public void alert(final String title,
					  final String msg,
					  final String btnText1,
					  final DialogInterface.OnClickListener onClickListener1,
					  final String btnText2,
					  final DialogInterface.OnClickListener onClickListener2) {
		runOnSafeUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				// A part with null or empty text is left out, so a null btnText2 gives a dialog
				// with only a positive button.
				if (!TextUtils.isEmptyOrNull(title))
					builder.setTitle(title);
				if (!TextUtils.isEmptyOrNull(msg))
					builder.setMessage(msg);
				if (!TextUtils.isEmptyOrNull(btnText1))
					builder.setPositiveButton(btnText1, onClickListener1);
				if (!TextUtils.isEmptyOrNull(btnText2))
					builder.setNegativeButton(btnText2, onClickListener2);
				AlertDialog dialog = builder.create();
				// Back and outside touches are ignored, so the dialog closes only through a
				// button.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}
}
