/*
 * Builds the home screen of a connected playlist. onCreate creates the live, VOD and series
 * fragments once. It fills the side menu with only the entries that apply to the stored playlist
 * type and the loaded series categories, then shows live TV. A menu choice either swaps the reused
 * fragment instance into frame_layout, or starts the multi-screen or playlist screen and finishes
 * Home. While the menu is visible, Back and Menu only close it, and an unused Back elsewhere
 * finishes the activity.
 */
package com.galvalio.mytvonline.activities.stalker;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.adapter.FragmentSelectAdapter;
import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.apps.SideMenu;
import com.galvalio.mytvonline.fragment.LiveFragment;
import com.galvalio.mytvonline.fragment.LiveVerticalGridView;
import com.galvalio.mytvonline.fragment.MyFragment;
import com.galvalio.mytvonline.fragment.SeriesFragment;
import com.galvalio.mytvonline.fragment.VodNewFragment;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: live TV (fragmentList 0), VOD (1) and series (2) in frame_layout, and a side menu
 * that the fragments open with the Menu key. Key-down events go to the shown fragment first.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * The order here must match MENU_LIVE, MENU_VOD and MENU_SERIES, because showFragment indexes
     * this list directly with the menu id.
     */
    public List<Fragment> fragmentList = new ArrayList<>();
    /**
     * menu_lay and transparent_view are always shown and hidden together, and a click on
     * transparent_view closes the menu.
     */
    public RelativeLayout menu_lay;
    public View transparent_view;
    public LiveVerticalGridView menu_list;
    /**
     * Holds only the entries that are shown, so adapter positions can differ from menu ids. For
     * example, a non-stalker playlist with series gives position 1 = series (id 2) and position 2
     * = multi screen (id 3). That is why onSideMenu works from getId().
     */
    List<SideMenu> sideMenus = new ArrayList<>();

    /**
     * Side-menu ids: the first three are fragmentList positions.
     */
    static final int MENU_LIVE = 0, MENU_VOD = 1, MENU_SERIES = 2, MENU_MULTI_SCREEN = 3, MENU_PLAYLIST = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        menu_lay = findViewById(R.id.menu_lay);
        transparent_view = findViewById(R.id.transparent_view);
        menu_list = findViewById(R.id.menu_list);

        // These instances are reused: showFragment swaps the same objects back in rather than
        // creating new ones.
        fragmentList.add(new LiveFragment());
        fragmentList.add(new VodNewFragment());
        fragmentList.add(new SeriesFragment());

        sideMenus.add(new SideMenu(MENU_LIVE, getString(R.string.live_tv)));
        // The VOD screen speaks the stalker protocol only.
        if (new SharedPreferenceHelper(this).getSharedPreferenceIsStalker()) {
            sideMenus.add(new SideMenu(MENU_VOD, getString(R.string.vod)));
        }
        // The series entry appears only when the login stored at least one series category; an
        // empty list hides it.
        if (NewTVApp.series_categories_filter.size() > 0) {
            sideMenus.add(new SideMenu(MENU_SERIES, getString(R.string.series)));
        }
        sideMenus.add(new SideMenu(MENU_MULTI_SCREEN, getString(R.string.multi_screen)));
        sideMenus.add(new SideMenu(MENU_PLAYLIST, getString(R.string.playlists)));
        menu_list.setAdapter(new FragmentSelectAdapter(this, sideMenus, (sideMenu, position, is_clicked) -> {
            onSideMenu(sideMenu.getId());
            return null;
        }));
        transparent_view.setOnClickListener(v -> hideMenu());

        // Live TV is always the screen Home opens on.
        showFragment(MENU_LIVE);
    }

    private void onSideMenu(int id) {
        // The menu is closed first, so it is gone whether the entry swaps a fragment or leaves the
        // activity.
        hideMenu();
        switch (id) {
            case MENU_MULTI_SCREEN:
                // The player comes back to a new Home with Back.
                startActivity(new Intent(this, MultiViewNewActivity.class));
                finish();
                break;
            case MENU_PLAYLIST:
                // So does the playlist list (or Home comes anew after a connect).
                Intent intent = new Intent(this, SelectPortalActivity.class);
                // is_home tells SelectPortalActivity to start a new Home on Back, since this one
                // is finishing.
                intent.putExtra("is_home", true);
                startActivity(intent);
                finish();
                break;
            default:
                showFragment(id);
                break;
        }
    }

    public void showFragment(int position) {
        // commitAllowingStateLoss lets the swap go through even after the activity state is saved,
        // where commit would throw; the swap may then be lost if that state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragmentList.get(position)).commitAllowingStateLoss();
    }

    /**
     * Opens the side menu at its first entry (the Menu key of the live, movie and series screens).
     */
    public void showMenu() {
        menu_lay.setVisibility(View.VISIBLE);
        transparent_view.setVisibility(View.VISIBLE);
        menu_list.requestFocus();
        // Focus always goes to entry 0, live TV, whichever entry was used last.
        menu_list.setSelectedPosition(0);
    }

    private void hideMenu() {
        menu_lay.setVisibility(View.GONE);
        transparent_view.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is handled here; key-up events always reach super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (menu_lay.getVisibility() == View.VISIBLE) {
                // With the menu open, other keys fall through to super so the menu list can move
                // its focus.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    hideMenu();
                    return true;
                }
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
                // A fragment that returns true from myOnKeyDown consumes the key, Back included,
                // so Home does not finish.
                if (fragment instanceof MyFragment && ((MyFragment) fragment).myOnKeyDown(event)) {
                    return true;
                }
                // Back that no fragment used leaves the app.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
