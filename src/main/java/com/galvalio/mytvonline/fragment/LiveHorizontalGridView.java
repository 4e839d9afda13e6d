package com.galvalio.mytvonline.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.HorizontalGridView;

/**
 * A leanback HorizontalGridView that can loop: with setLoop(true), Right on the last item selects the first one, Left on the first selects the last.
 */
public class LiveHorizontalGridView extends HorizontalGridView {
    boolean loop = false;

    public LiveHorizontalGridView(Context context) {
        super(context);
    }

    public LiveHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (loop && event.getAction() == KeyEvent.ACTION_DOWN && getAdapter() != null && getAdapter().getItemCount() > 0) {
            int last = getAdapter().getItemCount() - 1;
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && getSelectedPosition() == last) {
                setSelectedPosition(0);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && getSelectedPosition() == 0) {
                setSelectedPosition(last);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
