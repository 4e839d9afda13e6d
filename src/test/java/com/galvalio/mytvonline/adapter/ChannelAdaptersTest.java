/*
 * Robolectric tests drive five channel-list adapters through the shared Rows host. Each test
 * builds channel models, binds an adapter to a RecyclerView, then checks row text, visibility and
 * colors and the listener calls that Rows records. The channels() fixture has two channels: one
 * with archive, favourite and a current programme, and one locked with no icon and no EPG, so
 * every adapter meets both branches. Listener lambdas forward their arguments to Rows.rec, and
 * h.last() reads the newest call, so each assertion on it must follow the click or focus that
 * caused it.
 */
package com.galvalio.mytvonline.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.fragment.LiveVerticalGridView;
import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.EPGEvent;
import com.galvalio.mytvonline.models.LiveChannelWithEpgModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The live channel lists: add-channel picker, history side list, the two channel lists, the manual list. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdaptersTest {
    /**
     * JUnit builds a new instance for every test method, so the activity and the recorded calls
     * never carry over between tests.
     */
    final Rows h = new Rows();
    /**
     * Built from h.tv rather than the activity so it shares the non-touch mode that lets focus()
     * put focus on a row; the normal, channel and manual lists get it as their grid argument and
     * are bound into it.
     */
    final LiveVerticalGridView grid = new LiveVerticalGridView(h.tv);

    /**
     * EPGChannel is filled by Gson from JSON, as Rows.json explains. epg may be null, as for the
     * second fixture channel, which the normal list then shows as No Information.
     */
    static LiveChannelWithEpgModel channel(String json, List<EPGEvent> epg) {
        LiveChannelWithEpgModel m = new LiveChannelWithEpgModel();
        m.setLiveTVModel(Rows.json(json, EPGChannel.class));
        m.setEpg_list(epg);
        return m;
    }

    /**
     * Start and end are epoch milliseconds, the same scale as System.currentTimeMillis in
     * channels().
     */
    static EPGEvent event(String title, long start, long end) {
        EPGEvent e = new EPGEvent();
        e.setProgramme_title(title);
        e.setStart_time(start);
        e.setEnd_time(end);
        return e;
    }

    /** Two channels: the first with badges and a programme on now, the second with a lock, no icon and no EPG. */
    static List<LiveChannelWithEpgModel> channels() {
        // Times are relative to now, so News (from one hour ago to one hour ahead) is on air
        // whenever the test runs and Earlier has already ended; the tests expect News in
        // txt_program.
        long now = System.currentTimeMillis();
        // Copied into an ArrayList so tests can insert null placeholders, as the manual-list test
        // does; the fixed-size list from Arrays.asList rejects add.
        return new ArrayList<>(Arrays.asList(
                channel("{num:7,name:'One',stream_icon:'',tv_archive:1,is_favorite:true}",
                        Arrays.asList(event("Earlier", now - 7200000, now - 3600000), event("News", now - 3600000, now + 3600000))),
                channel("{num:8,name:'Two',is_lock:true}", null)));
    }

    @Test
    public void addChannelShowsCheckForUnsetFlagAndClickSendsToggledState() {
        // The flag array is shared with the adapter. Row 0 starts true and shows no check, row 1
        // starts false and shows one, and a click flips the entry in place, which the test then
        // reads back through checks[1].
        boolean[] checks = {true, false};
        List<LiveChannelWithEpgModel> list = channels();
        h.bind(new AddChannelRecyclerAdapter(h.activity, list, checks, (m, p, c) -> h.rec(m, p, c)));
        assertEquals("Two", h.text(1, R.id.channel_name));
        assertEquals(GONE, h.visibility(0, R.id.image_check));
        assertEquals(VISIBLE, h.visibility(1, R.id.image_check));
        // Clicking row 1 passes (model, 1, true) to the listener, sets checks[1] and hides that
        // row's check image.
        h.click(1);
        assertEquals(Arrays.asList(list.get(1), 1, true), h.last());
        assertTrue(checks[1]);
        assertEquals(GONE, h.visibility(1, R.id.image_check));
        // Focusing row 0 switches its name text to the fixed color the test expects.
        h.focus(0);
        assertEquals(0xff000000, h.color(0, R.id.channel_name));
    }

    @Test
    public void historyListFramesChannelsAndTakesFocusOnlyAfterSetFocus() {
        // The adapter frames the two channels with extra rows, so five positions exist: headers at
        // 0 and 1, the channels at 2 and 3, and Clear at 4.
        ChannelHistoryRecyclerAdapter a = h.bind(new ChannelHistoryRecyclerAdapter(h.activity, channels(), (p, c) -> h.rec(p, c)));
        String[] shown = new String[a.getItemCount()];
        for (int i = 0; i < shown.length; i++) shown[i] = h.text(i, R.id.txt_name);
        assertEquals(Arrays.asList("TV Channels", "History", "One", "Two", "Clear"), Arrays.asList(shown));
        // Rows cannot take focus before setFocus(true); after it, focusing row 3 reports (3,
        // false), and clicking Clear reports (4, true).
        assertFalse(h.row(3).isFocusable());
        a.setFocus(true);
        h.focus(3);
        assertEquals(Arrays.asList(3, false), h.last());
        h.click(4);
        assertEquals(Arrays.asList(4, true), h.last());
    }

    @Test
    public void normalListShowsProgrammeAndBadgesAndMovesSelectionOnlyWithoutDownload() {
        List<LiveChannelWithEpgModel> list = channels();
        // The channel number comes from num and the programme from the EPG event on air; with no
        // EPG the row falls back to No Information.
        h.bind(grid, new ChannelNormalRecyclerAdapter(h.activity, list, grid, (m, p, c) -> h.rec(m, p, c)));
        assertEquals("7", h.text(0, R.id.channel_num));
        assertEquals("News", h.text(0, R.id.txt_program));
        assertEquals("No Information", h.text(1, R.id.txt_program));
        assertEquals(VISIBLE, h.visibility(0, R.id.catch_image));
        assertEquals(VISIBLE, h.visibility(0, R.id.fav_image));
        assertEquals(GONE, h.visibility(0, R.id.lock_image));
        assertEquals(GONE, h.visibility(1, R.id.fav_image));
        assertEquals(VISIBLE, h.visibility(1, R.id.lock_image));
        h.click(1);
        assertEquals(Arrays.asList(list.get(1), 1, true), h.last());
        // After a click, the clicked row's name turns yellow.
        int yellow = h.res(R.color.yellow);
        assertEquals(yellow, h.color(1, R.id.channel_name));
        // download_id is a static shared with every test. With it set to 3, a click on row 0 still
        // reaches the listener, but the yellow selection stays on row 1. The finally block puts
        // back -1 so later tests see the default.
        NewTVApp.download_id = 3;
        try {
            h.click(0);
            assertEquals(Arrays.asList(list.get(0), 0, true), h.last());
            assertEquals(yellow, h.color(1, R.id.channel_name));
        } finally {
            NewTVApp.download_id = -1;
        }
    }

    @Test
    public void channelListGreysTheDisabledRowAndReportsFocusAndClick() {
        List<LiveChannelWithEpgModel> list = channels();
        ChannelRecyclerAdapter a = h.bind(grid, new ChannelRecyclerAdapter(h.activity, list, grid, (m, p, c) -> h.rec(m, p, c)));
        assertEquals("One", h.text(0, R.id.channel_name));
        assertEquals("News", h.text(0, R.id.txt_program));
        assertEquals(VISIBLE, h.visibility(1, R.id.lock_image));
        // Disabling row 1 paints its background with disabled_color. Rows.bg reads it, which needs
        // a ColorDrawable background.
        a.setFocusDisable(1, true);
        assertEquals(h.res(R.color.disabled_color), Rows.bg(h.row(1)));
        h.focus(1);
        assertEquals(Arrays.asList(list.get(1), 1, false), h.last());
        h.click(1);
        // The click record need not be the newest call, so the test searches every recorded call
        // for it.
        assertTrue(h.calls.contains(Arrays.asList(list.get(1), 1, true)));
        assertEquals(h.res(R.color.yellow), h.color(1, R.id.channel_name));
    }

    @Test
    public void manualListDropsConsecutivePlaceholdersAndMovesTheCheck() {
        List<LiveChannelWithEpgModel> list = channels();
        // list is now One, null, null, Two. setChannelData with true drops the two consecutive
        // nulls before appending the single channel from more, which leaves One, Two, Two: three
        // items.
        list.add(1, null);
        list.add(1, null);
        ManualChannelRecyclerAdapter a = new ManualChannelRecyclerAdapter(h.activity, list, grid, (m, p, c) -> h.rec(m, p, c));
        List<LiveChannelWithEpgModel> more = channels();
        a.setChannelData(more.subList(1, 2), true);
        assertEquals(3, a.getItemCount());
        h.bind(grid, a);
        assertEquals("Two", h.text(1, R.id.channel_name));
        assertEquals("Two", h.text(2, R.id.channel_name));
        assertEquals("News", h.text(0, R.id.txt_program));
        // Unlike the normal list, the manual list hides the catch-up badge for the archived
        // channel, and row 0 starts with its check shown.
        assertEquals(GONE, h.visibility(0, R.id.catch_image));
        assertEquals(VISIBLE, h.visibility(0, R.id.image_check));
        // Clicking row 2 reports the appended model more.get(1) and moves the only check from row
        // 0 to row 2.
        h.click(2);
        assertEquals(Arrays.asList(more.get(1), 2, true), h.last());
        assertEquals(GONE, h.visibility(0, R.id.image_check));
        assertEquals(VISIBLE, h.visibility(2, R.id.image_check));
        h.focus(1);
        // Matching list.get(1) against the reported model expects the placeholders to have been
        // removed from the caller's own list.
        assertEquals(Arrays.asList(list.get(1), 1, false), h.last());
    }
}
