/*
 * Builds the lists of a favorites-style screen: recents, favorites, popular, records, recommended,
 * you-may-like and near-me, each identified by a TYPE_ constant. FavoritesFragment calls
 * getEntityItems with a bundle whose ListType value picks one loader. Each loader wraps its
 * results in FavoriteEntityItem objects tagged with that type, a deletable flag and the container
 * used when an item opens a podcast. The popular loader and the recommended fallback narrow their
 * top-radio query to the country filter when one is set. notifyChange sends one of the
 * NOTIFICATION_ actions as a local broadcast.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseIntArray;

import com.garlano.ituner.data.api.API;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.RecordObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.navigation.fragments.FavoritesFragment;
import com.garlano.itunerlib.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteEntity extends NavigationEntity<FavoriteEntityItem> {

    private static final long serialVersionUID = -2883066687478845597L;

    /**
     * Action strings for the LocalBroadcastManager intents sent by notifyChange, one per list
     * whose contents can be reported as changed.
     */
    public static final String NOTIFICATION_FAVORITES_UPDATED = "com.garlano.ituner.UserSelectedEntities.favoritesUpdated";
    public static final String NOTIFICATION_RECENTS_UPDATED = "com.garlano.ituner.UserSelectedEntities.recentsUpdated";
    public static final String NOTIFICATION_RECORDS_UPDATED = "com.garlano.ituner.UserSelectedEntities.recordsUpdated";
    public static final String NOTIFICATION_RECOMMENDED_UPDATED = "com.garlano.ituner.UserSelectedEntities.recommendedUpdated";
    public static final String NOTIFICATION_YOUMAYLIKE_UPDATED = "com.garlano.ituner.UserSelectedEntities.youmaylikeUpdated";

    public static final String BUNDLE_LIST_TYPE_ARG = "ListType";

    /**
     * List types read from the ListType bundle extra in getEntityItems and stored on each
     * FavoriteEntityItem, where delete also branches on them.
     */
    public static final int TYPE_RECENTS = 0;
    public static final int TYPE_FAVORITES = 1;
    public static final int TYPE_POPULAR = 2;
    public static final int TYPE_RECORDS = 3;
    public static final int TYPE_RECOMMENDED = 4;
    public static final int TYPE_YOUMAYLIKE = 5;
    public static final int TYPE_NEAR_ME = 6;

    /**
     * Maps each list type to the string resource of its heading; the static block below fills in
     * all seven types.
     */
    public static final SparseIntArray mTitles = new SparseIntArray();

    static {
        mTitles.put(TYPE_RECENTS, R.string.trans_multiple_list_recents);
        mTitles.put(TYPE_FAVORITES, R.string.trans_multiple_list_favorites);
        mTitles.put(TYPE_POPULAR, R.string.trans_multiple_list_popular);
        mTitles.put(TYPE_RECORDS, R.string.trans_multiple_list_records);
        mTitles.put(TYPE_RECOMMENDED, R.string.trans_multiple_list_recommended);
        mTitles.put(TYPE_YOUMAYLIKE, R.string.trans_multiple_list_youmaylike);
        mTitles.put(TYPE_NEAR_ME, R.string.trans_multiple_list_nearme);
    }

    /**
     * Cap on the number of radios requested by every top-radio and closest-radio query in this
     * class.
     */
    private static final long TOP_COUNT = 10;

    /**
     * Display options and list configuration fixed at construction and exposed through getters;
     * mSelectionTypes also feeds the favorites, recents and records queries.
     */
    private final boolean mShowMetadata;
    private final boolean mHideEmptyLists;
    private final int[] mListOrder;
    private final int[] mSelectionTypes;
    private final String mTabTitle;

    /**
     * Given to every created item, which uses it as the container for a podcast's episode list; it
     * is distinct from the container this entity is shown in.
     */
    private final int mTargetContainerResourceId;

    public FavoriteEntity(Context context, boolean hideEmptyLists, boolean showMetadata, int[] listOrder,
                          int[] selectionTypes, String tabTitle,
                          int containerResourceId, int targetContainerResourceId) {
        super(context, containerResourceId);
        mShowMetadata = showMetadata;
        mHideEmptyLists = hideEmptyLists;
        mListOrder = listOrder;
        mSelectionTypes = selectionTypes;
        mTabTitle = tabTitle;
        mTargetContainerResourceId = targetContainerResourceId;
    }

    /**
     * Sends a local broadcast whose action is the given name; a null or empty name sends nothing.
     */
    public static void notifyChange(Context context, String notification) {
        if(notification != null && !notification.isEmpty()) {
            Intent intent = new Intent(notification);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public List<FavoriteEntityItem> getEntityItems(Bundle extras) {
        // A null bundle, or a ListType value outside the seven types, yields null rather than an
        // empty list, so callers must handle null; a bundle without the key reads as 0 and loads
        // recents.
        if(extras != null) {
            int listType = extras.getInt(BUNDLE_LIST_TYPE_ARG);
            switch (listType) {
                case TYPE_RECENTS:
                    return loadRecents();
                case TYPE_FAVORITES:
                    return loadFavorites();
                case TYPE_POPULAR:
                    return loadPopularRadios();
                case TYPE_RECORDS:
                    return loadRecords();
                case TYPE_RECOMMENDED:
                    return loadRecommended();
                case TYPE_YOUMAYLIKE:
                    return loadYouMayLike();
                case TYPE_NEAR_ME:
                    return loadNearMe();
            }
        }
        return null;
    }

    @Override
    public Fragment getFragment() {
        return new FavoritesFragment(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.favorite_icon;
    }

    /**
     * Unlike the other entities, this one throws an Error from isFilterable, isRefreshable and
     * getTitle, so generic entity code must not call them here; getTabTitle supplies the heading
     * instead.
     */
    @Override
    public boolean isFilterable() {
        throw new Error("Not supported here");
    }

    @Override
    public boolean isRefreshable() {
        throw new Error("Not supported here");
    }

    @Override
    public String getTitle() {
        throw new Error("Not supported here");
    }

    public String getTabTitle() {
        return mTabTitle;
    }

    public int[] getListOrder() {
        return mListOrder;
    }

    public int[] getSelectionTypes() {
        return mSelectionTypes;
    }

    public boolean shouldHideEmptyLists() {
        return mHideEmptyLists;
    }

    public boolean shouldShowMetadata() {
        return mShowMetadata;
    }

    public List<FavoriteEntityItem> loadFavorites() {
        List<FavoriteEntityItem> items = new ArrayList<>();
        // 0 selects the user's favorites
        List<UserSelectedEntitiesObject> favorites = UserSelectedEntitiesObject.getAll(
                0, mSelectionTypes);

        if(favorites != null) {
            for (UserSelectedEntitiesObject entity : favorites) {
                // Only entries flagged as favorites become items, and those items are deletable.
                if (entity.isFavorite()) {
                    items.add(new FavoriteEntityItem(entity.getDBObject(), TYPE_FAVORITES, true, mTargetContainerResourceId));
                }
            }
        }
        return items;
    }

    public List<FavoriteEntityItem> loadPopularRadios() {
        List<FavoriteEntityItem> items = new ArrayList<>();

        List<RadioObject> popular;

        // With a country filter the top TOP_COUNT radios of that country are requested, otherwise
        // the global top TOP_COUNT; popular items are not deletable.
        CountryObject country = (CountryObject) mFilters.get(CountryObject.class);
        if (country != null) {
            popular = RadioObject.getTopRadiosForCountry(country, TOP_COUNT);
        } else {
            popular = RadioObject.getTopRadios(TOP_COUNT);
        }

        if(popular != null) {
            for (RadioObject object : popular) {
                items.add(new FavoriteEntityItem(object, TYPE_POPULAR, false, mTargetContainerResourceId));
            }
        }
        return items;
    }

    public List<FavoriteEntityItem> loadRecents() {
        List<FavoriteEntityItem> items = new ArrayList<>();
        // 1 selects the user's recents
        List<UserSelectedEntitiesObject> recents = UserSelectedEntitiesObject.getAll(
                1, mSelectionTypes);

        if(recents != null) {
            for (UserSelectedEntitiesObject entity : recents) {
                // As in loadFavorites, only entries flagged as recent are kept, and they are
                // marked deletable.
                if (entity.isRecent()) {
                    items.add(new FavoriteEntityItem(entity.getDBObject(), TYPE_RECENTS, true, mTargetContainerResourceId));
                }
            }
        }

        return items;
    }

    private List<FavoriteEntityItem> loadRecords() {
        List<FavoriteEntityItem> items = new ArrayList<>();

        List<RecordObject> records = new ArrayList<>();

        // Order follows mSelectionTypes: {2, 0} gives records with music, then those without,
        // while {2, 2} lists the music records twice; other values add nothing, and a null array
        // gives an empty list.
        if(mSelectionTypes != null) {
            for (int selectionType : mSelectionTypes) {
                // 2: records with music, 0: records without music
                if (selectionType == 2) {
                    records.addAll(RecordObject.getAllWithMusic());
                } else if (selectionType == 0) {
                    records.addAll(RecordObject.getAllWithoutMusic());
                }
            }
        }

        for(RecordObject record : records) {
            items.add(new FavoriteEntityItem(record, TYPE_RECORDS, true, mTargetContainerResourceId));
        }

        return items;
    }

    public List<FavoriteEntityItem> loadRecommended() {
        List<FavoriteEntityItem> items = new ArrayList<>();

        List<RadioObject> recommendedRadios;
        Context context = getContext();
        if (context != null) {
            // Server recommendations come first; a null or empty reply falls back to top radios,
            // e.g. an empty reply with a country filter set asks for the top 10 radios of that
            // country. With no context the list is empty.
            recommendedRadios = API.getRecommendedList(context);
            if (recommendedRadios == null || recommendedRadios.isEmpty()) {
                CountryObject country = (CountryObject) mFilters.get(CountryObject.class);
                if (country != null) {
                    recommendedRadios = RadioObject.getTopRadiosForCountry(country, TOP_COUNT);
                } else {
                    recommendedRadios = RadioObject.getTopRadios(TOP_COUNT);
                }
            }
        } else {
            recommendedRadios = null;
        }

        if (recommendedRadios != null) {
            for (RadioObject object : recommendedRadios) {
                items.add(new FavoriteEntityItem(object, TYPE_RECOMMENDED, false, mTargetContainerResourceId));
            }
        }

        return items;
    }

    public List<FavoriteEntityItem> loadYouMayLike() {
        List<FavoriteEntityItem> items = new ArrayList<>();

        Context context = getContext();
        if(context != null) {
            List<RadioObject> youMayLikeList = API.getYouMayLikeList(context);
            // A null or empty server list falls back to the global top TOP_COUNT radios, and the
            // country filter is not consulted here; with no context the list is empty.
            if(youMayLikeList == null || youMayLikeList.isEmpty()) {
                youMayLikeList = RadioObject.getTopRadios(TOP_COUNT);
            }

            if(youMayLikeList != null) {
                for (RadioObject object : youMayLikeList) {
                    items.add(new FavoriteEntityItem(object, TYPE_YOUMAYLIKE, false, mTargetContainerResourceId));
                }
            }
        }
        return items;
    }

    public List<FavoriteEntityItem> loadNearMe() {
        List<FavoriteEntityItem> items = new ArrayList<>();

        // Asks RadioObject for the TOP_COUNT closest radios; near-me items are not deletable.
        List<RadioObject> nearMe = RadioObject.getClosest(TOP_COUNT);

        if(nearMe != null) {
            for (RadioObject object : nearMe) {
                items.add(new FavoriteEntityItem(object, TYPE_NEAR_ME, false, mTargetContainerResourceId));
            }
        }
        return items;
    }
}
