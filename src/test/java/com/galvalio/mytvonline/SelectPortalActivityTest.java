/*
 * Tests the playlist chooser screen without contacting a portal. Playlists are written straight
 * into Realm and the playlist file, then the screen is launched with an is_home extra. choose()
 * clicks a list row, then an item of the options dialog that click opens, idling the main looper
 * before and after the clicks. The tests check that playlists come back from the file once Realm
 * is emptied, that edit, delete and connect each act on the chosen row, and that Back starts the
 * home screen only when is_home was true.
 */
package com.galvalio.mytvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.activities.stalker.ConnectingActivity;
import com.galvalio.mytvonline.activities.stalker.HomeActivity;
import com.galvalio.mytvonline.activities.stalker.SelectPortalActivity;
import com.galvalio.mytvonline.activities.xc.EditXCPlaylistActivity;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.PlayListModel;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectPortalActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * is_home says whether the chooser was opened from the home screen, which decides where Back
     * goes.
     */
    private SelectPortalActivity launch(boolean is_home) {
        return Robolectric.buildActivity(SelectPortalActivity.class,
                new Intent(app, SelectPortalActivity.class).putExtra("is_home", is_home)).setup().get();
    }

    /** Clicks a row of the list, then an entry of its options (connect, edit, delete). */
    private void choose(SelectPortalActivity activity, int row, int option) {
        // Idling first lets the RecyclerView lay out and bind its rows;
        // findViewHolderForAdapterPosition returns null for a row not yet bound.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.portal_recyclerview);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The options list is the latest AlertDialog shown; clickOnItem clicks the item at that
        // index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The domain is never contacted here, because connect only starts ConnectingActivity, which is
     * not run; only the name and the stalker flag matter.
     */
    private static PlayListModel playlist(String name, boolean is_stalker) {
        PlayListModel model = new PlayListModel();
        model.setName(name);
        model.setDomain("http://127.0.0.1:9/c/");
        model.setIs_stalker(is_stalker);
        return model;
    }

    @Test
    public void launchRestoresTheSavedPlaylistsAndConnectsEditsDeletes() {
        GetRealmModels.addModelToRealm(app, playlist("Alpha", true));
        GetRealmModels.addModelToRealm(app, playlist("Beta", false));
        // Both playlists are written to the file, so emptying Realm afterwards leaves the file as
        // their only copy.
        GetRealmModels.saveToFile(app);
        // A new start: only the playlist file is left.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(PlayListModel.class).findAll().deleteAllFromRealm());

        SelectPortalActivity activity = launch(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows show the launch read both playlists back from the file.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.portal_recyclerview)).getAdapter().getItemCount());

        // Editing row 1, Beta, an XC playlist, starts the XC editor with pos 0 and saves the
        // stalker flag as false.
        choose(activity, 1, 1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditXCPlaylistActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(0, edit.getIntExtra("pos", -1));
        assertFalse(new SharedPreferenceHelper(app).getSharedPreferenceIsStalker());

        // Deleting row 0 removes Alpha: after getPlaylistModelsFromDevice reloads the list, only
        // Beta is left.
        choose(activity, 0, 2);
        GetRealmModels.getPlaylistModelsFromDevice(app);
        List<PlayListModel> left = GetRealmModels.getPlayListModels(app);
        assertEquals(1, left.size());
        assertEquals("Beta", left.get(0).getName());

        // Beta is now row 0. Connecting to it starts ConnectingActivity, records Beta as the last
        // playlist and finishes the chooser.
        choose(activity, 0, 0);
        assertEquals(ConnectingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Beta", GetRealmModels.getLastPlayListModel(app).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesHomeOnlyWhenOpenedFromHome() {
        // Opened from home, Back starts HomeActivity and finishes; opened at start, it only
        // finishes.
        SelectPortalActivity fromHome = launch(true);
        fromHome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), shadowOf(fromHome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromHome.isFinishing());

        SelectPortalActivity atStart = launch(false);
        atStart.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(atStart).getNextStartedActivity());
        assertTrue(atStart.isFinishing());
    }
}
