package com.caldatra.apps.strangerchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.caldatra.apps.strangerchat.R;

/**
 * First-run welcome screen; its button goes on to the bot list.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    /**
     * Called from the layout's continue button.
     */
    public void onContinueClicked(View view) {
        // Finishing here keeps the welcome screen off the back stack, so Back from the bot list
        // does not return to it.
        startActivity(new Intent(this, BotListActivity.class));
        finish();
    }
}
