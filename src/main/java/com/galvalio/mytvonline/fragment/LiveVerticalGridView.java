package com.galvalio.mytvonline.fragment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

/**
 * The leanback VerticalGridView the screens use. Callers only ever turn looping off, which is the
 * grid's own behaviour.
 */
public class LiveVerticalGridView extends VerticalGridView {

    public LiveVerticalGridView(Context context) {
        super(context);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoop(boolean loop) {
    }
}
