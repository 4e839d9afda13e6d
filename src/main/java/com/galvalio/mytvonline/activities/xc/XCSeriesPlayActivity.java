/*
 * Plays the episodes of one series season in full screen with ExoPlayer, steered by remote-control
 * keys and dialog fragments instead of the built-in controller. onCreate reads the intent extras,
 * looks up the series and loads the episode list from shared preferences, then calls playEpisode.
 * playEpisode builds the stream URL and resume key and hands a MediaItem to playVideo, which
 * creates the player when none exists. seekToPosition then offers any saved position before
 * preparing. Every episode switch, exit or error first calls releaseMediaPlayer, which saves the
 * position under the current resume key and discards the player and track selector.
 */
package com.galvalio.mytvonline.activities.xc;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.dialog.PositionDlg;
import com.galvalio.mytvonline.dialogfragment.ExitDlgFragment;
import com.galvalio.mytvonline.dialogfragment.ShowEpisodeInfoDlgFragment;
import com.galvalio.mytvonline.dialogfragment.SubtitleAudioTrackDlgFragment;
import com.galvalio.mytvonline.dialogfragment.VodErrorDlgFragment;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.EpisodeModel;
import com.galvalio.mytvonline.models.PositionModel;
import com.galvalio.mytvonline.models.SeriesModel;
import com.galvalio.mytvonline.player.DemoUtil;
import com.galvalio.mytvonline.utils.Utils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The player activity.
 */
