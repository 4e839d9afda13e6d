/*
 * Lists the saved playlists by name and acts on the one chosen. onCreate restores the playlists
 * from the device once, and onResume rebuilds the list each time, focusing the list or, when it is
 * empty, btn_add. Connect records the choice, writes the playlist file and hands over to
 * ConnectingActivity. Edit finds the playlist's index among those of its type and opens the
 * matching edit screen. Delete removes the playlist, writes the file and rebuilds the list at
 * once.
 */
package com.galvalio.mytvonline.activities.stalker;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.activities.xc.EditXCPlaylistActivity;
import com.galvalio.mytvonline.adapter.AddPortalRecyclerAdapter;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.PlayListModel;

import java.util.List;

/**
 * Launcher: the saved playlists, restored from the playlist file. Choosing one offers connect,
 * edit and delete (R.array.playlist_options, in that order); btn_add opens AddPortalActivity.
 * "is_home" true means Home opened this screen, so Back returns there; otherwise Back leaves.
 */
public class SelectPortalActivity extends AppCompatActivity {
    Button btn_add;
    RecyclerView portal_recyclerview;

    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Kept so the click callback maps an adapter position back to its model; showPlaylists sets it
     * together with the names, so both stay in the same order.
     */
    List<PlayListModel> playListModels;
    /**
     * False unless the is_home extra is set, which only Home's playlist entry does.
     */
    boolean is_home;

    private void showPlaylists() {
        playListModels = GetRealmModels.getPlayListModels(SelectPortalActivity.this);
        // names[i] is the name of playListModels.get(i), so adapter positions index the model
        // list.
        String[] names = new String[playListModels.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = playListModels.get(i).getName();
        }
        portal_recyclerview.setAdapter(new AddPortalRecyclerAdapter(names, SelectPortalActivity.this, position -> {
            showOptions(playListModels.get(position));
            return null;
        }));
        // With no playlists, focus goes to the add button, the only useful target.
        if (names.length == 0) {
            btn_add.requestFocus();
        } else {
            portal_recyclerview.requestFocus();
        }
    }

    private void showOptions(PlayListModel model) {
        new AlertDialog.Builder(SelectPortalActivity.this)
                .setTitle(model.getName())
                .setItems(R.array.playlist_options, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            // Realm and the playlist file are updated before ConnectingActivity
                            // starts. finish drops this screen so Back from the connect does not
                            // return here.
                            GetRealmModels.checkLastModelInRealm(SelectPortalActivity.this, model);
                            GetRealmModels.saveToFile(SelectPortalActivity.this);
                            startActivity(new Intent(SelectPortalActivity.this, ConnectingActivity.class));
                            finish();
                            break;
                        case 1:
                            // EditPortalActivity takes the type from prefs, so it is set first.
                            sharedPreferenceHelper.setSharedPreferenceIsStalker(model.isIs_stalker());
                            // pos is the index the edit screen receives within the list of one
                            // type, found by name; two playlists of that type with the same name
                            // resolve to the first.
                            List<PlayListModel> models = GetRealmModels.getIndividualPlaylists(SelectPortalActivity.this, model.isIs_stalker());
                            int pos = 0;
                            while (!models.get(pos).getName().equals(model.getName())) {
                                pos++;
                            }
                            Intent intent = new Intent(SelectPortalActivity.this,
                                    model.isIs_stalker() ? EditPortalActivity.class : EditXCPlaylistActivity.class);
                            intent.putExtra("pos", pos);
                            startActivity(intent);
                            // This screen stays open under the edit screen, so onResume shows the
                            // edited list on return.
                            break;
                        case 2:
                            GetRealmModels.deleteModelFromRealm(SelectPortalActivity.this, model);
                            GetRealmModels.saveToFile(SelectPortalActivity.this);
                            // A dialog does not pause the activity, so onResume will not run and
                            // the list is rebuilt here.
                            showPlaylists();
                            break;
                    }
                })
                .show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only key-down Back is taken; every other key goes to super.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Home finished itself when it opened this screen, so a new Home is started before
            // this one finishes.
            if (is_home) {
                startActivity(new Intent(SelectPortalActivity.this, HomeActivity.class));
            }
            finish();
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_portal);
        // Runs full screen and keeps the display on while the list is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferenceHelper = new SharedPreferenceHelper(SelectPortalActivity.this);
        is_home = getIntent().getBooleanExtra("is_home", false);

        btn_add = findViewById(R.id.btn_add);
        portal_recyclerview = findViewById(R.id.portal_recyclerview);
        portal_recyclerview.setLayoutManager(new LinearLayoutManager(SelectPortalActivity.this));
        btn_add.setOnClickListener(v -> startActivity(new Intent(SelectPortalActivity.this, AddPortalActivity.class)));

        // Restoring from the device happens once per creation; onResume only reads what is stored.
        GetRealmModels.getPlaylistModelsFromDevice(SelectPortalActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Add and edit come back here, so the list is read again each time.
        showPlaylists();
    }
}
