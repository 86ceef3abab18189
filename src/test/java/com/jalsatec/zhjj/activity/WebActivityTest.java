/*
 * Checks that the web screen loads the URL it is given, and that back first steps through the page
 * history and finishes the screen only when none is left.
 */
package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheUrlAndBackWalksThePageHistoryBeforeClosing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.KEY_URL, Constants.YHXY);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(Constants.YHXY, shadowOf(webView).getLastLoadedUrl());

        // The shadow starts with no history, so two entries are pushed to make one step back
        // possible.
        shadowOf(webView).pushEntryToHistory(Constants.YHXY);
        shadowOf(webView).pushEntryToHistory(Constants.YSZC);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(Constants.YHXY, webView.getUrl());
        assertFalse(activity.isFinishing());

        // Now at the first entry, back cannot go further: goBack is not called again and the
        // activity finishes.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
