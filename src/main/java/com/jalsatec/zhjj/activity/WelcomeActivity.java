/*
 * Walks the user through the gates that come before the app's main screen: accepting the terms,
 * granting runtime permissions, a version check, then a token check. onResume reads the stored
 * USER_PROTOCOL flag and, once it is true, runs requestAllPermission. When every permission is
 * granted, permissionSuccess hands off to WelcomePresenter, whose results come back through the
 * IWelcomeView callbacks here and end at the main screen, the login screen or an exit. An update
 * download is handed to the system installer only when its signing certificates match those of the
 * installed app.
 */
package com.jalsatec.zhjj.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.jalsatec.android.libs.adapter.CommonAdapter;
import com.jalsatec.android.libs.crypto.Md5Util;
import com.jalsatec.android.libs.net.DownloadCallBack;
import com.jalsatec.android.libs.utils.Pref;
import com.jalsatec.android.libs.viewholder.CommonViewHolder;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;
import com.jalsatec.zhjj.presenter.IWelcomePresenter;
import com.jalsatec.zhjj.presenter.WelcomePresenter;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.util.PermissionAsker;
import com.jalsatec.zhjj.view.IWelcomeView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The IWelcomeView callbacks that touch views wrap that work in runOnSafeUiThread, so they do not
 * depend on the thread the presenter calls them from.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener, IWelcomeView {
    /**
     * Holds the permission list and each entry's granted state; the adapter below shows that same
     * list and must be reset from it after every change.
     */
    private PermissionAsker permissionAsker = null;
    private CommonAdapter<PermissionAsker.Permission> permissionCommonAdapter = null;
    private ListView lv_permissions = null;
    private Button btn_setting = null;
    private CheckBox cb_terms = null;
    private TextView tv_terms = null;
    private TextView tv_privacy = null;
    private Button btn_next = null;
    private LinearLayout ll_protocol = null;
    private boolean showUserProtocoling = false;

    private View iv_splash = null;
    private TextView tv_msg = null;
    private IWelcomePresenter welcomePresenter = null;
    // Set by the prompt's answer, which comes just before the resume that closing the prompt
    // brings; that resume neither asks again nor repeats the outcome.
    private boolean permissionAnswered = false;

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_permission);
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setTitle(R.string.qxsq);
        lv_permissions = getView(R.id.lv_permissions);
        btn_setting = getView(R.id.btn_setting);
        iv_splash = getView(R.id.iv_splash);
        tv_msg = getView(R.id.tv_msg);
        tv_terms = getView(R.id.tv_terms);
        tv_privacy = getView(R.id.tv_privacy);
        cb_terms = getView(R.id.cb_terms);
        btn_next = getView(R.id.btn_next);
        ll_protocol = getView(R.id.ll_protocol);
        btn_setting.setOnClickListener(this);
        tv_terms.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        permissionAsker = new PermissionAsker(this);
        // Each row shows the permission name, with icon_right when granted and icon_error
        // otherwise.
        permissionCommonAdapter = new CommonAdapter<PermissionAsker.Permission>(this, R.layout.activity_permission_item) {
            @Override
            public void convert(CommonViewHolder holder, PermissionAsker.Permission item, int position) {
                holder.setTextViewText(R.id.tv_permission_name, item.getName());
                if (item.isGrant()) {
                    holder.setImageViewResource(R.id.iv_ok, R.mipmap.icon_right);
                } else {
                    holder.setImageViewResource(R.id.iv_ok, R.mipmap.icon_error);
                }
            }
        };
        // Fills the list with the state known at creation, before any request has been made.
        permissionCommonAdapter.setDatas(permissionAsker.getPermissions());
        lv_permissions.setAdapter(permissionCommonAdapter);

        // The presenter gets this activity as its view and reports each step's outcome through the
        // callback methods below.
        welcomePresenter = new WelcomePresenter(getApp(), this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true flag skips the terms panel and goes straight to permissions on every resume but
        // the one after the prompt, so coming back from system settings checks the permissions
        // again.
        boolean userProtocol = Pref.getPreferences(getApp()).getBoolean("USER_PROTOCOL", false);
        // Once the terms were accepted, the checkbox, the terms panel and the next button are
        // hidden. On a first launch the flag is false, so the panel shows and nothing is requested
        // until btn_next is tapped.
        cb_terms.setChecked(userProtocol);
        ll_protocol.setVisibility(userProtocol ? View.GONE : View.VISIBLE);
        btn_next.setVisibility(userProtocol ? View.GONE : View.VISIBLE);
        if (userProtocol && !permissionAnswered) {
            requestAllPermission();
        }
        permissionAnswered = false;
    }

    /**
     * On Android 6.0 and later, asks only for the missing permissions, and the user's answer
     * arrives later in onRequestPermissionsResult. Below 6.0 the check is left to the presenter's
     * checkBasePermissions.
     */
    private void requestAllPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //版本号大于等于6.0，执行权限操作
            if (!permissionAsker.hasAllPermission()) {
                permissionAsker.requesetAllPermission();
            }
            // Refreshes the list so its icons match the grants as they stand right now, which
            // includes changes made in system settings while the app was away.
            permissionAsker.refreshPermissions();
            permissionCommonAdapter.setDatas(permissionAsker.getPermissions());
            permissionCommonAdapter.notifyDataSetChanged();
            // When nothing was missing, this is where the flow moves on. When a request was sent,
            // onRequestPermissionsResult moves it on instead.
            if (permissionAsker.hasAllPermission()) {
                permissionSuccess();
            }
        } else {
            tv_msg.setText(R.string.zzjcqx);
            welcomePresenter.checkBasePermissions();
        }

    }

    /**
     * Shows the bundled user_protocol.html. Accepting stores the same flag as btn_next and
     * continues to permissions; declining closes every activity of the task.
     */
    private void showUserProtocolDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_user_protocol, null);
        WebView webView = contentView.findViewById(R.id.web_protocol);
        // With a plain WebViewClient set, links in the page open inside this WebView and are not
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/user_protocol.html");
        dialogBuilder.setView(contentView);
        dialogBuilder.setPositiveButton(getText(R.string.tybjx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Pref.getPreferences(getApp()).edit().putBoolean("USER_PROTOCOL", true).apply();
                requestAllPermission();
            }
        });
        dialogBuilder.setNegativeButton(getText(R.string.bty), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.finishAffinity(WelcomeActivity.this);
            }
        });
        dialogBuilder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The asker must record the answer first, because hasAllPermission on the next line reads
        // the state it stores.
        permissionAsker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionAnswered = true;
        if (permissionAsker.hasAllPermission()) {
            permissionSuccess();
        } else {
            // On a denial, the splash is hidden so the list with its error icons and the settings
            // button can be seen. Returning from settings triggers onResume, which checks again.
            runOnSafeUiThread(new Runnable() {
                @Override
                public void run() {
                    iv_splash.setVisibility(View.GONE);
                    permissionCommonAdapter.setDatas(permissionAsker.getPermissions());
                    permissionCommonAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * CLEAR_TOP together with finishAffinity closes this activity and the rest of its task, so
     * going back from the main screen does not return here.
     */
    private void gotoNext() {
        Intent intent = new Intent(this, MainAcivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public void onClick(View v) {
        // btn_setting does two jobs: it moves on once all permissions are granted, and otherwise
        // opens this app's details page in system settings. If no activity can take that intent,
        // an alert is shown instead.
        if (v == btn_setting) {
            if (permissionAsker.hasAllPermission()) {
                gotoNext();
            } else {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    alert(R.string.ts, R.string.szqxts, R.string.wc);
                }
            }
        } else if (v == tv_terms) {
            Intent intent = new Intent(this, CommonAgreementActivity.class);
            intent.putExtra(CommonAgreementActivity.AGREEMENT_URL, Constants.YHXY);
            startActivity(intent);
        } else if (v == tv_privacy) {
            Intent intent = new Intent(this, CommonAgreementActivity.class);
            intent.putExtra(CommonAgreementActivity.AGREEMENT_URL, Constants.YSZC);
            startActivity(intent);
        } else if (v == btn_next) {
            // Going on requires the checkbox to be ticked. Storing the flag makes every later
            // onResume skip the terms panel.
            if (!cb_terms.isChecked()) {
                toast(R.string.nbxxtyyxy);
            } else {
                ll_protocol.setVisibility(View.GONE);
                btn_next.setVisibility(View.GONE);
                Pref.getPreferences(getApp()).edit().putBoolean("USER_PROTOCOL", true).apply();
                requestAllPermission();
            }
        }
    }

    @Override
    public void permissionSuccess() {
        runOnSafeUiThread(new Runnable() {
            @Override
            public void run() {
                iv_splash.setVisibility(View.VISIBLE);
                tv_msg.setText(R.string.zzjczxbb);
                welcomePresenter.checkVersion();
            }
        });
    }

    @Override
    public void onCheckVersionFinish() {
        runOnSafeUiThread(new Runnable() {
            @Override
            public void run() {
                tv_msg.setText(R.string.zzdl);
            }
        });
        // Only the status text is moved to the UI thread; checkToken runs on whichever thread
        // delivered this callback.
        welcomePresenter.checkToken();
    }

    @Override
    public void onTokenError() {
        // A failed token sends the user to the login screen and closes every activity of this
        // task.
        startActivity(new Intent(this, LoginActivity.class));
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public void onTokenSuccess() {
        gotoNext();
    }

    @Override
    public void showUpgradeMessage(boolean force, final String downloadUrl, String content) {
        alert(getString(R.string.bbgx), "" + content, getString(R.string.gx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApp(downloadUrl);
            }
        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (force) {
                    ActivityCompat.finishAffinity(WelcomeActivity.this);
                } else {
                    onCheckVersionFinish();
                }
            }
        });
    }

    @Override
    public void showErrorDialogAndExit(final String msg) {
        // The only way out of this dialog is closing the app.
        alert(getString(R.string.ts), msg, getString(R.string.qd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.finishAffinity(WelcomeActivity.this);
            }
        });
    }

    @Override
    public void showNetworkDialog() {
        // Opening wireless settings leaves this activity in place. On return, onResume runs again:
        // on Android 6.0 and later, with all permissions granted, it reaches permissionSuccess and
        // checks the version once more.
        alert(getString(R.string.ts), getString(R.string.wlcxyc), getString(R.string.qsz), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        }, getString(R.string.qx), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.finishAffinity(WelcomeActivity.this);
            }
        });
    }

    /**
     * Any failure counts as a mismatch: an unreadable archive, no signatures, a different package
     * name, or an exception. Signatures are compared as sets, so their order does not matter. For
     * example, an archive signed with {A} matches an installed {A}, but an archive signed with {A,
     * B} does not.
     */
    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    private void downloadApp(String downloadUrl) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setTitle(R.string.zzxz);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // The file name is the MD5 of the URL, so the same URL always maps to the same path under
        // apks/. Missing parent directories are created before the download starts.
        File downloadFile = new File(Constants.APP_MAIN_DIR.getAbsolutePath() + "/apks/" + Md5Util.MD5(downloadUrl) + ".apk");
        if (!downloadFile.getParentFile().exists()) {
            downloadFile.getParentFile().mkdirs();
        }
        HttpUtil.asynDownloadToFile(downloadUrl, downloadFile, true, false, new DownloadCallBack() {
            @Override
            public void onDownloading(final long currentSize, final long allSize) {
                runOnSafeUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is counted in KiB against the max set in onDownloadStart. For
                        // example, 512000 of 1024000 bytes shows "50%" with progress 500 of a max
                        // of 1000.
                        pd.setMessage((currentSize * 100 / allSize) + "%");
                        pd.setProgress((int) currentSize / 1024);
                    }
                });

            }

            @Override
            public void onDownloadStart(long allSize) {
                runOnSafeUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.setMax((int) allSize / 1024);
                    }
                });
            }

            @Override
            public void onSuccess(File file) {
                // A mismatched APK is deleted and the dialog is closed. The user stays on this
                // screen and no further step is taken.
                if (!isSignedAsThisApp(file)) {
                    file.delete();
                    runOnSafeUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                        }
                    });
                    return;
                }
                // Opens the system package installer on the file. After that, the dialog is closed
                // and every activity of this task is finished.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(intent);
                runOnSafeUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        ActivityCompat.finishAffinity(WelcomeActivity.this);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // A failed download shows the error message and closes the dialog, with no retry.
                toast(msg);
                runOnSafeUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                });
            }
        });
    }

}
