/*
 * Builds the two ExoPlayer factories a player needs: one choosing the renderers and one opening
 * media from local or network URIs. Both hold only the application context, not the passed one, so
 * a factory that outlives a screen does not keep that screen's context.
 */
package com.galvalio.mytvonline.player;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Player building blocks shared by the player screens.
 */
public class DemoUtil {

    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        // Extension renderers are enabled either way: PREFER tries them before the built-in ones,
        // ON only after the built-in ones.
        @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode = preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(extensionRendererMode);
    }

    /**
     * Local and HTTP(S) sources; portals often redirect a stream from http to https or back.
     */
    public static DataSource.Factory getDataSourceFactory(Context context) {
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true);
        // DefaultDataSource reads file, asset and content URIs itself and hands http and https
        // URIs to the HTTP factory above.
        return new DefaultDataSource.Factory(context.getApplicationContext(), httpDataSourceFactory);
    }
}
