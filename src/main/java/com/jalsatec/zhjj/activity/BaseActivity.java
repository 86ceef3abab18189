package com.jalsatec.zhjj.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jalsatec.android.libs.activity.BaseAppCompatActivity;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.R;

/**
 * Base of the app's screens. Subclasses build their screen in onActivityCreated, which runs at the
 * end of onCreate, and call initToolbar once their layout (holding R.id.toolbar) is set.
 */
public abstract class BaseActivity extends BaseAppCompatActivity {

    protected Toolbar toolbar = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onActivityCreated(savedInstanceState);
    }

    protected abstract void onActivityCreated(@Nullable Bundle savedInstanceState);

    /**
     * Makes R.id.toolbar the action bar with the back arrow shown; the arrow finishes the screen
     * (see onOptionsItemSelected).
     */
    protected void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The cast holds only while the application class is App.
     */
    public App getApp() {
        return (App) getApplication();
    }
}
