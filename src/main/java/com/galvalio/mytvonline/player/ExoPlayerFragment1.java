/*
 * Plays one live channel in an ExoPlayer inside a fragment, looking up the stream address first.
 * newInstance stores a channel id, a fallback command and a volume, and onCreateView sets up the
 * views, the cookie handler and the track limits before calling getLiveStreamUrl. That method
 * either builds an address from stored login values or asks the portal for one through Retrofit,
 * then playChannel wraps it in a MediaItem and play builds a fresh player for it.
 * PlayerEventListener routes stream ends and errors back into getLiveStreamUrl. onPause, onStop
 * and onDestroy all go through releasePlayer.
 */
package com.galvalio.mytvonline.player;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.CmdResponse;
import com.galvalio.mytvonline.remote.RetroClass;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExoPlayerFragment1 extends Fragment {

    StyledPlayerView simpleExoPlayerView;
    ImageView image_offline;

    SharedPreferenceHelper sharedPreferenceHelper;

    /**
     * The pending portal lookup, kept so a newer lookup or releasePlayer can cancel it and so
     * onResume can tell whether one is still running.
     */
    Call<CmdResponse> cmdResponseCall;

    View view;

    /**
     * Null while nothing is playing: releasePlayer clears it and play replaces it.
     */
    ExoPlayer player;

    private DefaultTrackSelector trackSelector;
    /**
     * Built once in onCreateView and applied to each new track selector, so every rebuilt player
     * keeps the same limits.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    DataSource.Factory dataSourceFactory;

    /**
     * One manager shared by every instance of this class; ACCEPT_ORIGINAL_SERVER keeps only
     * cookies set by the host that served the response.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Consecutive failed portal lookups; any reply, even an empty one, resets it to zero.
     */
    int onFailed_count = 0;
    String content_url = "";
    /**
     * In the HTML portal mode this is sent as the lookup command in place of the one built from
     * the id.
     */
    String bad_cmd = "";
    int mStream_id = 0;
    /**
     * Player errors since the last STATE_READY, used to stop retrying after repeated failures.
     */
    int error_count = 0;

    /**
     * Kept so each new player built in play starts at the last volume set.
     */
    int volume = 0;

    /**
     * The values are written straight into fields before the fragment is attached, and
     * onCreateView reads them when it starts the first lookup.
     */
    public static ExoPlayerFragment1 newInstance(int id, String bad_cmd, int volume) {
        ExoPlayerFragment1 fr = new ExoPlayerFragment1();
        fr.mStream_id = id;
        fr.bad_cmd = bad_cmd;
        fr.volume = volume;
        return fr;
    }

    /**
     * Produces a playable address and hands it to playChannel. Portal mode needs an asynchronous
     * lookup, and its callbacks continue the chain. Plain mode builds the address at once.
     */
    private void getLiveStreamUrl(final int mStream_id, final String bad_cmd) {

        if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
            String url_type = "ffmpeg http://localhost/ch/" + mStream_id + "_";
            String referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
                url_type = bad_cmd;
                referer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            }

            String token = sharedPreferenceHelper.getSharedPreferenceToken();
            String authorization_string = "Bearer "+token;
            String cookies = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + NewTVApp.time_zone;

            // Only the newest lookup may start playback, so the older one is cancelled and its
            // onFailure returns early.
            if (cmdResponseCall != null) cmdResponseCall.cancel();

            if(sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()){
                cmdResponseCall = RetroClass
                        .getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl())
                        .get_cmd_info_html(url_type, authorization_string, referer, cookies);
            }else{
                cmdResponseCall = RetroClass
                        .getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl())
                        .get_cmd_info(url_type, authorization_string, referer, cookies);
            }

            try{
                cmdResponseCall
                        .enqueue(new Callback<CmdResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<CmdResponse> call, @NonNull Response<CmdResponse> response) {

                                onFailed_count = 0;

                                // handle null response
                                if(null != response.body() && !response.body().toString().isEmpty() && null != response.body().getCmdModel() && !response.body().getCmdModel().toString().isEmpty()){

                                    // The portal's cmd value may still carry a player prefix and
                                    // stray spaces.
                                    String data = response.body().getCmdModel().getCmd();

                                    content_url = data.replaceAll("(ffmpeg|auto)\\s","").replaceAll("\\s","");

                                    playChannel(content_url, mStream_id);
                                }else{
                                    // An empty or missing answer is not retried; the offline image
                                    // shows at once.
                                    content_url = "";
                                    image_offline.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<CmdResponse> call, @NonNull Throwable t) {
                                // A lookup cancelled for a newer one or by releasePlayer ends here.
                                if (call.isCanceled()) return;
                                // Five retries in all: counts 0 to 4 each start a new lookup, and
                                // the sixth consecutive failure, with the count at 5, shows the
                                // offline image.
                                if(onFailed_count < 5){
                                    onFailed_count++;
                                    getLiveStreamUrl(mStream_id, bad_cmd);
                                }else{
                                    content_url = "";
                                    image_offline.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }catch (Exception e){
                // If enqueue throws, the channel is shown offline straight away, with no retry.
                content_url = "";
                image_offline.setVisibility(View.VISIBLE);
            }
        } else {
            // For id 42 this gives host/live/username/password/42.ts, and playback starts with no
            // network lookup first.
            content_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() +
                    "/live/" +
                    sharedPreferenceHelper.getSharedPreferenceUsername() + "/" +
                    sharedPreferenceHelper.getSharedPreferencePassword() + "/" +
                    mStream_id + ".ts";
            playChannel(content_url, mStream_id);
        }
    }

    /**
     * Always builds a new player rather than reusing one, so each address starts with clean state.
     */
    private void play(MediaItem mediaItem){
        try {
            if(image_offline != null && image_offline.getVisibility() == View.VISIBLE)
                image_offline.setVisibility(View.GONE);

            // The old player is released but not set to null here, since the field is overwritten
            // just below.
            if (player != null) {
                player.release();
            }

            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(requireContext(), true);

            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);

            trackSelector = new DefaultTrackSelector(requireContext());
            trackSelector.setParameters(trackSelectorParameters);

            // ExoPlayer keeps between 1024 and 65536 ms buffered and starts or resumes playback
            // once 1024 ms are ready, favouring a fast start on live streams.
            LoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(1024,65536, 1024, 1024)
                    .build();

            player = new ExoPlayer.Builder(requireContext(), renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .build();

            // The listener is added before prepare, so errors raised while preparing also reach
            // it.
            player.addListener(new PlayerEventListener());

            simpleExoPlayerView.setPlayer(player);
            simpleExoPlayerView.setControllerAutoShow(false);
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            simpleExoPlayerView.setTransitionName("");

            player.setPlayWhenReady(true);
            player.setMediaItem(mediaItem);
            player.prepare();
            player.play();

            // This stored value only reaches the player now, because setVolume ignores calls while
            // the player is null.
            setVolume(volume);
        } catch (Exception e) {
            // Failures here are logged and show the offline image.
            Log.e("error", "player_error");
            e.printStackTrace();
            image_offline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With an empty extension, ExoPlayer infers the type from the URL path: ".m3u8" gives HLS and
     * its MIME type, while ".ts" gives no adaptive type and a null MIME type, leaving the media
     * source factory to decide.
     */
    private void playChannel(String url, int streamId){

        String extension = "";

        @C.ContentType int contentType = Util.inferContentType(Uri.parse(url), extension);
        String mimeType = Util.getAdaptiveMimeTypeForContentType(contentType);

        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        mediaItemBuilder.setUri(Uri.parse(url))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                .setMimeType(mimeType);

        MediaItem mediaItem = mediaItemBuilder.build();

        play(mediaItem);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exo_player, container, false);

        simpleExoPlayerView = view.findViewById(R.id.player_view);
        image_offline = view.findViewById(R.id.image_offline);

        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        // The cookie handler is installed here, before the first lookup or stream request is made.
        dataSourceFactory = DemoUtil.getDataSourceFactory(getContext());
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder(getContext());
        // Text tracks stay enabled, and video tracks larger than 1920x1080 are not selected.
        trackSelectorParameters = builder
                .setRendererDisabled(C.TRACK_TYPE_TEXT, false)
                .setMaxVideoSize(1920,1080)
                .build();

        // Must be set before getLiveStreamUrl below, which reads the portal mode and host from it.
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());

        // The lookup starts here, so the first onResume finds a pending call or a player and does
        // not start a second one.
        getLiveStreamUrl(mStream_id, bad_cmd);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment leaves the resumed state, and onResume builds it
        // again.
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause and onStop release the player and cancel its lookup, so the stream is loaded
        // again on return. The first resume finds the lookup or player of onCreateView.
        if (player == null && (cmdResponseCall == null || cmdResponseCall.isCanceled())) getLiveStreamUrl(mStream_id, bad_cmd);
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * The null check lets onPause, onStop and onDestroy each call this in turn. A pending stream
     * lookup is cancelled too, so no reply builds a player after this.
     */
    public void releasePlayer() {
        if (cmdResponseCall != null) cmdResponseCall.cancel();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

    }

    /**
     * Only GONE and VISIBLE are applied; INVISIBLE and any other value, or a call before the view
     * exists, change nothing.
     */
    public void setViewVisibility(int visibility) {
        if(simpleExoPlayerView != null){
            switch (visibility) {
                case View.GONE:
                    simpleExoPlayerView.setVisibility(View.GONE);
                    break;

                case View.VISIBLE:
                    simpleExoPlayerView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * ExoPlayer volume runs from 0 (silent) to 1 (unchanged). With no player the value is not
     * stored either, so the volume from newInstance stays in effect.
     */
    public void setVolume(int audioVolume) {
        if(player != null){
            volume = audioVolume;
            player.setVolume(audioVolume);
        }
    }

    private class PlayerEventListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            // A finished live stream is treated as a dropped link: a fresh address is looked up
            // and a new player built.
            if (playbackState == Player.STATE_ENDED) {
                releasePlayer();
                getLiveStreamUrl(mStream_id, bad_cmd);
            }else if(playbackState == Player.STATE_READY){
                error_count = 0;
            }
        }

        @Override
        public void onPlayerError(PlaybackException err) {
            // Falling behind the live window triggers a reload that does not count toward
            // error_count.
            if (err.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                Log.e("bindError", "bind_error");
                releasePlayer();
                getLiveStreamUrl(mStream_id, bad_cmd);
            }else {
                // Four retries: counts 0 to 3 each reload, and the fifth error in a row, with the
                // count at 4, releases the player and shows the offline image.
                if(error_count > 3){
                    releasePlayer();
                    image_offline.setVisibility(View.VISIBLE);
                }else{
                    error_count ++;
                    releasePlayer();
                    getLiveStreamUrl(mStream_id, bad_cmd);
                }
            }
        }

    }

}
