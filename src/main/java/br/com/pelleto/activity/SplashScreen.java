/*
 * Shows the splash layout for three seconds, then opens ConfigActivity when no site address is
 * stored, or MainActivity otherwise, and finishes itself in both cases. The check reads the
 * urlSite key from the same "Preferences" file that ConfigActivity writes.
 */
package br.com.pelleto.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import br.com.pelleto.R;

public class SplashScreen extends AppCompatActivity {
    public static final String PREFS_NAME = "Preferences";
    private static final int SPLASH_TIME_OUT = 3000;
    private SharedPreferences settings;
    /**
     * Created on the main thread, so the delayed task below runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        this.settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // No site configured yet: open the configuration screen first
                if (SplashScreen.this.settings.getString("urlSite", "https://").equals("https://")) {
                    Intent configIntent = new Intent(SplashScreen.this, ConfigActivity.class);
                    SplashScreen.this.startActivity(configIntent);
                } else {
                    Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                    SplashScreen.this.startActivity(mainIntent);
                }
                // Finishing keeps Back from returning to the splash.
                SplashScreen.this.finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the three seconds are up opens no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
