package com.telrilin.pnp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Splashscreen2 extends AppCompatActivity {

    private static int SPLASH_TIME_OUT = 700;
    private TextView Name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen2);


        // Posted to the main looper; the next screen opens after 700 ms even if this activity is
        // no longer in front.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the next splash screen
                Intent i = new Intent(Splashscreen2.this, Splashscreen3.class);
                startActivity(i);

                //Fade into the new activity with animation
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);

        Name = findViewById(R.id.tv_name);
        Name.setText("");

    }
}
