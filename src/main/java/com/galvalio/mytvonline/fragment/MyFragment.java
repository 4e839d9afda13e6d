package com.galvalio.mytvonline.fragment;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/**
 * A fragment of the home screen. The host passes each key to myOnKeyDown first; true means the
 * fragment used it.
 */
public class MyFragment extends Fragment {

    public boolean myOnKeyDown(KeyEvent event) {
        return false;
    }
}
