/*
 * Adds or edits one XC playlist stored through GetRealmModels, then hands over to the connecting
 * screen. onCreate reads the "pos" extra and loads the XC list before initView, which needs that
 * list to fill the form and to set old_name when editing. On Connect, addOrEditPlaylist checks the
 * fields, builds a model from them and stores it by add or by edit, then calls
 * checkLastModelInRealm and saveToFile. ConnectingActivity starts only when it returns true.
 * Cancel just closes the screen, while Back opens the portal list instead.
 */
package com.galvalio.mytvonline.activities.xc;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.activities.stalker.ConnectingActivity;
import com.galvalio.mytvonline.activities.stalker.SelectPortalActivity;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.models.PlayListModel;

import java.util.List;

/**
 * Form for one XC playlist, as EditPortalActivity is for a portal. A "pos" of -1 adds a new entry.
 * Any other in-range value edits that index of the XC playlists, with the name locked.
 */
public class EditXCPlaylistActivity extends AppCompatActivity {
    Button btn_connect;
    Button btn_cancel;

    TextView txt_add;

    EditText txt_name;
    EditText txt_url;
    EditText txt_username;
    EditText txt_password;

    /**
     * Stays -1 for a new entry. A value outside the list, such as 5 with three playlists, also
     * leaves the form blank, so saving then adds a new entry.
     */
    int pos = -1;

    /**
     * Null means add. Otherwise it holds the name the entry was stored under, which
     * editModelInRealm is given to find it.
     */
    String old_name;
    List<PlayListModel> playListModels;

    PlayListModel current_model;

    // Returns false when the input is incomplete or the name is already taken
    private boolean addOrEditPlaylist() {
        // Only the name and the URL are required; an empty username or password is stored as
        // typed.
        if (txt_name.getText().toString().isEmpty()) {
            Toast.makeText(EditXCPlaylistActivity.this, R.string.please_put_nickname, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (txt_url.getText().toString().isEmpty()) {
            Toast.makeText(EditXCPlaylistActivity.this, R.string.please_put_url, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Built anew from the fields on every attempt. A later failed name check leaves it
        // assigned but not stored.
        this.current_model = new PlayListModel();
        this.current_model.setName(txt_name.getText().toString());
        this.current_model.setDomain(txt_url.getText().toString());
        this.current_model.setUsername(txt_username.getText().toString());
        this.current_model.setPassword(txt_password.getText().toString());
        this.current_model.setIs_stalker(false);
        this.current_model.setIs_last(true);

        // The duplicate check runs only when adding. When editing, the name field is disabled, so
        // the name stays equal to old_name.
        if (old_name == null) {
            if (GetRealmModels.getCheckPlaylistName(EditXCPlaylistActivity.this, current_model.getName())) {
                Toast.makeText(EditXCPlaylistActivity.this, R.string.this_name_exit, Toast.LENGTH_SHORT).show();
                return false;
            }
            GetRealmModels.addModelToRealm(EditXCPlaylistActivity.this, current_model);
        } else {
            GetRealmModels.editModelInRealm(EditXCPlaylistActivity.this, old_name, current_model);
        }
        // Runs after either branch, with the same model that was just added or edited, and before
        // the store is written to file.
        GetRealmModels.checkLastModelInRealm(EditXCPlaylistActivity.this, current_model);
        GetRealmModels.saveToFile(EditXCPlaylistActivity.this);
        return true;
    }

    private void initView() {
        this.txt_add = findViewById(R.id.txt_add);
        this.txt_name = findViewById(R.id.txt_name);
        this.txt_url = findViewById(R.id.txt_url);
        this.txt_username = findViewById(R.id.txt_username);
        this.txt_password = findViewById(R.id.txt_password);
        this.btn_connect = findViewById(R.id.btn_connect);
        this.btn_cancel = findViewById(R.id.btn_cancel);

        // The bounds check keeps an unknown or stale pos from throwing in get.
        if (this.pos >= 0 && this.pos < playListModels.size()) {
            PlayListModel model = playListModels.get(this.pos);
            this.txt_add.setText(R.string.edit_playlist);
            this.txt_name.setText(model.getName());
            this.txt_name.setEnabled(false);
            this.old_name = model.getName();
            this.txt_url.setText(model.getDomain());
            this.txt_username.setText(model.getUsername());
            this.txt_password.setText(model.getPassword());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only the key-down of Back acts, so the matching key-up does not open
        // SelectPortalActivity a second time. The event still goes on to super.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(EditXCPlaylistActivity.this, SelectPortalActivity.class);
            intent.putExtra("is_home", false);
            startActivity(intent);
            finish();
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_xc_playlist);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both must be set before initView, which reads pos and indexes playListModels.
        pos = getIntent().getIntExtra("pos", -1);
        playListModels = GetRealmModels.getIndividualPlaylists(EditXCPlaylistActivity.this, false);
        initView();

        txt_name.requestFocus();

        // Cancel only closes the screen; it does not open the portal list the way Back does.
        this.btn_cancel.setOnClickListener((View view) -> finish());

        // On false a toast has already given the reason, and the form stays open for correction.
        this.btn_connect.setOnClickListener((View view) -> {
            if (!addOrEditPlaylist()) {
                return;
            }
            startActivity(new Intent(EditXCPlaylistActivity.this, ConnectingActivity.class));
            finish();
        });
    }
}
