/*
 * Checks that programme guide data reaches Realm after a stalker or an XC connection, and that
 * ConnectingActivity's two stop methods halt that loading. The loads finish asynchronously, so the
 * tests poll with StubPortal.waitUntil until seven channels have EPGModel rows, or wait a fixed
 * time before checking that nothing more arrived. channelsWithEpg reduces the stored programmes to
 * the set of their epg_channel_id values.
 */
package com.galvalio.mytvonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvalio.mytvonline.activities.stalker.ConnectingActivity;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.models.EPGEvent;
import com.galvalio.mytvonline.models.EPGModel;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EpgLoadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubPortal.start();
    }

    @After
    public void tearDown() {
        StubPortal.stop();
    }

    /** The channels (epg_channel_id) that have programmes in Realm. */
    private static Set<String> channelsWithEpg() {
        // A set, so the size counts channels rather than programmes.
        Set<String> ids = new HashSet<>();
        for (EPGModel model : Realm.getDefaultInstance().where(EPGModel.class).findAll()) {
            ids.add(model.getEpg_channel_id());
        }
        return ids;
    }

    /**
     * Waits in wall-clock time, giving the loads a chance to deliver before the check.
     */
    private static void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        StubPortal.waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void stalkerProgrammesLandInRealm() {
        StubPortal.connectStalker();
        // The seven channels with programmes, keyed by stream id.
        StubPortal.waitUntil(() -> channelsWithEpg().size() == 7);
        List<EPGEvent> events = GetRealmModels.getEpgEvents(app, GetRealmModels.getChannelByNumber(app, 1));
        assertFalse(events.isEmpty());
        // Any of channel 1's four titles is accepted, so the test does not depend on which
        // programme comes first.
        assertTrue(Arrays.asList("Morning Headlines", "Weather Now", "World Report", "Business Hour").contains(events.get(0).getProgramme_title()));
    }

    @Test
    public void xcProgrammesLandInRealm() {
        StubPortal.connectXc();
        StubPortal.waitUntil(() -> channelsWithEpg().size() == 7);
        List<EPGEvent> events = GetRealmModels.getEpgEvents(app, GetRealmModels.getChannelByNumber(app, 3));
        assertFalse(events.isEmpty());
        assertTrue(Arrays.asList("Match Day", "Goals of the Week", "Locker Room Talk").contains(events.get(0).getProgramme_title()));
    }

    @Test
    public void stopMethodsStopTheLoads() {
        ConnectingActivity xc = StubPortal.connectXc();
        // The stop comes right after connecting, before the loads can finish.
        xc.stopEpgService();
        waitMs(500);
        // At most the reply already under way lands.
        Set<String> left = channelsWithEpg();
        assertTrue(left.size() <= 1);

        ConnectingActivity stalker = StubPortal.connectStalker();
        stalker.stopStalkerEpgService();
        waitMs(500);
        // After the stalker stop, the set must equal what the XC stop left, so the stalker load
        // added no channel.
        assertEquals(left, channelsWithEpg());
    }
}
