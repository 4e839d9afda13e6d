/*
 * Plays one or two live channels at once, each in its own player fragment held in a frame of a
 * ConstraintLayout. On creation it reads the saved category and channel positions from shared
 * preferences, finds that channel and plays it in the first frame. The menu key opens an options
 * dialog that adds a second screen, changes the focused frame's channel (with a PIN check for
 * locked channels), or switches full screen on and off. All layout changes are made by moving six
 * guidelines. The focused frame, kept in focusStatus, decides which player a chosen channel goes
 * to and which player can be heard.
 */
package com.galvalio.mytvonline.activities.stalker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.apps.FocusStatus;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.apps.ScreenNum;
import com.galvalio.mytvonline.dialogfragment.AddScreenDlgFragment;
import com.galvalio.mytvonline.dialogfragment.LockDlgFragment;
import com.galvalio.mytvonline.dialogfragment.ShowNormalDlgFragment;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CategoryModel;
import com.galvalio.mytvonline.models.LiveChannelWithEpgModel;
import com.galvalio.mytvonline.player.ExoPlayerFragment1;
import com.galvalio.mytvonline.player.ExoPlayerFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for focus on both frames itself, so moving the D-pad between frames is what changes
 * focusStatus and which player is audible.
 */
public class MultiViewNewActivity extends TokenBaseActivity implements View.OnFocusChangeListener {


    AddScreenDlgFragment addScreenDlgFragment;
    LockDlgFragment lockDlgFragment;
    ShowNormalDlgFragment showNormalDlgFragment;

    ImageView icon_menu;
    TextView txt_title;
    TextView txt_dec;

    SharedPreferenceHelper sharedPreferenceHelper;

    ConstraintLayout fullContainer;

    RelativeLayout first_frame;
    RelativeLayout second_frame;

    FrameLayout exo_fragment1;
    FrameLayout exo_fragment2;

    /**
     * How many screens are shown. It starts at one and only the add-screen option changes it, to
     * second; nothing here sets it back to first.
     */
    ScreenNum screenNum = ScreenNum.first;
    /**
     * Written only through setFocusStatus from onFocusChange; read by playSelectedChannel,
     * setVisibleScreen and setFullScreen to choose slot 0 or 1.
     */
    FocusStatus focusStatus = FocusStatus.first;
    /**
     * True while the focused frame fills the screen; it picks the third menu label and what menu
     * option 2 does.
     */
    boolean is_full = false;

    LiveChannelWithEpgModel channel;
    /**
     * Both positions come from preferences in onCreate and are replaced when a channel is picked
     * in the channel dialog.
     */
    int category_pos = 0;
    int channel_pos = 0;

    List<RelativeLayout> laySurfaceList = new ArrayList<>(2);
    /**
     * Slots 0 and 1 match the two players; initView fills both with true before setMute writes to
     * them.
     */
    List<Boolean> muteList = new ArrayList<>(2);

    /**
     * Created up front so setScreenNum can call setViewVisibility on both before any channel
     * plays; playChannel swaps in new instances.
     */
    ExoPlayerFragment1 exoPlayerFragment1 = new ExoPlayerFragment1();
    ExoPlayerFragment2 exoPlayerFragment2 = new ExoPlayerFragment2();

    @Override
    protected void onStop()
    {
        super.onStop();
        for( int iIndex = 0; iIndex < 2; iIndex++ )
            releaseMediaPlayer( iIndex );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        for( int iIndex = 0; iIndex < 2; iIndex++ )
            releaseMediaPlayer( iIndex );
    }

    private void releaseMediaPlayer(int iIndex)
    {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Starts at 0, so any event other than the second frame gaining focus, including the
        // second frame losing it, leaves player 0 audible. Example: second frame gains focus,
        // index becomes 1, player 0 gets volume 0 and player 1 gets 100.
        int iFocusedIndex = 0;
        switch (view.getId())
        {
            case R.id.first_frame :
                if (hasFocus) setFocusStatus( FocusStatus.first );
                break;
            case R.id.second_frame:
                if (hasFocus){
                    setFocusStatus(FocusStatus.second);
                    iFocusedIndex = 1;
                }
        }
        // Mutes every slot except the focused one.
        for( int iIndex = 0; iIndex < 2; iIndex++ )
            setMute( (iIndex != iFocusedIndex), iIndex );
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        for( int iIndex = 0; iIndex < 2; iIndex++ )
            releaseMediaPlayer( iIndex );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_multi);

