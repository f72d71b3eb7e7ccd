/*
 * Reads the app's music.json asset as one JSON array and turns each element into a BundledMusic
 * through fromJSON. It sorts the result by the items' natural order. The list is shown in
 * BundledMusicNavigationListFragment instead of the default list fragment.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.objects.BundledMusic;
import com.garlano.ituner.navigation.fragments.BundledMusicNavigationListFragment;
import com.garlano.itunerlib.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * The music that ships with the app (assets/music.json), by artist and title.
 */
public class BundledMusicEntity extends ListNavigationEntity<BundledMusic> {
    private static final long serialVersionUID = 6091520836327215431L;

    public BundledMusicEntity(Context context, int containerResourceId) {
        super(context, containerResourceId, R.string.trans_drawer_music);
    }

    @Override
    public List<BundledMusic> getEntityItems(Bundle extras) {
        List<BundledMusic> items = new ArrayList<>();
        try (InputStream in = MyApplication.getInstance().getAssets().open("music.json")) {
            // The \A delimiter matches only at the start of input, so Scanner returns the whole
            // stream as a single token.
            JSONArray tracks = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < tracks.length(); i++) {
                items.add(BundledMusic.fromJSON(tracks.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            // On a read or parse error, the items parsed before the failure are kept, sorted and
            // returned.
            e.printStackTrace();
        }
        Collections.sort(items);
        return items;
    }

    @Override
    public Fragment getFragment() {
        return new BundledMusicNavigationListFragment(this);
    }
}
