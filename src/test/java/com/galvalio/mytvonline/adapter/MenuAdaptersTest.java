/*
 * Robolectric tests for the menu and recording adapters. Each one binds through Rows into a plain
 * RecyclerView on the TV context, drives it by click, focus or long click, and checks row text,
 * visibility, text color, drawables and the arguments Rows records. Most listeners pass (item,
 * position, clicked). The language list passes only a position, and the recording list adds a
 * fourth flag. Drawables are identified by the resource they were created from, through
 * Robolectric shadows.
 */
package com.galvalio.mytvonline.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.apps.SettingMenu;
import com.galvalio.mytvonline.apps.SideMenu;
import com.galvalio.mytvonline.models.RecordedFileModels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Menus: side menu, languages, recordings menu and list, settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuAdaptersTest {
    final Rows h = new Rows();

    @Test
    public void sideMenuFocusesFirstRowAndReportsClicks() {
        // The side menu gives its first row focus as soon as it is bound, without any focus()
        // call, and that row's text takes the black color.
        List<SideMenu> menu = Arrays.asList(new SideMenu(0, "Live TV"), new SideMenu(1, "Movies"));
        h.bind(new FragmentSelectAdapter(h.activity, menu, (m, p, c) -> h.rec(m, p, c)));
        assertEquals("Movies", h.text(1, R.id.txt_name));
        assertTrue(h.row(0).hasFocus());
        assertEquals(h.res(R.color.black), h.color(0, R.id.txt_name));
        h.click(1);
        assertEquals(Arrays.asList(menu.get(1), 1, true), h.last());
    }

    @Test
    public void languageListMovesTheCheckToTheClickedRow() {
        // The second argument, 1, is the row checked at start. A click moves the single check to
        // the clicked row and passes only its position.
        h.bind(new LanguageRecyclerAdapter(Arrays.asList("English", "Deutsch", "Français"), 1, p -> h.rec(p)));
        assertEquals(VISIBLE, h.visibility(1, R.id.image_check));
        assertEquals(GONE, h.visibility(0, R.id.image_check));
        h.click(2);
        assertEquals(Arrays.asList(2), h.last());
        assertEquals(GONE, h.visibility(1, R.id.image_check));
        assertEquals(VISIBLE, h.visibility(2, R.id.image_check));
        h.focus(0);
        assertEquals(0xff000000, h.color(0, R.id.txt_language));
    }

    @Test
    public void recordMenuStartsOnFirstRowAndMarksDisabledRow() {
        // Row 0 starts selected: its text is yellow and its image is hidden before any click.
        RecordMenuRecyclerAdapter a = h.bind(new RecordMenuRecyclerAdapter(h.activity, Arrays.asList("All", "Today", "Scheduled"), (s, p, c) -> h.rec(s, p, c)));
        assertEquals(GONE, h.visibility(0, R.id.image_menu));
        assertEquals(h.res(R.color.yellow), h.color(0, R.id.txt_menu));
        h.focus(1);
        assertEquals(Arrays.asList("Today", 1, false), h.last());
        // A click turns the clicked row yellow and returns row 0 to text_color, so only one row is
        // highlighted.
        h.click(2);
        assertTrue(h.calls.contains(Arrays.asList("Scheduled", 2, true)));
        assertEquals(h.res(R.color.yellow), h.color(2, R.id.txt_menu));
        assertEquals(h.res(R.color.text_color), h.color(0, R.id.txt_menu));
        // A disabled row here gets the round_date_bg drawable, not the solid color the channel and
        // season lists use.
        a.setFocusDisable(2, true);
        assertEquals(R.drawable.round_date_bg, shadowOf(h.row(2).getBackground()).getCreatedFromResId());
    }

    /**
     * Duration is the same for every recording, so only the name and start time tell rows apart.
     */
    static RecordedFileModels recording(String name, String start) {
        RecordedFileModels r = new RecordedFileModels();
        r.setFileName(name);
        r.setStartTime(start);
        r.setDuration("30:00");
        return r;
    }

    @Test
    public void recordListShowsFilesAndChecksOnlyInSelectMode() {
        List<RecordedFileModels> files = Arrays.asList(recording("news.ts", "10:00"), recording("film.ts", "20:15"));
        // new boolean[2] starts with nothing checked. In the listener, the third value is true for
        // a click or a long click and false for focus. The fourth is true only for a long click.
        RecordRecyclerAdapter a = h.bind(new RecordRecyclerAdapter(h.activity, files, new boolean[2], (r, p, c, l) -> h.rec(r, p, c, l)));
        assertEquals("film.ts", h.text(1, R.id.txt_name));
        assertEquals("20:15", h.text(1, R.id.txt_start_time));
        assertEquals("30:00", h.text(1, R.id.txt_duration));
        assertEquals(GONE, h.visibility(1, R.id.image_check));
        h.focus(0);
        assertEquals(Arrays.asList(files.get(0), 0, false, false), h.last());
        h.row(1).performLongClick();
        assertEquals(Arrays.asList(files.get(1), 1, true, true), h.last());
        // With checked items set, the check image shows even on unchecked row 0, and row 1 uses
        // the selected check-box drawable.
        a.setCheckedItems(new boolean[]{false, true});
        assertEquals(VISIBLE, h.visibility(0, R.id.image_check));
        ImageView check = h.row(1).findViewById(R.id.image_check);
        assertEquals(R.drawable.image_check_box_selected, shadowOf(check.getDrawable()).getCreatedFromResId());
        h.click(1);
        assertEquals(Arrays.asList(files.get(1), 1, true, false), h.last());
    }

    @Test
    public void settingsHideAnEmptySubtitle() {
        List<SettingMenu> menu = Arrays.asList(new SettingMenu(R.drawable.no_tv_logo, "Parental", ""),
                new SettingMenu(R.drawable.no_tv_logo, "Player", "ExoPlayer"));
        h.bind(new SettingRecyclerAdapter(h.activity, menu, (m, p, c) -> h.rec(m, p, c)));
        // An empty subtitle hides txt_sub. Row 1, the last of two, also hides its line_view.
        assertEquals(GONE, h.visibility(0, R.id.txt_sub));
        assertEquals(VISIBLE, h.visibility(1, R.id.txt_sub));
        assertEquals("ExoPlayer", h.text(1, R.id.txt_sub));
        assertEquals(GONE, h.visibility(1, R.id.line_view));
        h.focus(1);
        assertEquals(Arrays.asList(menu.get(1), 1, false), h.last());
        h.click(0);
        assertEquals(Arrays.asList(menu.get(0), 0, true), h.last());
    }
}
