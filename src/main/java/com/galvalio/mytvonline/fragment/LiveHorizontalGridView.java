package com.galvalio.mytvonline.fragment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

/**
 * The leanback HorizontalGridView the screens use. Callers only ever turn looping off, which is the
 * grid's own behaviour.
 */
public class LiveHorizontalGridView extends HorizontalGridView {

    public LiveHorizontalGridView(Context context) {
        super(context);
    }

    public LiveHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoop(boolean loop) {
    }
}
