/*
 * Checks that the agreement screen loads the URL passed in its AGREEMENT_URL extra and sets its
 * toolbar title from the page each time a page finishes, with no server involved.
 */
package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonAgreementActivityTest {

    @Test
    public void loadsItsUrlAndTheTitleFollowsThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonAgreementActivity.class)
                .putExtra(CommonAgreementActivity.AGREEMENT_URL, Constants.YSZC);
        CommonAgreementActivity activity = Robolectric.buildActivity(CommonAgreementActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_agreement);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(Constants.YSZC, shadowOf(webView).getLastLoadedUrl());

        // Robolectric's WebView titles a page with its URL
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Constants.YSZC);
        // The title is checked right after the screen's own WebViewClient handled the finished
        // page, so the update must happen within that callback.
        assertEquals(Constants.YSZC, toolbar.getTitle().toString());

        // Pushing YHXY onto the history makes it the current page, so the title must follow the
        // second page instead of keeping the first.
        shadowOf(webView).pushEntryToHistory(Constants.YHXY);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Constants.YHXY);
        assertEquals(Constants.YHXY, toolbar.getTitle().toString());
    }
}
