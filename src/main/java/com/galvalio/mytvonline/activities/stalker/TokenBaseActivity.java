package com.galvalio.mytvonline.activities.stalker;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the live player screen. The subclass keeps its own lifecycle overrides protected.
 */
public class TokenBaseActivity extends AppCompatActivity {
}
