/*
 * Adds an XC playlist with StubPortal.addXc, then reopens EditXCPlaylistActivity with pos 0 to
 * edit it. In edit mode the name is shown but disabled, and the username is filled in from the
 * saved entry. Changing the password and pressing connect updates that same Realm entry instead of
 * adding a second one. Both the add and the edit start ConnectingActivity.
 */
package com.galvalio.mytvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galvalio.mytvonline.activities.stalker.ConnectingActivity;
import com.galvalio.mytvonline.activities.xc.EditXCPlaylistActivity;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.models.PlayListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditXCPlaylistActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addsThenEditsAnXcPlaylist() {
        EditXCPlaylistActivity added = StubPortal.addXc("Box", "http://127.0.0.1:9", "user", "pass");
        assertEquals(ConnectingActivity.class.getName(), shadowOf(added).getNextStartedActivity().getComponent().getClassName());

        // pos 0 is the index of the playlist just added, the only one stored.
        EditXCPlaylistActivity edit = Robolectric.buildActivity(EditXCPlaylistActivity.class,
                new Intent(app, EditXCPlaylistActivity.class).putExtra("pos", 0)).setup().get();
        EditText name = edit.findViewById(R.id.txt_name);
        assertEquals("Box", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals("user", ((EditText) edit.findViewById(R.id.txt_username)).getText().toString());
        ((EditText) edit.findViewById(R.id.txt_password)).setText("pass2");
        edit.findViewById(R.id.btn_connect).performClick();
        assertEquals(ConnectingActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        GetRealmModels.getPlaylistModelsFromDevice(app);
        List<PlayListModel> saved = GetRealmModels.getPlayListModels(app);
        // One entry, not two: the edit replaced the password and kept the domain and the XC type.
        assertEquals(1, saved.size());
        assertEquals("pass2", saved.get(0).getPassword());
        assertEquals("http://127.0.0.1:9", saved.get(0).getDomain());
        assertFalse(saved.get(0).isIs_stalker());
    }
}
