/*
 * Builds the resource screens with no server or login and checks their titles and empty lists, and
 * that Resource2Activity finishes at once when started without a KEY_RES_TYPE extra.
 */
package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.jalsatec.zhjj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceActivityTest {

    @Test
    public void resourceListsOpenWithTheirTitlesAndResource2NeedsAType() {
        ResourceActivity resource = Robolectric.buildActivity(ResourceActivity.class).setup().get();
        assertEquals("物资分布", resource.getTitle().toString());
        // With nothing loaded the expandable list has zero groups.
        assertEquals(0, ((ExpandableListView) resource.findViewById(R.id.elv_resource)).getExpandableListAdapter().getGroupCount());

        Resource2Activity aed = startResource2(Resource2Activity.TYPE_AED);
        assertEquals("AED分布", aed.getTitle().toString());
        assertEquals(0, ((ListView) aed.findViewById(R.id.lv_resource)).getAdapter().getCount());
        // A start that carries a type must stay open, unlike the one without a type at the end.
        assertFalse(aed.isFinishing());
        assertEquals("急救箱分布", startResource2(Resource2Activity.TYPE_AID_BOX).getTitle().toString());

        // No intent extras are given here, so the missing type makes the screen finish during
        // setup.
        assertTrue(Robolectric.buildActivity(Resource2Activity.class).setup().get().isFinishing());
    }

    /**
     * Starts Resource2Activity with the given type as its KEY_RES_TYPE extra.
     */
    private Resource2Activity startResource2(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Resource2Activity.class)
                .putExtra(Resource2Activity.KEY_RES_TYPE, type);
        return Robolectric.buildActivity(Resource2Activity.class, intent).setup().get();
    }
}
