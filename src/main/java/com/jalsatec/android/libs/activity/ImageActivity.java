/*
 * Activity that displays one image whose URL arrives as the KEY_URL intent extra. showImage is the
 * entry point: it packs the URL into an intent and starts the activity from the given Context.
 * onCreate finishes at once when the extra is missing or empty; otherwise ImageLoader loads the
 * URL into the layout's image view.
 */
package com.jalsatec.android.libs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jalsatec.android.libs.R;
import com.jalsatec.android.libs.image.ImageLoader;
import com.jalsatec.android.libs.utils.TextUtils;

public class ImageActivity extends BaseAppCompatActivity {

    public static final String KEY_URL = "KEY_URL";

    private ImageView iv_image = null;
    private String url = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image);

        this.iv_image = this.getView(R.id.iv_image);

        this.url = this.getIntent().getStringExtra(KEY_URL);
        if (TextUtils.isEmptyOrNull(this.url)) {
            // finish does not end onCreate early; the else branch is what keeps the loader from
            // running without a URL.
            this.finish();
        } else {
            ImageLoader.loadImageFromUrl(this.url, this.iv_image);
        }
    }

    public static void showImage(Context context, String url) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

}
