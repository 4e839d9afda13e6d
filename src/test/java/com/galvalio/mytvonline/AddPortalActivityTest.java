/*
 * Drives AddPortalActivity under Robolectric the way a user would: it pages through the
 * description images with D-pad right, then picks one of the options in the list. openOptions
 * brings the screen to the options, clickOption presses a row and idles the main looper so posted
 * work runs, and enterKey picks the third row and submits a key in the dialog tagged
 * "fragment_number". The first test checks that the first option opens EditPortalActivity for a
 * new entry. The second submits a refused key code and then an accepted one against the server at
 * the URL StubPortal.start returns, and checks the toast, the started SelectPortalActivity and the
 * saved playlist.
 */
package com.galvalio.mytvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.activities.stalker.AddPortalActivity;
import com.galvalio.mytvonline.activities.stalker.EditPortalActivity;
import com.galvalio.mytvonline.activities.stalker.SelectPortalActivity;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.PlayListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddPortalActivityTest {
    /**
     * The application context, used to read the same shared preferences and Realm playlists that
     * the activity writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Pages right through the six description images; the sixth press shows the options. */
    private AddPortalActivity openOptions() {
        AddPortalActivity activity = Robolectric.buildActivity(AddPortalActivity.class).setup().get();
        // The assertion runs before each press, so the image must still be visible for all six
        // presses and may give way to the list only after the last one.
        for (int i = 0; i < 6; i++) {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.image_description).getVisibility());
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // Idling lets the work posted by the sixth press run before callers read the list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void clickOption(AddPortalActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.add_recyclerview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // needs the list already shown by openOptions; otherwise the click throws
        // NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enterKey(AddPortalActivity activity, String key) {
        // Position 2 is the third option, the key-code one; clickOption's idle attaches the dialog
        // before its view is looked up by tag.
        clickOption(activity, 2);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("fragment_number");
        ((EditText) dialog.getView().findViewById(R.id.txt_key)).setText(key);
        dialog.getView().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void pagesThenOffersTheThreeWaysToAdd() {
        AddPortalActivity activity = openOptions();
        RecyclerView list = activity.findViewById(R.id.add_recyclerview);
        assertEquals(View.GONE, activity.findViewById(R.id.image_description).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Exactly three options: position 0 is checked below and position 2 is used by enterKey.
        assertEquals(3, list.getAdapter().getItemCount());

        clickOption(activity, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPortalActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 differs from the expected -1, so a missing extra fails the check
        // instead of passing.
        assertEquals(-1, intent.getIntExtra("pos", 0));
        // Picking this option also records in preferences that a stalker portal is being added.
        assertTrue(new SharedPreferenceHelper(app).getSharedPreferenceIsStalker());
    }

    @Test
    public void keyCodeImportsItsPortalOrToasts() throws Exception {
        String base = StubPortal.start();
        // The server is stopped in finally so that a failed assertion does not leave it running
        // for later tests.
        try {
            AddPortalActivity activity = openOptions();
            enterKey(activity, "999999");
            // The key's answer arrives asynchronously, so the test polls until a toast appears
            // rather than idling once.
            StubPortal.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Please put correct KeyCode", ShadowToast.getTextOfLatestToast());
            // A refused key leaves the screen open for another try.
            assertFalse(activity.isFinishing());

            // Idling first lets the work left over from the refused attempt run before the dialog
            // is opened again.
            shadowOf(Looper.getMainLooper()).idle();
            enterKey(activity, "123456");
            StubPortal.waitUntil(activity::isFinishing);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(SelectPortalActivity.class.getName(), intent.getComponent().getClassName());
            // false here, whereas Home's Playlists menu passes true (see HomeActivityTest).
            assertFalse(intent.getBooleanExtra("is_home", true));
            // The playlist list is reloaded from the device before it is read, the same pattern
            // the other tests follow before each read.
            GetRealmModels.getPlaylistModelsFromDevice(app);
            PlayListModel portal = GetRealmModels.getPlayListModels(app).get(0);
            assertEquals("Stub Portal", portal.getName());
            // The accepted key resolves to a portal on the same server, saved with "/c/" appended
            // to the base.
            assertEquals(base + "/c/", portal.getDomain());
            assertTrue(portal.isIs_stalker());
        } finally {
            StubPortal.stop();
        }
    }
}
