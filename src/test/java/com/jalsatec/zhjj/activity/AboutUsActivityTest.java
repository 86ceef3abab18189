/*
 * Checks the about screen without a server: the version label it shows, and that each of its two
 * rows starts CommonAgreementActivity with its own URL extra.
 */
package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheVersionAndBothRowsOpenTheirAgreement() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("v1.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        activity.findViewById(R.id.ll_yhxy).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so the second
        // click's intent is read fresh rather than this one again.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonAgreementActivity.class.getName(), terms.getComponent().getClassName());
        // Row ll_yhxy must carry Constants.YHXY and row ll_yszc Constants.YSZC; swapping them
        // fails these checks.
        assertEquals(Constants.YHXY, terms.getStringExtra(CommonAgreementActivity.AGREEMENT_URL));

        activity.findViewById(R.id.ll_yszc).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonAgreementActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(Constants.YSZC, privacy.getStringExtra(CommonAgreementActivity.AGREEMENT_URL));
    }
}