public class XCSeriesPlayActivity extends AppCompatActivity {
    /**
     * A single process-wide cookie store, installed as the default CookieHandler in onCreate, so
     * HTTP requests for the streams share cookies; ACCEPT_ORIGINAL_SERVER keeps only cookies from
     * the host that set them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    String image_url;
    AspectRatioFrameLayout video_surface_frame;
    LinearLayout def_lay;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * resume_key names the current episode in the saved-position list; playEpisode sets it, so it
     * still names the old episode while releaseMediaPlayer runs during a switch.
     */
    String season_name, episode_name, resume_key;
    int episode_pos = 0;
    public ExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DataSource.Factory dataSourceFactory;
    /**
     * The countdown step that auto-dismisses the episode overlay; it reposts itself once per
     * second until maxTime runs out.
     */
    private Runnable mTicker;
    Handler handler = new Handler();
    /**
     * Remaining one-second ticks before the overlay is dismissed; startTimer sets it and
     * runNextTicker counts it down.
     */
    int maxTime;
    StyledPlayerView playerView;
    SharedPreferenceHelper sharedPreferenceHelper;
    String cont_url = "";
    ProgressBar progressBar;
    ShowEpisodeInfoDlgFragment episodeInfoDlgFragment;
    ExitDlgFragment exitDlgFragment;
    SubtitleAudioTrackDlgFragment trackDlgFragment;
    /**
     * Index chosen last in the flat track list of each dialog (the last entry is "None"), or -1
     * before any choice; passed back to the dialog when it opens again.
     */
    int subtitle_position = -1;
    int audio_position = -1;
    List<EpisodeModel> episodeModelList;
    SeriesModel current_series;
    String series_id;
    VodErrorDlgFragment vodErrorDlgFragment;
    /**
     * Always back to 0 after each seek, so every press moves by 10 seconds.
     */
    int seek_seconds;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled. Keys that return true are consumed here; the others,
        // including previous and next, also reach the default dispatch. Any exception while
        // handling a key is printed and the event then goes to super.
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    // These keys only open the overlay without forcing it; seeking happens through
                    // the overlay's own buttons.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        showEpisodeInfoFragment(false);
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        showExitDlgFragment();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        showEpisodeInfoFragment(true);
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Toggles between playing and paused, then forces the overlay open so its
                        // state is visible.
                        player.setPlayWhenReady(!player.getPlayWhenReady());
                        showEpisodeInfoFragment(true);
                        return true;
                    // Previous and next wrap around the ends of the list, unlike the overlay
                    // buttons and the end-of-episode handler, which stop at the last or first
                    // episode.
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        playPrevious();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        playNext();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcseries_play);
        // Hides the status bar and keeps the screen awake for the whole session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        video_surface_frame=findViewById(R.id.video_surface_frame);
        playerView = findViewById(R.id.player_view);
        def_lay = findViewById(R.id.def_lay);
        progressBar = findViewById(R.id.progress_bar);
        // Makes the hardware volume keys change the media stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The player's own controls stay hidden; the episode overlay fragment takes their place.
        playerView.setUseController(false);
        playerView.requestFocus();
        dataSourceFactory = DemoUtil.getDataSourceFactory(this);
        // Installs the shared cookie store only when another handler is set, so recreating the
        // activity leaves it as is.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        // Embedded subtitle styles are ignored; subtitles always show as white 46 pt text with no
        // background, window or edge.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null);
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_PT, 46);
        playerView.getSubtitleView().setStyle(captionStyleCompat);
        // The text renderer starts disabled, so subtitles stay off until one is picked in the
        // subtitle dialog; video tracks are capped at 1920×1080. Each new player starts again from
        // these parameters.
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(/* context= */ this).setRendererDisabled(C.TRACK_TYPE_TEXT, true).setMaxVideoSize(1920,1080).build();
        season_name = getIntent().getStringExtra("season_name");
        episode_pos = getIntent().getIntExtra("episode_pos", 0);
        image_url = getIntent().getStringExtra("image_url");
        // The series is found by the name passed in the intent; its name feeds the resume key.
        current_series =  GetRealmModels.getSeriesByName(this, getIntent().getStringExtra("series_name"));
        series_id = current_series.getSeries_id();
        // episode_pos from the intent must be a valid index into this list, since playEpisode
        // reads it with get.
        episodeModelList = sharedPreferenceHelper.getSharedPreferenceEpisodeModels();
        playEpisode(episode_pos);
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving through the home button saves the position and frees the player at once, and all
        // pending countdown ticks are dropped; onStart rebuilds playback on return.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onUserLeaveHint released the player, so the episode plays again on return, offering
        // the position it saved. A playback error's dialog, still open, keeps the choice.
        if (player == null && getSupportFragmentManager().findFragmentByTag("fragment_error") == null) playEpisode(episode_pos);
    }

    /**
     * Returns the saved entries without those whose name exactly matches the given model, so the
     * entry saved next replaces them.
     */
    private List<PositionModel> checkAddedRecent(PositionModel positionModel) {
        List<PositionModel> positionModels;
        positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel(sharedPreferenceHelper.getSharedPreferenceUserId() + "media_position");
        for (Iterator<PositionModel> iterator = positionModels.iterator(); iterator.hasNext(); ) {
            PositionModel model = iterator.next();
            if (model.getName().equals(positionModel.getName())) {
                iterator.remove();
            }
        }
        return positionModels;
    }

    /**
     * Returns the saved time in milliseconds of the first entry whose name matches ignoring case,
     * or -1 when none does. Entries are written newest first, so the first match is the newest.
     */
    private long getSavedPosition(String name) {
        List<PositionModel> positionModels;
        positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel(sharedPreferenceHelper.getSharedPreferenceUserId() + "media_position");
        for (Iterator<PositionModel> iterator = positionModels.iterator(); iterator.hasNext(); ) {
            PositionModel model = iterator.next();
            if (model.getName().equalsIgnoreCase(name)) {
                return model.getTime();
            }
        }
        return -1;
    }

    /**
     * Sets the episode title, resume key and URL for index pos, then starts playback through
     * playVideo. pos must be within episodeModelList.
     */
    private void playEpisode(int pos) {
        episode_name = episodeModelList.get(pos).getTitle();
        // Example: series "Show", season "Season 1" and pos 2 give the key "ShowSeason 12".
        resume_key = current_series.getName() + season_name + pos;
        // The URL is host, "/series/", username, password, then episode id and container
        // extension; an episode with id 123 and extension mkv ends in "/123.mkv".
        cont_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/series/" + sharedPreferenceHelper.getSharedPreferenceUsername() + "/" + sharedPreferenceHelper.getSharedPreferencePassword() + "/" + episodeModelList.get(pos).getId() + "." + episodeModelList.get(pos).getContainer_extension();
        Log.e("series_url", episodeModelList.get(pos).getId() + "." + episodeModelList.get(pos).getContainer_extension());
        // The content type is inferred from the URL's extension; only adaptive formats such as HLS
        // or DASH map to a MIME type, while a plain file such as .mkv yields null and the media
        // source factory detects the format itself.
        String mime_type = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(cont_url), ""));
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        mediaItemBuilder.setUri(Uri.parse(cont_url)).setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build()).setMimeType(mime_type);
        playVideo(mediaItemBuilder.build());
    }

    /**
     * Moves to the next episode, wrapping from the last back to the first, then restarts playback.
     */
    private void playNext() {
        if (episode_pos < episodeModelList.size()-1) {
            episode_pos++;
        } else {
            episode_pos = 0;
        }
        // The overlay still shows the old episode, so its seek bar is reset and it is closed
        // before the switch.
        if (episodeInfoDlgFragment != null) {
            if (episodeInfoDlgFragment.isAdded()) {
                if (episodeInfoDlgFragment.seekBar != null) {
                    episodeInfoDlgFragment.seekBar.setProgress(0);
                }
                episodeInfoDlgFragment.dismiss();
            }
        }
        // Releasing before playEpisode saves the position under the old resume key, because
        // playEpisode is what replaces that key.
        releaseMediaPlayer();
        playEpisode(episode_pos);
    }
    /**
     * Moves to the previous episode, wrapping from the first to the last, then restarts playback.
     */
    private void playPrevious() {
        if (episode_pos > 0) {
            episode_pos = episode_pos - 1;
        } else {
            episode_pos = episodeModelList.size()-1;
        }
        if (episodeInfoDlgFragment != null) {
            if (episodeInfoDlgFragment.isAdded()) {
                if (episodeInfoDlgFragment.seekBar != null) {
                    episodeInfoDlgFragment.seekBar.setProgress(0);
                }
                episodeInfoDlgFragment.dismiss();
            }
        }
        releaseMediaPlayer();
        playEpisode(episode_pos);
    }

    /**
     * Hides the error layout, builds a player if there is none and loads the item; seekToPosition
     * then prepares and starts it.
     */
    private void playVideo(MediaItem mediaItem) {
        if (def_lay.getVisibility() == View.VISIBLE) {
            def_lay.setVisibility(View.GONE);
        }

        toggleFullscreen(true);

        // releaseMediaPlayer sets player to null, so each episode switch builds a new player and a
        // new track selector from trackSelectorParameters; track choices made in the dialogs are
        // set on the old selector only.
        if (player == null) {
            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(/* context= */ this, true);
            MediaSource.Factory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectorParameters);
            player = new ExoPlayer.Builder(this, renderersFactory).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));
            // The player requests and gives up audio focus on its own.
            player.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
        // setMediaItem does not prepare; preparation waits in seekToPosition, possibly until the
        // resume dialog is answered.
        player.setMediaItem(mediaItem);
        seekToPosition();
    }

    /**
     * Saves the playback position if it is worth resuming, then stops and frees the player. A null
     * player makes this a no-op, so it can be called more than once.
     */
    private void releaseMediaPlayer() {
        if (player == null) {
            return;
        }

        // Only a position past 5 s and more than 30 s before the end is saved. Example: 900,000 ms
        // of 1,800,000 saves progress 90,000,000 / 1,800,000 = 50; at 1,780,000 nothing is saved.
        // An unknown duration is a large negative value, so nothing is saved then either.
        if (player.getCurrentPosition() > 5000 && player.getCurrentPosition() + 30000 < player.getDuration()) {
            PositionModel positionModel = new PositionModel();
            positionModel.setName(resume_key);
            positionModel.setPro((int) ((player.getCurrentPosition() * 100) / player.getDuration()));
            positionModel.setTime(player.getCurrentPosition());
            // Earlier entries with the same key are dropped and the new one goes first, so the
            // list under the per-user key stays newest first.
            List<PositionModel> models = checkAddedRecent(positionModel);
            models.add(0, positionModel);
            sharedPreferenceHelper.setSharedPreferencePositionModel(sharedPreferenceHelper.getSharedPreferenceUserId() + "media_position", models);
        }
        // Both references are cleared so playVideo builds a fresh player and the track dialogs
        // return early until then.
        player.stop();
        player.release();
        player = null;
        trackSelector = null;
    }

    /**
     * Takes one tick off and runs mTicker again one second later on the uptime clock.
     */
    private void runNextTicker() {
        maxTime--;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, next);
    }

    /**
     * With a saved position, PositionDlg asks whether to resume and the player is prepared only
     * after the answer; without one, playback starts at once and the overlay opens unforced.
     */
    private void seekToPosition() {
        if (getSavedPosition(resume_key) != -1) {
            PositionDlg positionDlg = new PositionDlg(this, getSavedPosition(resume_key), new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    // Seeking before prepare makes playback begin at the saved time instead of the
                    // start.
                    player.seekTo(getSavedPosition(resume_key));
                    player.prepare();
                    player.play();
                }

                @Override
                public void OnNoClick(Dialog dialog) {
                    player.prepare();
                    player.play();
                    showEpisodeInfoFragment(false);
                }
            });
            positionDlg.show();
        } else {
            player.prepare();
            player.play();
            showEpisodeInfoFragment(false);
        }
    }

    /**
     * Lists all audio tracks of all groups in one flat list of language names, with "None"
     * appended last, and opens the selection dialog. Returns at once when no player exists.
     */
    private void showAudioTracksList() {
        if (trackSelector == null) {
            return;
        }

        // The mapped track info is null until the selector has mapped tracks for the loaded media;
        // the toast covers that case.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(C.TRACK_TYPE_AUDIO);
            List<String> strings = new ArrayList<>();

            for (int i = 0; i < groups.length; i++) {
                TrackGroup group = groups.get(i);
                for (int j = 0; j < group.length; j++) {
                    strings.add(Utils.getLanguageNameFromCode(group.getFormat(j).language));
                }
            }
            strings.add("None");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // If the audio dialog is already shown, this call closes it instead, so a second
            // request toggles it.
            Fragment prev = fm.findFragmentByTag("fragment_audio");
            if (prev != null) {
                ft.remove(prev);
                ft.addToBackStack(null);
                ft.commit();
            } else {
                trackDlgFragment = SubtitleAudioTrackDlgFragment.newInstance(true, audio_position,strings);
                trackDlgFragment.setSelectItemClickListener(new SubtitleAudioTrackDlgFragment.selectItemClickListener() {
                    @Override
                    public void onClick(int pos) {
                        int track_position = pos;
                        audio_position = track_position;
                        // The flat index is turned into group and track by subtracting group
                        // sizes. Example: groups of 2 and 3 tracks and pos 3: 3 is not below 2, so
                        // it becomes 1 with index 1; 1 is below 3, giving group 1, track 1.
                        if (track_position != strings.size() - 1) {//last item is None
                            int index = 0;
                            for (int i=0; i< groups.length; i++) {
                                TrackGroup group = groups.get(i);
                                if (track_position < group.length) {
                                    break;
                                }
                                track_position = track_position - group.length;
                                index++;
                            }
                            // The groups captured when the dialog opened are used, so the choice
                            // refers to the tracks of that moment.
                            applyTrackSelection(groups, C.TRACK_TYPE_AUDIO, index, track_position);
                        } else {
                            applyTrackSelection(groups, C.TRACK_TYPE_AUDIO, -1, -1);
                        }
                    }
                });
                trackDlgFragment.show(fm, "fragment_audio");
            }
        } else {
            Toast.makeText(this, "No Audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the episode overlay: removes it when shown, otherwise shows it for the current
     * episode and starts the auto-dismiss countdown. force_fully is passed on to the fragment
     * unchanged.
     */
    private void showEpisodeInfoFragment(boolean force_fully) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_alert");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            episodeInfoDlgFragment = ShowEpisodeInfoDlgFragment.newInstance(episodeModelList, current_series, episode_pos,force_fully, image_url);
            // A focus change inside the overlay restarts the countdown, so the overlay stays open
            // while the user moves through it.
            episodeInfoDlgFragment.setFocusedEventListener(new ShowEpisodeInfoDlgFragment.FocusedEventListener() {
                @Override
                public void onClick() {
                    updateTimer();
                }
            });
            episodeInfoDlgFragment.setOnSelectButtonClick(new ShowEpisodeInfoDlgFragment.OnSelectButtonClick() {
                @Override
                public void onClick(int buttonId, boolean isItemSelected) {
                    // With an item selected, buttonId is the episode index to play, not a view id.
                    if (isItemSelected) {
                        episodeInfoDlgFragment.dismiss();
                        episode_pos = buttonId;
                        releaseMediaPlayer();
                        playEpisode(episode_pos);
                    } else {
                        switch (buttonId) {
                            case R.id.image_rewind:
                                seekRewind();
                                break;
                            case R.id.image_next:
                                if (episodeInfoDlgFragment.seekBar != null) {
                                    episodeInfoDlgFragment.seekBar.setProgress(0);
                                }
                                episodeInfoDlgFragment.dismiss();
                                // The overlay's next and previous buttons stop at the list ends
                                // instead of wrapping, so on the last episode next replays it.
                                if (episode_pos < episodeModelList.size()-1) {
                                    episode_pos++;
                                }
                                releaseMediaPlayer();
                                playEpisode(episode_pos);
                                break;
                            case R.id.image_previous:
                                if (episodeInfoDlgFragment.seekBar != null) {
                                    episodeInfoDlgFragment.seekBar.setProgress(0);
                                }
                                episodeInfoDlgFragment.dismiss();
                                if (episode_pos > 0) {
                                    episode_pos--;
                                }
                                releaseMediaPlayer();
                                playEpisode(episode_pos);
                                break;
                            case R.id.image_forward:
                                seekForward();
                                break;
                            // The overlay is closed first so the track dialog opens on its own.
                            case R.id.image_subtitle:
                                episodeInfoDlgFragment.dismiss();
                                showSubTracksList();
                                break;
                            case R.id.image_audio:
                                episodeInfoDlgFragment.dismiss();
                                showAudioTracksList();
                                break;
                        }
                    }
                }
            });
            episodeInfoDlgFragment.show(fm, "fragment_alert");
            // Each opening starts a fresh countdown; updateTimer drops a pending one first.
            updateTimer();
        }
    }

    /**
     * Shown for the back key; pressing back while it is open closes it again.
     */
    private void showExitDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_exit");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            exitDlgFragment = new ExitDlgFragment();
            exitDlgFragment.setSelectButtonListener(new ExitDlgFragment.SelectButtonListener() {
                @Override
                public void onClick(int buttonId) {
                    switch (buttonId){
                        // Confirming saves the position through releaseMediaPlayer before the
                        // activity finishes.
                        case R.id.btn_ok:
                            exitDlgFragment.dismiss();
                            releaseMediaPlayer();
                            finish();
                            break;
                        case R.id.btn_cancel:
                            exitDlgFragment.dismiss();
                            break;
                    }
                }
            });
            exitDlgFragment.show(fm, "fragment_exit");
        }
    }

    /**
     * Same as the audio list but for text tracks; "No Subtitle" shows when nothing is mapped yet
     * or when the only list entry is "None".
     */
    private void showSubTracksList() {
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(C.TRACK_TYPE_TEXT);
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < groups.length; i++) {
                TrackGroup group = groups.get(i);
                for (int j = 0; j < group.length; j++) {
                    strings.add(Utils.getLanguageNameFromCode(group.getFormat(j).language));
                }
            }
            strings.add("None");

            // More than one entry means at least one real subtitle track besides "None".
            if (strings.size() > 1) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag("fragment_subtitle");
                if (prev != null) {
                    ft.remove(prev);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    trackDlgFragment = SubtitleAudioTrackDlgFragment.newInstance(false, subtitle_position, strings);
                    trackDlgFragment.setSelectItemClickListener(new SubtitleAudioTrackDlgFragment.selectItemClickListener() {
                        @Override
                        public void onClick(int pos) {
                            int track_position = pos;
                            subtitle_position = track_position;
                            // Choosing a subtitle track also turns the text renderer on; "None"
                            // clears the choice and turns it off again.
                            if (track_position != strings.size() - 1) {//last item is None
                                int index = 0;
                                for (int i=0; i< groups.length; i++) {
                                    TrackGroup group = groups.get(i);
                                    if (track_position < group.length) {
                                        break;
                                    }
                                    track_position = track_position - group.length;
                                    index++;
                                }
                                applyTrackSelection(groups, C.TRACK_TYPE_TEXT, index, track_position);
                            } else {
                                applyTrackSelection(groups, C.TRACK_TYPE_TEXT, -1, -1);
                            }
                        }
                    });
                    trackDlgFragment.show(fm, "fragment_subtitle");
                }
            } else {
                Toast.makeText(this, "No Subtitle", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "No Subtitle", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Group and track of -1 clear the override for this track type and turn it off. Otherwise
     * they select one track within one group of the given array and turn the type on.
     */
    private void applyTrackSelection(TrackGroupArray groups, @C.TrackType int type, int group_position, int track_position) {
        // The builder starts from the selector's parameters, so the video cap and the other
        // type's choice stay.
        DefaultTrackSelector.Parameters.Builder builder = trackSelector.buildUponParameters();
        if (group_position != -1 && track_position != -1) {
            builder.setSelectionOverride(type, groups, new DefaultTrackSelector.SelectionOverride(group_position, track_position));
        } else {
            builder.clearSelectionOverrides(type);
        }
        // Enabling a chosen type undoes the text renderer being off from the start parameters.
        builder.setRendererDisabled(type, group_position == -1);
        DefaultTrackSelector.Parameters parameters = builder.build();
        trackSelector.setParameters(parameters);
    }

    /**
     * Sets the overlay lifetime from the OSD setting and runs the first tick at once. Example:
     * setting 0 gives 3 ticks, so the overlay closes about 3 s later; setting 2 gives 10 ticks,
     * about 10 s.
     */
    private void startTimer() {
        if (sharedPreferenceHelper.getSharedPreferenceOsdPosition() == 0) {
            maxTime = 3;
        } else {
            maxTime = sharedPreferenceHelper.getSharedPreferenceOsdPosition() * 5;
        }
        // Trace for 3: the first run drops it to 2, later runs to 1 and 0, and the run that sees 0
        // dismisses the overlay if it is still added.
        mTicker = () -> {
            if (maxTime < 1) {
                if (episodeInfoDlgFragment != null) {
                    if (episodeInfoDlgFragment.isAdded()) {
                        episodeInfoDlgFragment.dismiss();
                    }
                }
            } else {
                runNextTicker();
            }
        };
        mTicker.run();
    }

    /**
     * seek_seconds is reset to 0 on every call, so each press seeks exactly 10 s. Example: 50000 ms
     * goes to 60000 ms. Within 10 s of the end it goes to 10 ms before the end.
     */
    public void seekForward() {
        if (player == null) {
            return;
        }
        long time = player.getCurrentPosition();
        long totalTime = player.getDuration();
        seek_seconds = seek_seconds + 10;
        if (totalTime < seek_seconds * 1000) {
            player.seekTo(totalTime - 10);
        } else {
            player.seekTo(time + seek_seconds * 1000);
        }
        seek_seconds = 0;
    }

    /**
     * Jumps back 10 seconds, or to 1 ms when fewer than 10 seconds have played. Example: 25,000 ms
     * goes to 15,000 ms; 7,000 ms goes to 1 ms.
     */
    public void seekRewind() {
        if (player == null) {
            return;
        }
        long time = player.getCurrentPosition();
        seek_seconds = seek_seconds + 10;
        if (time < seek_seconds * 1000) {
            player.seekTo(1);
        } else {
            player.seekTo(time - seek_seconds * 1000);
        }
        seek_seconds = 0;
    }

    /**
     * Sets or clears the full-screen window flag; playVideo is its only caller and always passes
     * true.
     */
    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    /**
     * Removing the pending tick first keeps a single countdown running instead of several in
     * parallel.
     */
    private void updateTimer() {
        handler.removeCallbacks(mTicker);
        startTimer();
    }

    /**
     * Reacts to player state: advances at the end of an episode, shows the spinner while
     * buffering, and handles errors.
     */
    private class PlayerEventListener implements Player.Listener {
        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            // At the end the position is within 30 s of the duration, so nothing is saved. The
            // next episode plays; on the last episode the index stays, so that episode plays
            // again.
            if (playbackState == Player.STATE_ENDED) {
                releaseMediaPlayer();
                if (episode_pos < episodeModelList.size()-1) {
                    episode_pos++;
                }
                playEpisode(episode_pos);
            } else if (playbackState == Player.STATE_READY) {
                progressBar.setVisibility(View.GONE);
            } else if (playbackState == Player.STATE_BUFFERING) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayerError(PlaybackException e) {
            // Behind the live window: restart the current episode
            if (e.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                releaseMediaPlayer();
                playEpisode(episode_pos);
            } else {
                // Releasing first saves the position, so a retry can resume there; onStart does
                // not restart while this error dialog is open.
                releaseMediaPlayer();
                progressBar.setVisibility(View.GONE);
                def_lay.setVisibility(View.VISIBLE);
                showVodErrorDlgFragment();
            }
        }
    }

    /**
     * Offers to move on after a playback error: OK plays the next episode, wrapping to the first,
     * and cancel closes the player.
     */
    private void showVodErrorDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_error");
        // An error dialog already open is not shown a second time.
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
        } else {
            vodErrorDlgFragment = VodErrorDlgFragment.newInstance(false);
            vodErrorDlgFragment.setSelectButtonListener(new VodErrorDlgFragment.SelectButtonListener() {
                @Override
                public void onClick(int buttonId) {
                    switch (buttonId){
                        // playNext resets the overlay, calls releaseMediaPlayer, which does
                        // nothing here because the error handler already freed the player, and
                        // then starts the next episode.
                        case R.id.btn_ok:
                            vodErrorDlgFragment.dismiss();
                            playNext();
                            break;
                        case R.id.btn_cancel:
                            vodErrorDlgFragment.dismiss();
                            finish();
                            break;
                    }
                }
            });
            vodErrorDlgFragment.show(fm, "fragment_error");
        }
    }
}
