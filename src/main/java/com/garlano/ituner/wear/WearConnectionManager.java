package com.garlano.ituner.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.objects.MusicObject;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps a paired watch in step through the wear data layer: the favorite radios, with their station
 * images as assets, and what plays now (the playable and its song), each written when it changes.
 */
public class WearConnectionManager implements GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = WearConnectionManager.class.getSimpleName();

    public static final String PATH_FAVORITES = "/favorites";
    public static final String PATH_METADATA = "/metadata";

    private final MediaService mService;
    private final GoogleApiClient mGoogleApiClient;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The favorites of the latest sync, written once their images are loaded. */
    private ArrayList<DataMap> mFavorites = new ArrayList<DataMap>();
    /** The image loaders that run, kept until their sync is written (Picasso would let them go). */
    private final List<WearAssetLoader> mAssetLoaders = new ArrayList<WearAssetLoader>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (FavoriteEntity.NOTIFICATION_FAVORITES_UPDATED.equals(intent.getAction())) {
                syncFavorites();
            } else {
                syncMetadata();
            }
        }
    };

    public WearConnectionManager(MediaService service) {
        mService = service;
        mGoogleApiClient = new GoogleApiClient.Builder(service).addApi(Wearable.API)
                .addConnectionCallbacks(this).build();
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Connects to the data layer (which syncs both items) and follows the favorites and metadata.
     */
    public void start() {
        IntentFilter filter = new IntentFilter(FavoriteEntity.NOTIFICATION_FAVORITES_UPDATED);
        filter.addAction(MediaService.ACTION_METADATA_CHANGED);
        MyApplication.getInstance().getLocalBroadcastManager().registerReceiver(mReceiver, filter);
        mGoogleApiClient.connect();
    }

    public void stop() {
        MyApplication.getInstance().getLocalBroadcastManager().unregisterReceiver(mReceiver);
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        syncFavorites();
        syncMetadata();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Loads the images of the favorite radios (on the main thread, as Picasso wants), then writes
     * the favorites with the images as assets keyed by the radio id.
     */
    public void syncFavorites() {
        ArrayList<DataMap> favorites = new ArrayList<DataMap>();
        List<RadioObject> withImage = new ArrayList<RadioObject>();
        List<UserSelectedEntitiesObject> rows = UserSelectedEntitiesObject.getAll(0, new int[]{0});
        if (rows != null) {
            for (UserSelectedEntitiesObject row : rows) {
                Playable playable = row.getDBObject();
                if (playable instanceof RadioObject) {
                    DataMap favorite = new DataMap();
                    favorite.putLong("id", playable.getId());
                    favorite.putString("name", String.valueOf(playable.getTitle(false)));
                    favorites.add(favorite);
                    if (!playable.getImageURL().isEmpty()) {
                        withImage.add((RadioObject) playable);
                    }
                }
            }
        }
        mFavorites = favorites;
        HashMap<String, Asset> assets = new HashMap<String, Asset>();
        if (withImage.isEmpty()) {
            syncAssets(this, assets);
            return;
        }
        int[] urlsToLoad = {withImage.size()};
        for (RadioObject radio : withImage) {
            WearAssetLoader loader = new WearAssetLoader(this, radio.getImageURL(), assets, radio.getId(), urlsToLoad);
            mAssetLoaders.add(loader);
            mHandler.post(loader);
        }
    }

    /**
     * Writes the favorites of the latest sync with the loaded images.
     */
    static void syncAssets(WearConnectionManager manager, HashMap<String, Asset> assets) {
        for (Iterator<WearAssetLoader> loaders = manager.mAssetLoaders.iterator(); loaders.hasNext(); ) {
            if (loaders.next().assets == assets) {
                loaders.remove();
            }
        }
        PutDataMapRequest request = PutDataMapRequest.create(PATH_FAVORITES);
        request.getDataMap().putDataMapArrayList("favorites", manager.mFavorites);
        for (Map.Entry<String, Asset> asset : assets.entrySet()) {
            request.getDataMap().putAsset(asset.getKey(), asset.getValue());
        }
        Wearable.DataApi.putDataItem(manager.mGoogleApiClient, request.asPutDataRequest())
                .setResultCallback(new FavoritesSyncCallback(manager));
    }

    /**
     * Writes what plays now: the playable, the stream's metadata and the song found for it.
     */
    public void syncMetadata() {
        PutDataMapRequest request = PutDataMapRequest.create(PATH_METADATA);
        DataMap map = request.getDataMap();
        Playable playable = mService.getCurrentPlayable();
        if (playable != null) {
            map.putLong("id", playable.getId());
            map.putString("title", String.valueOf(playable.getTitle(false)));
            map.putString("subtitle", String.valueOf(playable.getSubTitle(false)));
            map.putString("image", playable.getImageURL());
        }
        map.putString("metadata", mService.getCurrentMetadataString());
        MusicObject music = mService.getCurrentMusic();
        if (music != null) {
            map.putString("song", music.mName);
            map.putString("artist", music.mArtist);
        }
        Wearable.DataApi.putDataItem(mGoogleApiClient, request.asPutDataRequest())
                .setResultCallback(new MetadataSyncCallback(this));
    }
}
