/*
 * Shows a grid of call-screen styles and returns the tapped style to the screen that started it.
 * Each style gets a preview image name built from its index and a label from the callscreennames
 * string array. onCreate fills the shared names field, and the click listener later indexes it by
 * grid position, so the grid's order and the array's order must match. The back control finishes
 * without setting a result, so the caller gets the default canceled result.
 */
package com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.R;
import com.norteto.fakecallgame.fakecall.prank.fakevideocall.fakecallandsms.fakecallprank.prankcall.lib.BaseActivity;

import unnamed.AppConstants;
import unnamed.PhoneGridAdapter;

/**
 * The call-screen styles, previewed from assets/callscreens. A pick returns the style's index,
 * the screenExtra value the call screen switches on, and its name.
 */
public class FakeCall_CallingScreenActivity extends BaseActivity {

    /**
     * Labels in grid order, filled in onCreate and read by the click listener, so a grid position
     * maps straight to its label.
     */
    String[] names;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fakecall_activity_calling_screen);
        names = getResources().getStringArray(R.array.callscreennames);
        // Preview names follow the index only: three labels give callscreen0.png, callscreen1.png
        // and callscreen2.png, so each label needs an image at the same index.
        String[] previews = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            previews[i] = "callscreen" + i + ".png";
        }
        GridView gridView = (GridView) findViewById(R.id.gridviewselectphone);
        gridView.setAdapter(new PhoneGridAdapter(this, previews, names));
        gridView.setOnItemClickListener(new ScreenClickListener());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FakeCall_CallingScreenActivity.this.finish();
            }
        });
    }

    /**
     * Returns the tapped position together with the label at that position, then closes the
     * screen.
     */
    class ScreenClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // The position itself is the returned style value, so reordering the names array
            // changes which style a saved value selects.
            intent.putExtra(AppConstants.screenExtra, position);
            intent.putExtra(AppConstants.nameExtra, names[position]);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
