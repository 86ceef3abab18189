/*
 * Shows the about screen with the app version and two rows that open CommonAgreementActivity. Each
 * row passes a different agreement URL from Constants under the AGREEMENT_URL extra.
 */
package com.jalsatec.zhjj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalsatec.android.libs.utils.SystemUtil;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private ViewGroup ll_ad;
    private TextView tv_version;
    private LinearLayout ll_yhxy;
    private LinearLayout ll_yszc;

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The layout must be set before the getView lookups below, or they find no views.
        setContentView(R.layout.activity_about_us);
        this.initToolbar();
        this.setTitle(R.string.gywm);
        ll_ad = getView(R.id.ll_ad);
        tv_version = getView(R.id.tv_version);
        ll_yhxy = getView(R.id.ll_yhxy);
        ll_yszc = getView(R.id.ll_yszc);
        // For example, version "1.2.0" is shown as "v1.2.0".
        tv_version.setText("v" + SystemUtil.getVersion(this));
        ll_yhxy.setOnClickListener(this);
        ll_yszc.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        // Clicks are matched by comparing the view with the stored row references, and clicks on
        // any other view are ignored.
        if(v == ll_yszc){
            Intent intent = new Intent(AboutUsActivity.this, CommonAgreementActivity.class);
            intent.putExtra(CommonAgreementActivity.AGREEMENT_URL, Constants.YSZC);
            startActivity(intent);
        }else if(v == ll_yhxy){
            Intent intent = new Intent(AboutUsActivity.this, CommonAgreementActivity.class);
            intent.putExtra(CommonAgreementActivity.AGREEMENT_URL, Constants.YHXY);
            startActivity(intent);
        }
    }

}
