package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    @Test
    public void usersWithTheirAvatarsFilteredAsYouTypeAndDialledOnTap() {
        Backend.start();
        ContactsActivity contacts = Screens.click(Screens.openMain(), R.id.btn_contacts, ContactsActivity.class);
        ListView list = contacts.findViewById(R.id.lv_contacts);
        // The users arrive after a reply, so the count of 3 is awaited before any row is read.
        Backend.waitFor(() -> list.getCount() == 3);
        assertEquals("张伟 13800000001 " + R.mipmap.icon_online + ", 李娜 13800000002 " + R.mipmap.icon_offline
                + ", 王强 13800000003 " + R.mipmap.icon_offline, rows(list));

        EditText keywords = contacts.findViewById(R.id.et_keywords);
        // Filtering takes effect with no looper run, and matches a name character here and a cell
        // fragment with 0003 below.
        keywords.setText("李");
        assertEquals("李娜 13800000002 " + R.mipmap.icon_offline, rows(list));
        keywords.setText("0003");
        assertEquals("王强 13800000003 " + R.mipmap.icon_offline, rows(list));

        // With the 0003 filter the only row left is 13800000003, so position 0 dials that cell.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
        // Clearing the filter brings all three rows back, so position 1 is 13800000002; the old
        // row is handed to getView as the view to reuse.
        keywords.setText("");
        list.getAdapter().getView(1, row, list).findViewById(R.id.btn_call).performClick();
        assertEquals("tel:13800000002", shadowOf(contacts).getNextStartedActivity().getDataString());
    }

    /**
     * The shown rows as "name cell avatar-resource", comma separated.
     */
    private static String rows(ListView list) {
        // Each row is built fresh by the adapter with no view to reuse, and the avatar is given as
        // the resource id its drawable was created from.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            text.append(i > 0 ? ", " : "")
                    .append(((TextView) row.findViewById(R.id.tv_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_duty)).getText()).append(' ')
                    .append(shadowOf(((ImageView) row.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());
        }
        return text.toString();
    }
}