        // Hides the status bar so the frames use the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before setScreenNum, which sets visibility and requests focus on the frames
        // found here.
        initView();

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        channel_pos = sharedPreferenceHelper.getSharedPreferenceLiveChannelPos();
        // Starts with the single-screen layout and asks for focus on the first frame.
        setScreenNum(screenNum);

        // Category positions after the first five refer to the user's own groups
        if (category_pos > 4 && category_pos < (sharedPreferenceHelper.getSharedPreferenceMyGroupCategory().size()+5)) {
            // Example: category_pos 6 selects group index 1; channel_pos indexes that group's list
            // of channel names, and the channel is then found by name. This branch covers
            // positions 5 through group count plus 4.
            String groupName = sharedPreferenceHelper.getSharedPreferenceMyGroupCategory().get(category_pos -5);
            List<String> groupList = sharedPreferenceHelper.getSharedPreferenceMyGroupChannels(groupName);
            channel = GetRealmModels.getLiveChannelWithEpgModelByName(this, groupList.get(channel_pos));
        } else {
            // Positions 0 to 4, and any past the user's groups, index the live category list;
            // channel_pos then indexes the channels loaded for that category's id.
            CategoryModel categoryModel = sharedPreferenceHelper.getSharedPreferenceLiveCategory().get(category_pos);
            List<LiveChannelWithEpgModel> channelList = GetRealmModels.getLiveChannelByCategory(this, categoryModel.getId());
            channel = channelList.get(channel_pos);
        }

