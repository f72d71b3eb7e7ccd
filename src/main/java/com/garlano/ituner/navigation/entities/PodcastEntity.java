/*
 * Lists every stored podcast from the database, in ascending order of the name column, as plain
 * icon-and-text rows.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;

import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.itunerlib.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The podcasts that the app holds, by name.
 */
public class PodcastEntity extends ListNavigationEntity<PodcastObject> {
    private static final long serialVersionUID = 4512098346117925390L;

    public PodcastEntity(Context context, int containerResourceId) {
        super(context, containerResourceId, R.string.trans_title_podcasts);
    }

    @Override
    public List<PodcastObject> getEntityItems(Bundle extras) {
        try {
            // The query runs on each call, so newly stored podcasts appear on the next load.
            return PodcastObject.getDao().queryBuilder().orderBy("name", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // A database error shows as an empty list instead of failing the screen.
            return new ArrayList<>();
        }
    }
}
