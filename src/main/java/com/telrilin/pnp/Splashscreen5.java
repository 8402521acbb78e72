package com.telrilin.pnp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class Splashscreen5 extends AppCompatActivity {

    /**
     * The last screen stays longest, 2000 ms, before registration opens.
     */
    private static int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen5);


        // After 2000 ms, opens registration, which itself redirects already signed-in users.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the registration screen
                Intent i = new Intent(Splashscreen5.this, RegistrationActivity.class);
                startActivity(i);

                //Fade into the new activity with animation
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
