/*
 * Compat-activity base that mirrors the PushManager and MobclickAgent lifecycle forwarding and
 * implements IBaseView's loading dialog, toast and alert helpers. Every helper may be called from
 * any thread: each ends in runOnSafeUiThread, which posts to the UI thread and skips the work
 * while the isFinished flag is set. The flag goes false in onCreate and true in onDestroy, so
 * helper calls made before onCreate or after onDestroy are dropped. The resource-id and shorter
 * overloads resolve their text and delegate to the fullest String overload.
 */
package com.jalsatec.android.libs.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalsatec.android.libs.R;
import com.jalsatec.android.libs.dialog.LoadingDialog;
import com.jalsatec.android.libs.plugins.push.PushManager;
import com.jalsatec.android.libs.utils.TextUtils;
import com.jalsatec.android.libs.view.IBaseView;
import com.umeng.analytics.MobclickAgent;

public class BaseAppCompatActivity extends AppCompatActivity implements IBaseView {

    /**
     * Created once in onCreate and reused for every show and hide, so each activity has a single
     * loading dialog.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Last toast shown, kept so the next toast can cancel it instead of queuing behind it.
     */
    private Toast singleToast = null;
    /**
     * Starts true so helper calls before onCreate are dropped; volatile because background threads
     * read it while the UI thread writes it.
     */
    protected volatile boolean isFinished = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the gate for runOnSafeUiThread; it must stay ahead of any helper use in a
        // subclass's onCreate.
        this.isFinished = false;

        this.loadingDialog = new LoadingDialog(this);

