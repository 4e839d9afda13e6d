/*
 * Drives the live-TV fragment of the stalker home screen under Robolectric, against a stub portal
 * started before each test and stopped after it. Each test logs in with connectStalker. open()
 * then builds the home screen and keeps the fragment it shows. choose() clicks a category row and
 * then a channel row, each found by its text. A choice is checked in two ways: the next activity
 * the home screen started must be MultiViewNewActivity, and storedChannel() must turn the saved
 * category and channel positions back into the chosen channel's name.
 */
package com.galvalio.mytvonline;

import static com.galvalio.mytvonline.HomeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galvalio.mytvonline.activities.stalker.HomeActivity;
import com.galvalio.mytvonline.activities.stalker.MultiViewNewActivity;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.EPGModel;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Job 9: the live fragment lists channels with the programme on now; a channel chosen opens
 * MultiViewNewActivity on that channel.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {
    /**
     * prefs is built from this same application when the fields are set up, so it reads the
     * preferences the screens under test write.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);
    /**
     * Both fields are set only by open(), so choose() and the row lookups need open() to have run
     * first.
     */
    private HomeActivity home;
    private Fragment live;

    @Before
    public void setUp() throws Exception {
        StubPortal.start();
        // The login comes before any screen is built, so the home screen starts on the stub's
        // categories and channels.
        StubPortal.connectStalker();
    }

    @After
    public void tearDown() {
        StubPortal.stop();
    }

    /**
     * A second call builds a new HomeActivity and replaces both fields; the first test uses this
     * to check that the stored category survives a relaunch.
     */
    private void open() {
        home = home();
        live = shown(home);
    }

    /** Picks the category, then the channel, by name. */
    private void choose(String category, String channel) {
        // The category is clicked first, so the channel list shows that category's channels before
        // a channel row is looked up by name.
        row(live.getView().findViewById(R.id.recycler_category), R.id.txt_category_name, category).performClick();
        row(live.getView().findViewById(R.id.recycler_channel), R.id.channel_name, channel).performClick();
    }

    /** The channel MultiViewNewActivity plays: the stored positions in the stored categories. */
    private String storedChannel() {
        // Reads the saved category list and indexes it by the saved category position, then
        // indexes that category's Realm channels by the saved channel position; a position out of
        // range makes get throw and the test fail.
        String category_id = prefs.getSharedPreferenceLiveCategory().get(prefs.getSharedPreferenceLiveCategoryPos()).getId();
        return GetRealmModels.getLiveChannelByCategory(app, category_id).get(prefs.getSharedPreferenceLiveChannelPos()).getLiveTVModel().getName();
    }

    private void assertPlayerStarted() {
        // getNextStartedActivity removes the intent it returns, so each call sees a new start;
        // with no start, the null intent fails the test here.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MultiViewNewActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void chosenChannelOpensTheMultiScreenPlayerOnIt() {
        open();
        // Nothing stored yet: the stored category position defaults to 1 (Sports).
        assertEquals("Sports(2)", text(live.getView(), R.id.txt_current_category));
        // Each channel shows the programme on now from the EPG the login loaded (Little Lab has none).
        StubPortal.waitUntil(() -> Realm.getDefaultInstance().where(EPGModel.class).findAll().size() > 0);
        // Switching to Kids shows its two channels. Cartoon Cove's programme depends on the clock,
        // so any of its three titles is accepted.
        row(live.getView().findViewById(R.id.recycler_category), R.id.txt_category_name, "Kids").performClick();
        View cove = row(live.getView().findViewById(R.id.recycler_channel), R.id.channel_name, "Cartoon Cove");
        assertTrue(Arrays.asList("Tiny Rockets", "Paper Boats", "The Counting Owl").contains(text(cove, R.id.txt_program)));
        View lab = row(live.getView().findViewById(R.id.recycler_channel), R.id.channel_name, "Little Lab");
        // A channel with no EPG rows shows the no_infomation string in place of a programme title.
        assertEquals(app.getString(R.string.no_infomation), text(lab, R.id.txt_program));
        lab.performClick();
        assertPlayerStarted();
        // The click saved Kids and Little Lab's index as positions, so resolving them gives the
        // chosen name back.
        assertEquals("Little Lab", storedChannel());

        open(); // Home opens again on the stored category
        assertEquals("Kids(2)", text(live.getView(), R.id.txt_current_category));
    }

    @Test
    public void lockedChannelAsksForPin() {
        // The lock is set in Realm before the screen opens, so the channel list is built with City
        // Report already locked.
        GetRealmModels.setLockChannel(app, GetRealmModels.getChannelByName(app, "City Report"), true);
        open();
        choose("News", "City Report");
        DialogFragment lock = dialog(live, "fragment_lock");
        // A wrong PIN shows the pin_incorrect toast and starts nothing, and the same dialog then
        // takes the right PIN.
        pin(lock, "9999");
        assertEquals(app.getString(R.string.pin_incorrect), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // No PIN is stored in this test, and 0000 is accepted.
        pin(lock, "0000");
        assertPlayerStarted();
        assertEquals("City Report", storedChannel());
    }
}
