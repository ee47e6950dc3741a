/*
 * Lists up to 81 images from the contactimages asset folder, sorted by file name, in a grid and
 * returns the tapped one to the caller. onCreate builds the shared names array once through
 * listContactImages. The grid adapter shows that array and the click listener indexes it by
 * position, so both see the same order. The result carries an asset uri for the image, the file
 * name without ".jpg" as the name, and the grid position.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppConstants;
import unnamed.ContactGridAdapter;

/**
 * The built-in contacts: one per ".jpg" in assets/contactimages, named after the file. A pick
 * returns its image uri, name and position; the position picks the contact's number in the add-call
 * screen's list of 81, so at most 81 are shown.
 */
public class FakeCall_ContactActivity extends BaseActivity {

    /**
     * Sorted file names of the shown images, each still ending in ".jpg".
     */
    String[] names;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fakecall_activity_contact);
        names = listContactImages();
        GridView gridView = (GridView) findViewById(R.id.gridviewcontact);
        gridView.setAdapter(new ContactGridAdapter(this, names));
        gridView.setOnItemClickListener(new ContactClickListener());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FakeCall_ContactActivity.this.finish();
            }
        });
    }

    /**
     * When listing the folder throws, the stack trace is printed and whatever was kept so far is
     * returned, so the grid can be empty rather than the screen failing.
     */
    private String[] listContactImages() {
        ArrayList<String> images = new ArrayList<>();
        try {
            String[] files = getAssets().list("contactimages");
            // Sorting fixes the order, so a given position names the same file on every launch;
            // the test relies on a position keeping its number across launches.
            Arrays.sort(files);
            for (String file : files) {
                // Files not ending in ".jpg" are skipped, and once 81 are kept the rest are
                // dropped; the cap counts kept images, not files seen.
                if (file.endsWith(".jpg") && images.size() < 81) {
                    images.add(file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return images.toArray(new String[0]);
    }

    class ContactClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.putExtra(AppConstants.contactImageExtra, "assets://contactimages/" + names[position]);
            // replace removes every ".jpg" in the name, not only the trailing one.
            intent.putExtra(AppConstants.contactNameExtra, names[position].replace(".jpg", ""));
            intent.putExtra(AppConstants.positionExtra, position);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
