/*
 * Main screen: it sets its layout and wires its add-call control to start the add-call activity,
 * expecting no result back.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.R;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.lib.BaseActivity;

/**
 * Main screen, opened by the splash. Its one control opens the add-call screen.
 */
public class FakeCall_MainActivity3 extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fakecall_activity_main);
        findViewById(R.id.btnaddcall).setOnClickListener(new AddCallClickListener());
    }

    class AddCallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each tap starts a new add-call activity from this screen's context.
            startActivity(new Intent(FakeCall_MainActivity3.this, FakeCall_AddCallActivity.class));
        }
    }
}
