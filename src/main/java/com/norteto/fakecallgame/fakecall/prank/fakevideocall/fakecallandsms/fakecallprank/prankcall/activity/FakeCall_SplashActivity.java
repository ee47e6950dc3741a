/*
 * Shows a full-screen splash layout. After a 4000 ms delay posted on a Handler, it opens
 * FakeCall_MainActivity3 and finishes. If the screen is paused before the delay runs out, the
 * pending start is removed and the activity finishes, so the main screen is not opened from a
 * splash that has gone to the background.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.R;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.lib.BaseActivity;

public class FakeCall_SplashActivity extends BaseActivity {

    Handler handler = new Handler();
    /**
     * A single Runnable instance is kept so onPause can remove exactly the callback that was
     * posted.
     */
    Runnable startMainTask = new StartMainTask();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fakecall_activity_splash);

        handler.postDelayed(startMainTask,4000);

    }

    class StartMainTask implements Runnable{

        @Override
        public void run() {
            startActivity(new Intent(FakeCall_SplashActivity.this, FakeCall_MainActivity3.class));
            FakeCall_SplashActivity.this.finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(startMainTask);
        finish();
    }
    // Back is ignored while the splash screen is shown
    @Override
    public void onBackPressed(){
    }

}
