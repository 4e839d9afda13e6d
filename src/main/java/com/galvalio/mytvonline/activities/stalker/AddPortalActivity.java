/*
 * Lets the user add a playlist source in one of three ways after paging through a six-image guide.
 * Left and right keys move through the images, and a right press past the last one hides the guide
 * and shows a three-item list. Its choices open the stalker portal form or the XC playlist form,
 * both with pos -1, or ask for a numeric key code. A key code is sent with the stored MAC address
 * to the API client on a worker thread. A successful reply is saved as a new stalker portal before
 * the portal list opens.
 */
package com.galvalio.mytvonline.activities.stalker;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.activities.xc.EditXCPlaylistActivity;
import com.galvalio.mytvonline.adapter.AddPortalRecyclerAdapter;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.apps.NewTVApp;
import com.galvalio.mytvonline.dialogfragment.NumberKeyDlgFragment;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.PlayListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddPortalActivity extends AppCompatActivity {
    ImageView image_description;

    TextView txt_important;
    Button btn_import;

    TextView txt_mac_address;

    RecyclerView add_recyclerview;
    String[] add_array;
    AddPortalRecyclerAdapter addPortalRecyclerAdapter;
    /**
     * Drawable ids of the guide images, rebuilt in onCreate with six entries to match the 0..5
     * range that dispatchKeyEvent keeps image_pos in.
     */
    List<Integer> imageIds = new ArrayList<>();
    int image_pos = 0;

    SharedPreferenceHelper sharedPreferenceHelper;

    NumberKeyDlgFragment dlgFragment;
    /**
     * Key code last entered in the number dialog; it is set before getPortalUrlFromServer starts
     * the worker that reads it.
     */
    String key = "";

    /**
     * Runs on the worker thread started by getPortalUrlFromServer, so every UI effect is posted
     * with runOnUiThread. Any exception, from the call, the parse or a missing status, name or
     * url, shows the key code toast. A parsed reply whose status is not success in any letter
     * case, or that lacks portal_url, ends with no message.
     */
    private void getInitResponse() {
        try {
            String response = NewTVApp.instance.getApiClient().macPortal(sharedPreferenceHelper.getSharedPreferenceMacAddress(), key);
            try {
                JSONObject responseBody = new JSONObject(response);
                if (!responseBody.toString().isEmpty()) {
                    String status = responseBody.getString("status");
                    if(status.equalsIgnoreCase("success") && responseBody.has("portal_url")) {
                        JSONObject portal = responseBody.getJSONObject("portal_url");
                        String name = portal.getString("name");
                        String url = portal.getString("url");
                        // The Realm write and the switch of screens are done back on the main
                        // thread.
                        runOnUiThread(() -> AddNewPortalToRealm(name, url));
                    }
                }
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(AddPortalActivity.this, "Please put correct KeyCode", Toast.LENGTH_SHORT).show());
                e.printStackTrace();
            }
        } catch (Exception e) {
            runOnUiThread(() -> Toast.makeText(AddPortalActivity.this, "Please put correct KeyCode", Toast.LENGTH_SHORT).show());
            e.printStackTrace();
        }
    }

    private void getPortalUrlFromServer() {
        // Keeps the blocking macPortal call off the main thread; results come back through
        // runOnUiThread in getInitResponse.
        new Thread(this::getInitResponse).start();
    }

    /**
     * Stores the fetched portal as a stalker entry not marked last and writes the playlists to
     * file. It then replaces this screen with the portal list, passing is_home false.
     */
    private void AddNewPortalToRealm(String name, String url) {
        PlayListModel newPortal = new PlayListModel();
        newPortal.setName(name);
        newPortal.setDomain(url);
        newPortal.setIs_stalker(true);
        newPortal.setIs_last(false);

        GetRealmModels.addModelToRealm(AddPortalActivity.this, newPortal);
        GetRealmModels.saveToFile(AddPortalActivity.this);
        Intent i = new Intent(AddPortalActivity.this, SelectPortalActivity.class);
        i.putExtra("is_home", false);
        startActivity(i);
        finish();
    }

    private void setDescriptionImage(int position) {
        // position must index imageIds, so it must be in 0..5 here or get throws.
        image_description.setImageResource(imageIds.get(position));
    }

    /**
     * Opens the key code dialog only when none tagged fragment_number is found. Its listener
     * closes the dialog, keeps the entered code in key and starts the fetch, so each confirmed
     * code makes one server request.
     */
    private void showNumberKeyDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_number");
        if (prev != null) {
            ft.remove(prev).addToBackStack(null);
        } else {
            dlgFragment = NumberKeyDlgFragment.newInstance("Enter Number KeyCode");
            dlgFragment.setPinChangedListener(key -> {
                dlgFragment.dismiss();
                this.key = key;
                getPortalUrlFromServer();
            });
            dlgFragment.show(fm, "fragment_number");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left stops at the first image and works only while the guide is showing.
                    if (image_description.getVisibility() == View.VISIBLE && image_pos > 0) {
                        image_pos = image_pos - 1;
                        setDescriptionImage(image_pos);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Example: from image_pos 4 a right press shows image 5; a further right press
                    // takes the else branch and switches to the list.
                    if (image_description.getVisibility() == View.VISIBLE && image_pos < 5) {
                        image_pos = image_pos + 1;
                        setDescriptionImage(image_pos);
                    } else if (image_description.getVisibility() == View.VISIBLE && image_pos == 5) {
                        image_description.setVisibility(View.GONE);
                        btn_import.setVisibility(View.GONE);
                        add_recyclerview.setVisibility(View.VISIBLE);
                        add_recyclerview.requestFocus();
                        // Consuming the press keeps the default dispatch from also handling it
                        // after the list has taken focus.
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_portal);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferenceHelper = new SharedPreferenceHelper(AddPortalActivity.this);

        image_description = findViewById(R.id.image_description);

        txt_important = findViewById(R.id.txt_important);
        btn_import = findViewById(R.id.btn_import);

        txt_mac_address = findViewById(R.id.txt_mac_address);

        add_recyclerview = findViewById(R.id.add_recyclerview);

        txt_mac_address.setText("ID " + sharedPreferenceHelper.getSharedPreferenceMacAddress());

        // The add_portal strings are the list items; the listener below maps positions 0, 1 and 2
        // to the three ways of adding.
        add_array = getResources().getStringArray(R.array.add_portal);

        // Position 0 sets the stalker flag and opens the portal form, and position 1 clears it and
        // opens the XC form. pos -1 makes EditPortalActivity start in add mode, and the same value
        // is passed to the XC form. Position 2 asks for a key code and stays on this screen.
        addPortalRecyclerAdapter = new AddPortalRecyclerAdapter(add_array, AddPortalActivity.this, position -> {
            switch (position) {
                case 0:
                    sharedPreferenceHelper.setSharedPreferenceIsStalker(true);
                    Intent intent = new Intent(AddPortalActivity.this, EditPortalActivity.class);
                    intent.putExtra("pos", -1);
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    sharedPreferenceHelper.setSharedPreferenceIsStalker(false);
                    Intent xcIntent = new Intent(AddPortalActivity.this, EditXCPlaylistActivity.class);
                    xcIntent.putExtra("pos", -1);
                    startActivity(xcIntent);
                    finish();
                    break;
                case 2:
                    showNumberKeyDlgFragment();
                    break;
            }
            return null;
        });

        add_recyclerview.setAdapter(addPortalRecyclerAdapter);
        add_recyclerview.setLayoutManager(new LinearLayoutManager(AddPortalActivity.this));

        imageIds = new ArrayList<>();
        imageIds.add(R.drawable.image1);
        imageIds.add(R.drawable.image2);
        imageIds.add(R.drawable.image3);
        imageIds.add(R.drawable.image4);
        imageIds.add(R.drawable.image5);
        imageIds.add(R.drawable.image6);

        // Shows the first guide image. The list and the import button start hidden, so only the
        // guide is visible until the user pages past its end.
        setDescriptionImage(image_pos);

        add_recyclerview.setVisibility(View.GONE);
        btn_import.setVisibility(View.GONE);

        // The import button opens the same key code dialog as list position 2.
        btn_import.setOnClickListener(v -> showNumberKeyDlgFragment());
    }
}
