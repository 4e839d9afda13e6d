/*
 * Connects to the playlist marked last, showing its name and a progress bar. A worker thread
 * follows redirects from the stored domain. Then, on the main thread, the host URL, stalker flag
 * and last channel are saved, and either goToPlayList for an XC entry or mac_login for a stalker
 * portal is called. Progress and the outcome arrive through sendProgress and doNextTask: success
 * marks the model last and opens the home screen, and failure stops that type's EPG service and
 * shows an error dialog. Leaving by Back or through the dialog clears the model's last flag, saves
 * the playlists and returns to portal selection.
 */
package com.galvalio.mytvonline.activities.stalker;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvalio.mytvonline.R;
import com.galvalio.mytvonline.apps.GetRealmModels;
import com.galvalio.mytvonline.dialogfragment.ConnectingErrorDlgFragment;
import com.galvalio.mytvonline.helper.SharedPreferenceHelper;
import com.galvalio.mytvonline.models.PlayListModel;
import com.galvalio.mytvonline.utils.Utils;

public class ConnectingActivity extends BaseActivity {
    TextView txt_connecting;
    ProgressBar progressBar;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Model loaded by its last flag in onCreate; the Back, error and success paths all update its
     * last state.
     */
    private PlayListModel current_model;
    /**
     * Result of following redirects from the model's domain; real_portal is derived from it and
     * saved as the host URL for stalker logins.
     */
    String redirected_url;
    String real_portal;
    String user_id;

    /**
     * Credentials copied from the model only for XC entries, then passed to goToPlayList.
     */
    String username;
    String password;

    /**
     * Shows the connection error dialog only if none tagged fragment_alert exists. Choosing its
     * option clears the model's last flag inside a Realm transaction and saves the playlists to
     * file. It then returns to portal selection with is_home false.
     */
    private void showErrorDialog() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_alert");
        if (prev != null) {
            ft.remove(prev).addToBackStack(null);
        } else {
            ConnectingErrorDlgFragment errorDlgFragment =
                    ConnectingErrorDlgFragment.newInstance(getString(R.string.error_msg));
            errorDlgFragment.setSelectListener(() -> {
                errorDlgFragment.dismiss();
                realm.executeTransaction(r -> current_model.setIs_last(false));
                GetRealmModels.saveToFile(ConnectingActivity.this);
                Intent intent = new Intent(ConnectingActivity.this, SelectPortalActivity.class);
                intent.putExtra("is_home", false);
                startActivity(intent);
                finish();
            });
            errorDlgFragment.show(fm, "fragment_alert");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Loading is stopped before the last flag is cleared and saved and the portal
                    // list is opened.
                    stopLoadingData(true);
                    realm.executeTransaction(realm -> current_model.setIs_last(false));
                    GetRealmModels.saveToFile(ConnectingActivity.this);
                    Intent intent = new Intent(ConnectingActivity.this, SelectPortalActivity.class);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connecting);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Permits all operations on this thread under StrictMode, so disk or network work done on
        // the main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        this.txt_connecting = findViewById(R.id.txt_connecting);
        this.progressBar = findViewById(R.id.progressbar);

        // A model marked last must exist, since it is used without a null check for its name and
        // for the domain that starts the redirect chain.
        current_model = GetRealmModels.getLastPlayListModel(ConnectingActivity.this);
        txt_connecting.setText(this.getString(R.string.connecting_to) + " " + current_model.getName());

        String domain = current_model.getDomain();
        // The redirects are followed off the main thread, so a slow host does not hold the
        // screen. The login then goes on on the main thread, unless Back has left this screen.
        new Thread(() -> {
            // Runs off the main thread; the result is read only in the block posted below.
            this.redirected_url = Utils.getRedirectUrl(domain);
            runOnUiThread(() -> {
                if (isFinishing()) return;
                Log.e("redirected_url", redirected_url);
                // For stalker portals the saved host is the portal derived from the final redirect
                // URL.
                this.real_portal = Utils.getRealPortal(redirected_url);
                sharedPreferenceHelper.setSharedPreferenceHostUrl(real_portal);

                this.user_id = current_model.getUserID();
                // The stalker flag is copied from the model before the check below reads it, and
                // doNextTask later reads it too when picking which EPG service to stop.
                sharedPreferenceHelper.setSharedPreferenceIsStalker(current_model.isIs_stalker());
                sharedPreferenceHelper.setSharedPreferenceLastChannel(null);

                if (!sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
                    stopEpgService();
                    // XC entries overwrite the host with the raw domain, replacing the redirect
                    // result saved just above.
                    sharedPreferenceHelper.setSharedPreferenceHostUrl(current_model.getDomain());
                    this.username = current_model.getUsername();
                    this.password = current_model.getPassword();
                    goToPlayList(this.user_id, this.username, this.password);
                } else {
                    stopStalkerEpgService();
                    // Stalker logins use the model's user id and the stored MAC address.
                    mac_login(user_id, sharedPreferenceHelper.getSharedPreferenceMacAddress());
                }
            });
        }).start();
    }

    @Override
    protected void sendProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    protected void doNextTask(boolean isSuccess) {
        if (isSuccess) {
            progressBar.setProgress(100);
            GetRealmModels.checkLastModelInRealm(ConnectingActivity.this, current_model);
            GetRealmModels.saveToFile(ConnectingActivity.this);
            Intent intent = new Intent(ConnectingActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
                stopStalkerEpgService();
            } else {
                stopEpgService();
            }
            runOnUiThread(() -> showErrorDialog());
        }
    }
}
