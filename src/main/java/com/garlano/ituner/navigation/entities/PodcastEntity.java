package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.navigation.fragments.NavigationListFragment;
import com.garlano.itunerlib.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The podcasts that the app holds, by name.
 */
public class PodcastEntity extends NavigationEntity<PodcastObject> {
    private static final long serialVersionUID = 4512098346117925390L;

    public PodcastEntity(Context context, int containerResourceId) {
        super(context, containerResourceId);
    }

    @Override
    public List<PodcastObject> getEntityItems(Bundle extras) {
        try {
            return PodcastObject.getDao().queryBuilder().orderBy("name", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public Fragment getFragment() {
        return new NavigationListFragment(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_icon_and_text;
    }

    @Override
    public boolean isFilterable() {
        return true;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public String getTitle() {
        Context context = getContext();
        return context == null ? "" : context.getString(R.string.trans_title_podcasts);
    }
}
