/*
 * Binds each category or filter adapter into a list through the Rows helper and checks the row
 * views and what the adapter's callback reports. Each callback is a lambda that passes its
 * arguments to rec, and last() returns the latest call as a list, so an assertion compares e.g.
 * name, position, clicked and long-clicked. Colours are compared with colour resources or raw ARGB
 * values; check icons are compared by the drawable resource they were created from.
 */
package com.galvalio.mytvonline.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.GenreModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Category and filter lists: add, live/VOD, hide, manual, VOD sidebar, genre and title pickers. */
@RunWith(RobolectricTestRunner.class)
public class CategoryAdaptersTest {
    final Rows h = new Rows();

    /**
     * Row ids are the positions as strings ("0", "1", ...), built from single-quoted JSON text
     * through Rows.json.
     */
    static List<CategoryModel> categories(String... names) {
        CategoryModel[] models = new CategoryModel[names.length];
        for (int i = 0; i < names.length; i++) models[i] = Rows.json("{id:'" + i + "',name:'" + names[i] + "'}", CategoryModel.class);
        return Arrays.asList(models);
    }

    /**
     * Resource id the row's ImageView drawable was created from, read through its Robolectric
     * shadow.
     */
    int drawable(int pos, int id) {
        return shadowOf(((ImageView) h.row(pos).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Only row 0 shows the plus icon. Focusing row 1 reports ("News", 1, false, false); clicking
     * the same row reports clicked=true with no focus call after it and turns the text yellow; a
     * long click on row 2 reports ("Sport", 2, false, true).
     */
    @Test
    public void addCategoryShowsPlusOnFirstRowAndReportsFocusClickAndLongClick() {
        h.bind(new AddCategoryRecyclerAdapter(h.activity, Arrays.asList("New group", "News", "Sport"), true, (n, p, c, l) -> h.rec(n, p, c, l)));
        assertEquals(VISIBLE, h.visibility(0, R.id.image_add));
        assertEquals(GONE, h.visibility(1, R.id.image_add));
        h.focus(1);
        assertEquals(Arrays.asList("News", 1, false, false), h.last());
        h.click(1); // the focused row: redrawn yellow, and no focus call follows the click
        assertEquals(Arrays.asList("News", 1, true, false), h.last());
        assertEquals(h.res(R.color.color_yellow), h.color(1, R.id.txt_category_name));
        h.click(2);
        assertEquals(Arrays.asList("Sport", 2, true, false), h.last());
        assertEquals(h.res(R.color.color_yellow), h.color(2, R.id.txt_category_name));
        h.row(2).performLongClick();
        assertEquals(Arrays.asList("Sport", 2, false, true), h.last());
    }

    /**
     * With the live flag false, a clicked row turns yellow and a focused one black (0xff000000,
     * opaque); with it true, the clicked row takes text_color instead of yellow.
     */
    @Test
    public void categoryListMarksTheClickedRowOnlyWhenNotLive() {
        List<CategoryModel> cats = categories("News", "Sport");
        h.bind(new CategoryRecyclerAdapter(h.activity, cats, false, (m, p, c) -> h.rec(m, p, c)));
        assertEquals("Sport", h.text(1, R.id.txt_category_name));
        h.click(1);
        assertEquals(Arrays.asList(cats.get(1), 1, true), h.last());
        assertEquals(h.res(R.color.yellow), h.color(1, R.id.txt_category_name));
        h.focus(0);
        assertEquals(Arrays.asList(cats.get(0), 0, false), h.last());
        assertEquals(0xff000000, h.color(0, R.id.txt_category_name));

        h.bind(new CategoryRecyclerAdapter(h.activity, cats, true, (m, p, c) -> h.rec(m, p, c)));
        h.click(1);
        assertEquals(Arrays.asList(cats.get(1), 1, true), h.last());
        assertEquals(h.res(R.color.text_color), h.color(1, R.id.txt_category_name));
    }

    /**
     * The adapter writes into the caller's boolean array: clicking row 1 sets checks[1] to true
     * and switches its icon from icon_off to icon_on.
     */
    @Test
    public void hideCategoryShowsFlagsAndClickTogglesTheCallersArray() {
        boolean[] checks = {true, false};
        h.bind(new HideCategoryRecyclerAdapter(new String[]{"News", "Adult"}, checks, (p, c) -> h.rec(p, c)));
        assertEquals("Adult", h.text(1, R.id.txt_category));
        assertEquals(R.drawable.icon_on, drawable(0, R.id.image_check));
        assertEquals(R.drawable.icon_off, drawable(1, R.id.image_check));
        h.click(1);
        assertEquals(Arrays.asList(1, true), h.last());
        assertTrue(checks[1]);
        assertEquals(R.drawable.icon_on, drawable(1, R.id.image_check));
        h.focus(0);
        assertEquals(0xff000000, h.color(0, R.id.txt_category));
    }

    /**
     * The check mark starts on row 0 and moves to the clicked row, so after clicking row 2 only
     * row 2 shows it; a focused row gets background 0xff2e2f2f.
     */
    @Test
    public void manualCategoryStartsCheckedOnFirstRowAndMovesTheCheckOnClick() {
        List<CategoryModel> cats = categories("News", "Sport", "Kids");
        h.bind(new ManualCategoryRecyclerAdapter(h.activity, cats, (m, p, c) -> h.rec(m, p, c)));
        assertEquals(VISIBLE, h.visibility(0, R.id.image_check));
        assertEquals(GONE, h.visibility(2, R.id.image_check));
        h.focus(1);
        assertEquals(Arrays.asList(cats.get(1), 1, false), h.last());
        assertEquals(0xff2e2f2f, Rows.bg(h.row(1)));
        h.click(2);
        assertEquals(Arrays.asList(cats.get(2), 2, true), h.last());
        assertEquals(GONE, h.visibility(0, R.id.image_check));
        assertEquals(VISIBLE, h.visibility(2, R.id.image_check));
    }

    /**
     * Expected per-position layout for the five rows: space above rows 0 and 3, divider only under
     * row 2.
     */
    @Test
    public void vodCategorySpacesFixedRowsAndSelectsOnClick() {
        List<CategoryModel> cats = categories("All", "Favourites", "History", "Action", "Drama");
        h.bind(new VodCategoryRecyclerAdapter(h.activity, cats, false, (m, p, c) -> h.rec(m, p, c)));
        int[] space = {VISIBLE, GONE, GONE, VISIBLE, GONE};
        int[] divider = {GONE, GONE, VISIBLE, GONE, GONE};
        for (int i = 0; i < 5; i++) {
            assertEquals(space[i], h.visibility(i, R.id.space_view));
            assertEquals(divider[i], h.visibility(i, R.id.divider_line));
        }
        h.click(4);
        assertEquals(Arrays.asList(cats.get(4), 4, true), h.last());
        assertEquals(h.res(R.color.yellow), h.color(4, R.id.txt_category_name));
        h.focus(3);
        assertEquals(Arrays.asList(cats.get(3), 3, false), h.last());
    }

    /**
     * The "*" entry is shown as "ALL" in the genre picker and "All" in the title picker; both
     * pickers report clicks as (genre, position, true).
     */
    @Test
    public void genreAndTitlePickersShowTheWildcardAsAllAndReportClicks() {
        List<GenreModel> genres = Arrays.asList(Rows.json("{id:'*',title:'*'}", GenreModel.class), Rows.json("{id:'5',title:'Drama'}", GenreModel.class));
        h.bind(new FragmentSelectGenreAdapter(h.activity, genres, 6, (g, p, c) -> h.rec(g, p, c)));
        assertEquals("ALL", h.text(0, R.id.txt_name));
        assertEquals("Drama", h.text(1, R.id.txt_name));
        h.click(1);
        assertEquals(Arrays.asList(genres.get(1), 1, true), h.last());

        h.bind(new FragmentSelectTitleAdapter(h.activity, genres, (g, p, c) -> h.rec(g, p, c)));
        assertEquals("All", h.text(0, R.id.txt_name));
        h.click(0);
        assertEquals(Arrays.asList(genres.get(0), 0, true), h.last());
    }
}