        // Goes to whichever slot focusStatus names, which starts as first.
        playSelectedChannel( channel );

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled, and every event is still passed on to super
        // afterwards.
        if(event.getAction()== KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back opens HomeActivity and closes this one instead of going back through
                    // the task stack.
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case KeyEvent.KEYCODE_MENU:
                    showAddScreenDlgFragment();
                    // Hides the menu hint while the options dialog is open. Leaving it shows it
                    // again.
                    setVisibleMenuText(false);
                    break;
                default:
                    break;

            }
        }
        return super.dispatchKeyEvent(event);
    }





    /**
     * Opens the channel picker. If a dialog with this tag is already attached, the method returns
     * without showing another.
     */
    private void showChannelDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_channel");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        // The picker opens at the current category and channel positions.
        showNormalDlgFragment = ShowNormalDlgFragment.newInstance( category_pos, channel_pos, "", true);

        // Stores the picked category at once. A locked channel goes through the PIN dialog before
        // channel_pos changes or playback starts; any other channel plays at once in the focused
        // slot.
        showNormalDlgFragment.setSelectedLiveChannelWithEpg( ( selectedChannel, selectedCategroy_pos, selectedChannel_pos ) -> {
            showNormalDlgFragment.dismiss();
            category_pos = selectedCategroy_pos;
            if( selectedChannel.getLiveTVModel().isIs_lock() )
            {
                showPinDlgFragment(selectedChannel, selectedChannel_pos);
            } else {

                channel_pos = selectedChannel_pos;
                playSelectedChannel( selectedChannel );
            }
        });
        showNormalDlgFragment.show(fm, "fragment_channel");
    }

    /**
     * Asks for the parental PIN before playing a locked channel, with the same tag check so only
     * one lock dialog is shown.
     */
    private void showPinDlgFragment( LiveChannelWithEpgModel selectedChannel, int selectedChannel_pos )
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_lock");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        lockDlgFragment = LockDlgFragment.newInstance( this.getString(R.string.enter_parental_password));

        // The entry is compared with the stored PIN ignoring case; a match dismisses the dialog
        // and plays, a miss shows a toast and leaves the dialog open for another try.
        lockDlgFragment.setPinChangedListener(value -> {
            if( value.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode()) )
            {
                lockDlgFragment.dismiss();
                channel_pos = selectedChannel_pos;
                playSelectedChannel( selectedChannel );
            } else {
                Toast.makeText(this, this.getString( R.string.pin_incorrect), Toast.LENGTH_SHORT).show();
            }
        });
        lockDlgFragment.show(fm, "fragment_lock");
    }

    private void showAddScreenDlgFragment() {
        // Built again on each call so the third label follows the current is_full.
        List<String> optionList = new ArrayList<>();
        optionList.add(this.getString(R.string.add_screen));
        optionList.add(this.getString(R.string.change_channel));
        if( is_full )
            optionList.add(this.getString(R.string.small_screen));
        else
            optionList.add(this.getString(R.string.full_screen));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_alert");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        addScreenDlgFragment = AddScreenDlgFragment.newInstance( optionList );

        addScreenDlgFragment.setSelectPositionListener( value -> {
                // Positions follow optionList: 0 add screen, 1 change channel, 2 the full/small
                // toggle, whose label depends on is_full. Any of them leaves the menu, so its hint
                // shows again.
                setVisibleMenuText(true);
                switch( value )
                {
                    case 0:
                        // From one screen it switches to two, and setScreenNum requests focus on
                        // the second frame, whose listener makes focusStatus second. The picker
                        // then opens after 200 ms, so the chosen channel plays in slot 1.
                        switch (screenNum) {
                            case first:
                                screenNum = ScreenNum.second;
                                setScreenNum( screenNum );
                                addScreenDlgFragment.dismiss();
                                new Handler().postDelayed(() -> showChannelDlgFragment(), 200);
                                break;
                            default:
                                addScreenDlgFragment.dismiss();
                                // Already two screens: a full screen is split again.
                                if (is_full) setScreenNum(screenNum);
                                break;
                        }
                        // Both branches clear full screen, since the two-screen layout has just
                        // been set or kept.
                        is_full = false;
                        break;
                    case 1:
                        addScreenDlgFragment.dismiss();
                        showChannelDlgFragment();
                        break;
                    case 2:
                        // Leaving full screen, setScreenNum restores the guidelines for the
                        // current screen count and requests focus again. Entering it,
                        // setVisibleScreen hides the unfocused frame first, then setFullScreen
                        // stretches the guidelines.
                        if( is_full )
                        {
                            is_full = false;
                            setScreenNum( screenNum );
                        } else {
                            is_full = true;
                            setVisibleScreen();
                            setFullScreen();
                        }

                        addScreenDlgFragment.dismiss();

                        break;
                    case 3:
                        addScreenDlgFragment.dismiss();
                        break;
                    default:
                        break;
                }
            });
        addScreenDlgFragment.show(fm, "fragment_alert");
    }

    /**
     * Finds the views, registers this activity as both frames' focus listener and fills muteList
     * with one entry per slot.
     */
    private void initView() {

        fullContainer = this.findViewById(R.id.fullContainer);
        first_frame = this.findViewById(R.id.first_frame);
        second_frame = this.findViewById(R.id.second_frame);

        exo_fragment1 = this.findViewById(R.id.exo_fragment1);
        exo_fragment2 = this.findViewById(R.id.exo_fragment2);

        txt_dec = this.findViewById(R.id.txt_dec);
        txt_title = this.findViewById(R.id.txt_title);
        icon_menu = this.findViewById(R.id.icon_menu);

        // Index 0 is the first frame and index 1 the second, the same order as the player slots.
        laySurfaceList.add(first_frame);
        laySurfaceList.add(second_frame);

        first_frame.setOnFocusChangeListener(this);
        second_frame.setOnFocusChangeListener(this);

        for (int i = 0; i < 2; ++i)
            muteList.add(true);

    }

    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace removes any player already in this container. Commit is asynchronous, so the new
        // fragment attaches later.
        fragmentTransaction.replace(R.id.exo_fragment1, fragment);
        fragmentTransaction.commit();
    }

    private void loadFragment2(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Same as loadFragment, but for the second player's container.
        fragmentTransaction.replace(R.id.exo_fragment2, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Each call creates a new player fragment and stores it in the slot's field, so later setMute
     * and visibility calls reach the playing instance. Indexes other than 0 and 1 do nothing.
     */
    private void playChannel(int iIndex, int streamId, String cmdStr) {
        switch (iIndex) {
            case 0:

                exoPlayerFragment1 = ExoPlayerFragment1.newInstance(streamId, cmdStr, 100);

                loadFragment( exoPlayerFragment1 );

                break;
            case 1:

                exoPlayerFragment2 = ExoPlayerFragment2.newInstance(streamId, cmdStr, 100);

                loadFragment2( exoPlayerFragment2 );

                break;
        }
    }

    private void playSelectedChannel(LiveChannelWithEpgModel model) {
        switch (getFocusStatus()) {
            case first:
                // Uses the channel's stream id and command string from its live TV model.
                playChannel(0, model.getLiveTVModel().getStream_id(), model.getLiveTVModel().getCmd());
                break;
            case second:
                playChannel(1, model.getLiveTVModel().getStream_id(), model.getLiveTVModel().getCmd());
                break;
            default:
                break;
        }
    }

    /**
     * Sets the slot's player to volume 0 when mute is true and 100 otherwise. It records false in
     * muteList for a muted slot and true for an audible one. A slot whose player field is null is
     * skipped.
     */
    private void setMute(boolean mute, int iIndex) {
        switch (iIndex) {
            case 0:
                if( exoPlayerFragment1 != null ) {
                    if (mute) {
                        exoPlayerFragment1.setVolume(0);
                        muteList.set(iIndex, false);
                    } else {
                        exoPlayerFragment1.setVolume(100);
                        muteList.set(iIndex, true);
                    }
                }
                break;
            case 1:
                if( exoPlayerFragment2 != null ) {
                    if (mute) {
                        exoPlayerFragment2.setVolume(0);
                        muteList.set(iIndex, false);
                    } else {
                        exoPlayerFragment2.setVolume(100);
                        muteList.set(iIndex, true);
                    }
                }
                break;
        }
    }

    /**
     * Shows only the focused frame, with its container and player view, and hides the other. This
     * runs just before setFullScreen when entering full screen.
     */
    private void setVisibleScreen() {
        switch (getFocusStatus()) {
            case first:
                first_frame.setVisibility(View.VISIBLE);
                exo_fragment1.setVisibility(View.VISIBLE);
                exoPlayerFragment1.setViewVisibility(View.VISIBLE);

                second_frame.setVisibility(View.GONE);
                exo_fragment2.setVisibility(View.GONE);

                exoPlayerFragment2.setViewVisibility(View.GONE);

                break;
            case second:
                first_frame.setVisibility(View.GONE);
                exo_fragment1.setVisibility(View.GONE);
                exoPlayerFragment1.setViewVisibility(View.GONE);

                second_frame.setVisibility(View.VISIBLE);
                exo_fragment2.setVisibility(View.VISIBLE);
                exoPlayerFragment2.setViewVisibility(View.VISIBLE);
                break;
        }
    }

    private void setVisibleMenuText(boolean is_visible) {
        if( is_visible ){
            txt_dec.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.VISIBLE);
            icon_menu.setVisibility(View.VISIBLE);
        } else {
            txt_dec.setVisibility(View.GONE);
            txt_title.setVisibility(View.GONE);
            icon_menu.setVisibility(View.GONE);
        }
    }

    private void setFullScreen() {
        ConstraintSet set = new ConstraintSet();
        // Cloning keeps the current constraints, so only the guideline percentages below change.
        set.clone(fullContainer);
        switch (getFocusStatus()) {
            case first:
                // For the first frame, guidelines 1 to 4 become 0, 1, 0, 1, while 5 and 6 stay at
                // 0.25 and 0.75.
                set.setGuidelinePercent(R.id.guideline1, 0.0f);
                set.setGuidelinePercent(R.id.guideline2, 1.0f);
                set.setGuidelinePercent(R.id.guideline3, 0.0f);
                set.setGuidelinePercent(R.id.guideline4, 1.0f);
                set.setGuidelinePercent(R.id.guideline5, 0.25f);
                set.setGuidelinePercent(R.id.guideline6, 0.75f);

                break;
            case second:
                // Same as the first case, except guideline2 also goes to 0.
                set.setGuidelinePercent(R.id.guideline1, 0.0f);
                set.setGuidelinePercent(R.id.guideline2, 0.0f);
                set.setGuidelinePercent(R.id.guideline3, 0.0f);
                set.setGuidelinePercent(R.id.guideline4, 1.0f);
                set.setGuidelinePercent(R.id.guideline5, 0.25f);
                set.setGuidelinePercent(R.id.guideline6, 0.75f);

                break;
        }


        set.applyTo(fullContainer);
    }

    /**
     * The parameter hides the field of the same name, and callers here always pass the field.
     * After visibility and focus are set, the guidelines are moved to match.
     */
    private void setScreenNum(ScreenNum screenNum) {

        switch ( screenNum )
        {
            case first:
                first_frame.setVisibility(View.VISIBLE);
                exo_fragment1.setVisibility(View.VISIBLE);
                second_frame.setVisibility(View.GONE);
                exo_fragment2.setVisibility(View.GONE);

                exoPlayerFragment1.setViewVisibility(View.VISIBLE);
                exoPlayerFragment2.setViewVisibility(View.GONE);

                // Focus on the first frame makes onFocusChange set focusStatus to first and leaves
                // only player 0 audible.
                first_frame.requestFocus();
                break;
            case second:
                first_frame.setVisibility(View.VISIBLE);
                exo_fragment1.setVisibility(View.VISIBLE);
                second_frame.setVisibility(View.VISIBLE);
                exo_fragment2.setVisibility(View.VISIBLE);

                exoPlayerFragment1.setViewVisibility(View.VISIBLE);
                exoPlayerFragment2.setViewVisibility(View.VISIBLE);

                // Focus moves to the new second frame so the next channel picked plays there.
                second_frame.requestFocus();
                break;
        }

        changeGuideLine(screenNum);
    }

    /**
     * Moves the six guidelines, as fractions of fullContainer, to the layout for one or two
     * screens.
     */
    private void changeGuideLine(ScreenNum screenNum) {
        ConstraintSet set = new ConstraintSet();
        set.clone(fullContainer);
        switch (screenNum) {
            case first:
                // One screen: every guideline pair sits at 0.25 and 0.75.
                set.setGuidelinePercent(R.id.guideline1, 0.25f);
                set.setGuidelinePercent(R.id.guideline2, 0.75f);
                set.setGuidelinePercent(R.id.guideline3, 0.25f);
                set.setGuidelinePercent(R.id.guideline4, 0.75f);
                set.setGuidelinePercent(R.id.guideline5, 0.25f);
                set.setGuidelinePercent(R.id.guideline6, 0.75f);

                break;
            case second:
                // Two screens: guideline1 and guideline2 move to 0 and 0.5, while the other four
                // keep the single-screen values.
                set.setGuidelinePercent(R.id.guideline1, 0.0f);
                set.setGuidelinePercent(R.id.guideline2, 0.5f);
                set.setGuidelinePercent(R.id.guideline3, 0.25f);
                set.setGuidelinePercent(R.id.guideline4, 0.75f);
                set.setGuidelinePercent(R.id.guideline5, 0.25f);
                set.setGuidelinePercent(R.id.guideline6, 0.75f);
                break;
        }
        set.applyTo(fullContainer);
    }


    public FocusStatus getFocusStatus() {
        return focusStatus;
    }

    /**
     * Called only from onFocusChange.
     */
    public void setFocusStatus(FocusStatus focusStatus) {
        this.focusStatus = focusStatus;
    }
}
