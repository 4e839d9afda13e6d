/*
 * Binds the two TV-guide adapters to one guide each and checks the titles and widths of the cells
 * in each row's strip. The tvguide adapter works over EPGModel and the xc adapter over EPGEvent.
 * Both get the window T0 to END: programmes outside it are dropped, gaps become "No Information"
 * cells, and the tests check which listener callbacks fire and with which programme.
 */
package com.galvalio.mytvonline.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.adapter.Rows;
import com.galvalio.mytvonline.models.EPGChannel;
import com.galvalio.mytvonline.models.EPGEvent;
import com.galvalio.mytvonline.models.EPGModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The two TV-guide adapters: one row per channel, a strip of programme cells over a two-hour window. */
@RunWith(RobolectricTestRunner.class)
public class EpgAdaptersTest {
    /**
     * Programme times below are minute offsets from T0, so programme("A", 30, 60) runs from T0+30
     * min to T0+60 min within the 120-minute window.
     */
    static final long T0 = 1_700_000_000_000L, MIN = 60_000L, END = T0 + 120 * MIN;
    final Rows h = new Rows();
    final List<EPGChannel> channels = Arrays.asList(Rows.json("{name:'One',stream_icon:''}", EPGChannel.class),
            Rows.json("{name:'Two'}", EPGChannel.class));

    static EPGModel programme(String title, long from, long to) {
        EPGModel m = new EPGModel();
        m.setProgramme_title(title);
        m.setStart_time(T0 + from * MIN);
        m.setEnd_time(T0 + to * MIN);
        return m;
    }

    LinearLayout strip(int row) {
        return h.row(row).findViewById(R.id.horizontal_relative_view);
    }

    List<String> cells(int row) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip(row).getChildCount(); i++)
            titles.add(((TextView) strip(row).getChildAt(i).findViewById(R.id.text)).getText().toString());
        return titles;
    }

    int width(int row, int cell) {
        return strip(row).getChildAt(cell).getLayoutParams().width;
    }

    @Test
    public void guideFillsTheWindowAroundVisibleProgrammesAndReportsSelectAndClick() {
        EPGModel a = programme("A", 30, 60), b = programme("B", 60, 90);
        // "Old" ends an hour before T0, and "A again" starts with A and lies inside it; cells(0)
        // shows that both are dropped.
        List<EPGModel> first = Arrays.asList(programme("Old", -120, -60), a, programme("A again", 30, 45), b);
        EPGData data = new EPGData(channels, Arrays.asList(first, Collections.emptyList()));
        h.bind(new EpgTVAdapter(h.activity, data, T0, END, b, 0, new EpgTVAdapter.adapterInterface() {
            public void onSelect(EPGChannel c, EPGModel e, int p) { h.rec("select", c, e, p); }
            public void onClick(EPGChannel c, EPGModel e, int p) { h.rec("click", c, e, p); }
            public void onLongClick(int p) { h.rec("long", p); }
            public void onScroll(int x) { h.rec("scroll", x); }
        }));
        // Binding reports b, the programme passed to the constructor, through onSelect for row 0.
        assertTrue(h.calls.contains(Arrays.asList("select", channels.get(0), b, 0)));
        assertEquals("Two", h.text(1, R.id.text_channel_name));
        // The gap from T0 to A's start is 30 minutes, so its filler gets half of getChannelWidth;
        // B ends 30 minutes before END, which leaves one more filler.
        assertEquals(Arrays.asList("No Information", "A", "B", "No Information"), cells(0));
        assertEquals(EpgTVAdapter.getChannelWidth(h.activity) / 2, width(0, 0));
        assertEquals(Collections.nCopies(5, "No Information"), cells(1));
        // Cell 1 is A, so the click carries A and not the filler before it.
        strip(0).getChildAt(1).performClick();
        assertEquals(Arrays.asList("click", channels.get(0), a, 0), h.last());
        strip(1).getChildAt(0).performLongClick();
        assertEquals(Arrays.asList("long", 1), h.last());
    }

    static EPGEvent event(String title, long from, long to) {
        EPGEvent e = new EPGEvent();
        e.setProgramme_title(title);
        e.setStart_time(T0 + from * MIN);
        e.setEnd_time(T0 + to * MIN);
        return e;
    }

    @Test
    public void xcGuideFillsTheGapBeforeTheLastProgrammeAndClipsIt() {
        // C runs past END, and nothing covers minutes 60 to 90.
        List<EPGEvent> events = Arrays.asList(event("A", 0, 30), event("B", 30, 60), event("C", 90, 150));
        com.galvalio.mytvonline.activities.xc.tvguide.EPGData data =
                new com.galvalio.mytvonline.activities.xc.tvguide.EPGData(channels.subList(0, 1), Collections.singletonList(events));
        h.bind(new com.galvalio.mytvonline.activities.xc.tvguide.EpgTVAdapter(h.activity, data, T0, END, null, 0,
                new com.galvalio.mytvonline.activities.xc.tvguide.EpgTVAdapter.adapterInterface() {
                    // Records the title and start rather than the event, because a filler's event
                    // is made by the adapter and not by this test.
                    public void onClick(EPGChannel c, EPGEvent e, int p) { h.rec("click", c, e.getProgramme_title(), e.getStart_time(), p); }
                    public void onSelect(EPGChannel c, EPGEvent e, int p) { h.rec("select", c, e, p); }
                    public void onScroll(int x) { h.rec("scroll", x); }
                    public void onLongClick(int p) { h.rec("long", p); }
                }));
        // The filler covers minutes 60 to 90 and C is clipped to 90 to 120, so both cells are half
        // of getChannelWidth wide.
        assertEquals(Arrays.asList("A", "B", "No Information", "C"), cells(0));
        int halfHour = com.galvalio.mytvonline.activities.xc.tvguide.EpgTVAdapter.getChannelWidth(h.activity) / 2;
        // Keeps the width checks below from passing on zero widths.
        assertTrue(halfHour > 0);
        assertEquals(halfHour, width(0, 2));
        assertEquals(halfHour, width(0, 3));
        View filler = strip(0).getChildAt(2);
        filler.performClick();
        // The filler's event starts at the start of the gap, T0 + 60 minutes.
        assertEquals(Arrays.asList("click", channels.get(0), "No Information", T0 + 60 * MIN, 0), h.last());
    }
}
