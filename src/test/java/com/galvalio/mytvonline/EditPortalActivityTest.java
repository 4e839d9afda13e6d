package com.galvalio.mytvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.InputType;
import android.widget.EditText;

import com.galvalio.mytvonline.activities.stalker.ConnectingActivity;
import com.galvalio.mytvonline.activities.stalker.EditPortalActivity;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.models.PlayListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditPortalActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Compares the latest toast with the string resource and requires that no activity was
     * started.
     */
    private void assertRefused(EditPortalActivity activity, int toast) {
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void addsAPortalSavesItAndConnects() {
        EditPortalActivity activity = StubPortal.addStalker("Mine", "http://127.0.0.1:9/c/");
        assertEquals(ConnectingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The list is reloaded from the device before the last playlist is read.
        GetRealmModels.getPlaylistModelsFromDevice(app);
        PlayListModel saved = GetRealmModels.getLastPlayListModel(app);
        assertEquals("Mine", saved.getName());
        assertTrue(saved.isIs_stalker());
    }

    @Test
    public void emptyNameEmptyUrlAndTakenNameAreRefused() {
        assertRefused(StubPortal.addStalker("", "http://127.0.0.1:9/c/"), R.string.please_put_nickname);
        assertRefused(StubPortal.addStalker("Mine", ""), R.string.please_put_url);
        shadowOf(StubPortal.addStalker("Mine", "http://127.0.0.1:9/c/")).clearNextStartedActivities();
        // Taken in any case: Connecting marks and opens playlists by their name in any case.
        assertRefused(StubPortal.addStalker("mine", "http://127.0.0.1:8/c/"), R.string.this_name_exit);
        // Only the first "Mine" is stored: the two empty entries and the lower-case duplicate
        // added nothing.
        assertEquals(1, GetRealmModels.getPlayListModels(app).size());
    }

    @Test
    public void openedWithNoEntry_hideButtonShowsAndMasksTheUrl_connectAdds() {
        EditPortalActivity activity = Robolectric.buildActivity(EditPortalActivity.class).setup().get();
        EditText url = activity.findViewById(R.id.txt_url);
        // The URL opens masked, with the password variation bit set in its input type.
        assertTrue((url.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
        activity.findViewById(R.id.btn_hide).performClick();
        // One press shows it as plain text, with exactly TYPE_CLASS_TEXT.
        assertEquals(InputType.TYPE_CLASS_TEXT, url.getInputType());
        activity.findViewById(R.id.btn_hide).performClick();
        // A second press masks it again.
        assertFalse(url.getInputType() == InputType.TYPE_CLASS_TEXT);

        ((EditText) activity.findViewById(R.id.txt_name)).setText("Mine");
        url.setText("http://127.0.0.1:9/c/");
        activity.findViewById(R.id.btn_connect).performClick();
        assertEquals(ConnectingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        GetRealmModels.getPlaylistModelsFromDevice(app);
        assertEquals("Mine", GetRealmModels.getLastPlayListModel(app).getName());
    }
}
