/*
 * Builds, in code, a plain list of album folders, each with its photo count, and closes when any
 * folder is tapped. It registers itself in the picker's ActivityCollector and ActivityStack and in
 * a static instance field, so other picker screens can reach or close it. onDestroy clears the
 * instance and takes it back out of ActivityStack.
 */
package com.milazo.scapp.ui.controller.photosel.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.milazo.scapp.ui.controller.photosel.util.ActivityCollector;
import com.milazo.scapp.ui.controller.photosel.util.ActivityStack;
import com.milazo.scapp.ui.controller.photosel.util.Album;
import com.milazo.scapp.ui.controller.photosel.util.AlbumManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The album folder list the album grid's back button opens: each folder with its photo count;
 * choosing one goes back to the grid.
 */
public class PhotoFileActivity extends AppCompatActivity {
    public static PhotoFileActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        ActivityCollector.getInstance().addActivity(this);
        ActivityStack.activities.add(this);
        // The manager is initialised before getAlbums so the folder list is filled from this
        // context.
        AlbumManager.getInstance().init(this);
        List<String> names = new ArrayList<>();
        for (Album album : AlbumManager.getInstance().getAlbums(false)) {
            // Each row reads as the album name followed by its count, for example "Camera (12)".
            names.add(album.name + " (" + album.photos.size() + ")");
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not used; any row just finishes this screen and returns
                // to the one below.
                finish();
            }
        });
        setContentView(list);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
        ActivityStack.activities.remove(this);
    }
}