        PushManager.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PushManager.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        PushManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        PushManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PushManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        PushManager.getInstance().onDestory(this);
        // Raised before the dialog is dismissed, so any progress action still queued on the UI
        // thread sees the flag and does nothing instead of reopening the dialog.
        this.isFinished = true;
        loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Unlike BaseActivity, the translucent status bar is opt-in here; subclasses call this
     * themselves, and it has effect on KitKat and later only.
     */
    protected void setImmersiveTitileBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The flag is read on the calling thread when posting and again when the action runs, so an
     * action posted just before onDestroy is dropped afterwards.
     */
    public void runOnSafeUiThread(final Runnable action) {
        if (!isFinished) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinished) {
                        action.run();
                    }
                }
            });
        }
    }

    /**
     * Same unchecked casting helpers as BaseActivity; a type mismatch surfaces at the caller's
     * assignment.
     */
    public <T> T getView(int id) {
        return (T) findViewById(id);
    }

    public <T> T getView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * 显示loading的dialog
     */
    @Override
    public void showProgressDialog() {
        // Falls back to the jzz string resource as the loading text.
        showProgressDialog(R.string.jzz);
    }

    /**
     * 显示loading的dialog
     *
     * @param resId 内容资源id
     */
    @Override
    public void showProgressDialog(int resId) {
        // getString runs on the calling thread; only the dialog work is posted to the UI thread.
        showProgressDialog(getString(resId));
    }

    /**
     * 显示loading的dialog
     *
     * @param text 内容
     */
    @Override
    public void showProgressDialog(final String text) {
        runOnSafeUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so LoadingDialog is only touched from that thread.
                loadingDialog.setText(text);
                loadingDialog.show();
            }
        });
    }

    /**
     * 隐藏loading的dialog
     */
    @Override
    public void hideProgressDialog() {
        runOnSafeUiThread(new Runnable() {
            @Override
            public void run() {
                // A hide requested after onDestroy is dropped by the gate; onDestroy dismisses the
                // dialog directly instead.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * toast
     *
     * @param resId 内容资源id
     */
    @Override
    public void toast(int resId) {
        toast(getString(resId));
    }

    /**
     * toast
     *
     * @param msg 内容
     */
    @Override
    public void toast(final String msg) {
        runOnSafeUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast first means rapid calls replace the message at
                // once rather than waiting for each long toast to expire.
                if (singleToast != null) {
                    singleToast.cancel();
                    singleToast = null;
                }

                singleToast = Toast.makeText(BaseAppCompatActivity.this, msg, Toast.LENGTH_LONG);

                singleToast.show();
            }
        });
    }

    /**
     * @param titleResId           标题资源id
     * @param msgResId             信息资源id
     * @param btnText1Id           确定按钮文本资源id
     */
    @Override
    public void alert(int titleResId, int msgResId, int btnText1Id) {
        // The resource-id overloads resolve every string on the calling thread, then chain down
        // one argument at a time to the fullest String overload, with omitted listeners passed as
        // null.
        alert(getString(titleResId), getString(msgResId), getString(btnText1Id), null);
    }

    /**
     * @param titleResId           标题资源id
     * @param msgResId             信息资源id
     * @param btnText1Id           确定按钮文本资源id
     * @param onClickListener1     确定按钮点击事件
     */
    @Override
    public void alert(int titleResId, int msgResId, int btnText1Id, DialogInterface.OnClickListener onClickListener1) {
        alert(getString(titleResId), getString(msgResId), getString(btnText1Id), onClickListener1, null);
    }

    /**
     * @param titleResId           标题资源id
     * @param msgResId             信息资源id
     * @param btnText1Id           确定按钮文本资源id
     * @param onClickListener1     确定按钮点击事件
     * @param btnText2Id           取消按钮文本资源id
     */
    @Override
    public void alert(int titleResId, int msgResId, int btnText1Id, DialogInterface.OnClickListener onClickListener1,
                      int btnText2Id) {
        alert(getString(titleResId), getString(msgResId), getString(btnText1Id), onClickListener1,
                getString(btnText2Id), null);
    }

    /**
     * @param titleResId           标题资源id
     * @param msgResId             信息资源id
     * @param btnText1Id           确定按钮文本资源id
     * @param onClickListener1     确定按钮点击事件
     * @param btnText2Id           取消按钮文本资源id
     * @param onClickListener2     取消按钮点击事件
     */
    @Override
    public void alert(int titleResId, int msgResId, int btnText1Id, DialogInterface.OnClickListener onClickListener1,
                      int btnText2Id, DialogInterface.OnClickListener onClickListener2) {
        alert(getString(titleResId), getString(msgResId), getString(btnText1Id), onClickListener1,
                getString(btnText2Id), onClickListener2);
    }

    /**
     * @param title                标题
     * @param msg                  信息
     * @param btnText1             确定按钮文本
     */
    @Override
    public void alert(String title, String msg, String btnText1) {
        // Example: alert("Title", "Saved", "OK") becomes the six-argument call with a null
        // listener, null second text and null second listener, giving a dialog with one positive
        // button.
        alert(title, msg, btnText1, null);
    }

    /**
     * @param title                标题
     * @param msg                  信息
     * @param btnText1             确定按钮文本
     * @param onClickListener1     确定按钮点击事件
     */
    @Override
    public void alert(String title, String msg, String btnText1, DialogInterface.OnClickListener onClickListener1) {
        alert(title, msg, btnText1, onClickListener1, null);
    }

    /**
     * @param title                标题
     * @param msg                  信息
     * @param btnText1             确定按钮文本
     * @param onClickListener1     确定按钮点击事件
     * @param btnText2             取消按钮文本
     */
    @Override
    public void alert(String title, String msg, String btnText1, DialogInterface.OnClickListener onClickListener1,
                      String btnText2) {
        alert(title, msg, btnText1, onClickListener1, btnText2, null);
    }

    /**
     * @param title                标题
     * @param msg                  信息
     * @param btnText1             确定按钮文本
     * @param onClickListener1     确定按钮点击事件
     * @param btnText2             取消按钮文本
     * @param onClickListener2     取消按钮点击事件
     */
    @Override
    public void alert(final String title, final String msg, final String btnText1, final DialogInterface.OnClickListener onClickListener1,
                      final String btnText2, final DialogInterface.OnClickListener onClickListener2) {
        // The builder and dialog are made inside the posted action, so the whole alert is built on
        // the UI thread, and not at all once the activity is finished.
        runOnSafeUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(BaseAppCompatActivity.this);
                // Parts for which TextUtils.isEmptyOrNull is true are left off, so an alert with
                // only btnText1 set shows just a positive button.
                if (!TextUtils.isEmptyOrNull(title)) {
                    alertBuilder.setTitle(title);
                }
                if (!TextUtils.isEmptyOrNull(msg)) {
                    alertBuilder.setMessage(msg);
                }
                if (!TextUtils.isEmptyOrNull(btnText1)) {
                    // A null listener still gives a working button; the dialog closes itself when
                    // a button is clicked.
                    alertBuilder.setPositiveButton(btnText1, onClickListener1);
                }
                if (!TextUtils.isEmptyOrNull(btnText2)) {
                    alertBuilder.setNegativeButton(btnText2, onClickListener2);
                }
                AlertDialog alertDialog = alertBuilder.create();
                // Back presses and touches outside cannot close the alert, so the user has to
                // choose one of its buttons.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }

}
