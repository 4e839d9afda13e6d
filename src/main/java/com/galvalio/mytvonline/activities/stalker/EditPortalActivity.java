/*
 * Form for adding or editing one portal or XC entry, with a name field and a URL field. The pos
 * extra chooses the mode: an in-range index into the loaded list edits that entry with its name
 * locked, and any other value becomes -1 and adds a new entry. Connect validates the form and
 * saves the entry marked last, taking its stalker flag from the stored preference. It then writes
 * the playlists to file and opens ConnectingActivity, which loads the model marked last. The URL
 * field starts masked and a button toggles it; Back returns to the portal list, while Cancel only
 * closes this screen.
 */
package com.galvalio.mytvonline.activities.stalker;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.PlayListModel;

import java.util.List;

public class EditPortalActivity extends AppCompatActivity {
    Button btn_connect;
    Button btn_cancel;
    ImageButton btn_hide;

    TextView txt_add;

    SharedPreferenceHelper sharedPreferenceHelper;

    TextView txt_mac_address;

    TextView txt_nick_name;
    TextView txt_nick_url;

    String portal_name;

    EditText txt_name;
    EditText txt_url;

    /**
     * Index of the entry being edited, or -1 for add; onCreate reads it from the intent with a
     * default of 0, and initView resets any out-of-range value to -1.
     */
    int pos = 0;

    /**
     * Name of the entry being edited, set only in edit mode and used to find that entry when
     * saving.
     */
    String old_name;
    List<PlayListModel> macListModels;

    PlayListModel current_model;

    // Returns false when the input is incomplete or the name is already taken
    private boolean addOrEditPlaylist() {
        // The name is checked before the URL, so a form with both fields empty shows only the
        // nickname message.
        if (txt_name.getText().toString().isEmpty()) {
            Toast.makeText(EditPortalActivity.this, R.string.please_put_nickname, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            portal_name = txt_name.getText().toString();
        }
        if (txt_url.getText().toString().isEmpty()) {
            Toast.makeText(EditPortalActivity.this, R.string.please_put_url, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Every save builds a new model marked last. is_stalker starts true and is cleared just
        // below when the stored stalker flag is false.
        this.current_model = new PlayListModel();
        this.current_model.setName(portal_name);
        this.current_model.setDomain(txt_url.getText().toString());
        this.current_model.setIs_stalker(true);
        this.current_model.setIs_last(true);

        if (!sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
            this.current_model.setIs_stalker(false);
        }

        // Only adds check for a taken name. Example: adding an entry with an existing name returns
        // false and saves nothing. In edit mode txt_name is disabled, so the name stays old_name.
        if (pos == -1) {
            if (GetRealmModels.getCheckPlaylistName(EditPortalActivity.this, txt_name.getText().toString())) {
                Toast.makeText(EditPortalActivity.this, R.string.this_name_exit, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                GetRealmModels.addModelToRealm(EditPortalActivity.this, current_model);
            }
        } else {
            // Replaces the entry found by old_name, which initView set from the in-range pos.
            GetRealmModels.editModelInRealm(EditPortalActivity.this, old_name, current_model);
        }
        // After the add or edit, the model goes to checkLastModelInRealm and the playlists are
        // written to file before Connect opens ConnectingActivity.
        GetRealmModels.checkLastModelInRealm(EditPortalActivity.this, current_model);
        GetRealmModels.saveToFile(EditPortalActivity.this);
        return true;
    }
    private void initView() {
        this.txt_add = findViewById(R.id.txt_add);
        this.txt_mac_address = findViewById(R.id.txt_mac_address);
        this.txt_mac_address.setText("ID " + sharedPreferenceHelper.getSharedPreferenceMacAddress());
        this.txt_name = findViewById(R.id.txt_name);
        this.txt_url = findViewById(R.id.txt_url);
        // The typeface is captured before the masked input type is set, and toggleUrlVisibility
        // reapplies it after each switch so the field keeps this font.
        Typeface font = this.txt_url.getTypeface();
        this.txt_url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.txt_nick_name = findViewById(R.id.txt_pick_name);
        this.txt_nick_url = findViewById(R.id.txt_portal_url);
        this.btn_connect = findViewById(R.id.btn_connect);
        this.btn_cancel = findViewById(R.id.btn_cancel);
        this.btn_hide = findViewById(R.id.btn_hide);
        this.btn_hide.setOnFocusChangeListener(this::onBtnHideFocusChange);
        this.btn_hide.setOnClickListener(v -> toggleUrlVisibility(font, v));

        // The add titles are set first; edit mode below replaces only the heading.
        this.txt_add.setText(this.getResources().getString(R.string.add_portal));
        this.txt_nick_name.setText(this.getResources().getString(R.string.portal_name));
        this.txt_nick_url.setText(this.getResources().getString(R.string.portal_url));

        // Edit mode is entered only for an in-range index into a non-empty list. Otherwise the
        // form stays empty with the add title, and adds.
        if (this.pos != -1 && macListModels.size() != 0 && this.pos < macListModels.size()) {
            this.txt_add.setText(this.getResources().getString(R.string.edit_portal));
            this.txt_name.setText(macListModels.get(this.pos).getName());
            // Locking the name keeps it equal to old_name, which editModelInRealm uses to find the
            // entry.
            this.txt_name.setEnabled(false);
            this.old_name = macListModels.get(this.pos).getName();
            this.txt_url.setText(macListModels.get(this.pos).getDomain());
        } else {
            // Example: pos 2 with two loaded entries fails pos < size, so pos becomes -1 and the
            // form adds.
            this.pos = -1;
        }

    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back opens the portal list with is_home false, unlike Cancel, which only
                    // finishes.
                    Intent intent = new Intent(EditPortalActivity.this, SelectPortalActivity.class);
                    intent.putExtra("is_home", false);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Tints the show/hide button by D-pad focus: white when focused, text_color otherwise.
     */
    private void onBtnHideFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            btn_hide.setColorFilter(getResources().getColor(R.color.white));
        } else {
            btn_hide.setColorFilter(getResources().getColor(R.color.text_color));
        }
    }

    /**
     * Switches the URL between masked and plain text. TYPE_TEXT_VARIATION_NORMAL is 0, so the
     * plain type compares equal to TYPE_CLASS_TEXT. From the masked starting state, a first press
     * shows the URL and a second press masks it again.
     */
    private void toggleUrlVisibility(Typeface font, View view) {
        if (txt_url.getInputType() == InputType.TYPE_CLASS_TEXT) {
            txt_url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            btn_hide.setImageResource(R.drawable.image_url_hide);
            txt_url.setTypeface(font);
        } else {
            txt_url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
            btn_hide.setImageResource(R.drawable.image_url_show);
            txt_url.setTypeface(font);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_portal);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferenceHelper = new SharedPreferenceHelper(EditPortalActivity.this);
        Intent intent = getIntent();
        // A missing extra reads as 0, which edits the first entry if the list is not empty.
        pos = intent.getIntExtra("pos", 0);
        // Loaded before initView, which reads it to fill the form in edit mode.
        macListModels = GetRealmModels.getIndividualPlaylists(EditPortalActivity.this, true);
        initView();

        txt_name.requestFocus();

        this.btn_cancel.setOnClickListener((View view) -> {
            finish();
        });

        this.btn_connect.setOnClickListener((View view) -> {
            // A failed save leaves the user on the form with its message shown.
            if (!addOrEditPlaylist()) {
                return;
            }
            startActivity(new Intent(EditPortalActivity.this, ConnectingActivity.class));
            finish();
        });
    }
}
