/*
 * Loads one image URL with Picasso, compresses the bitmap to PNG and stores it as a Wearable Asset
 * in a map keyed by the radio id. Several loaders in one batch share the map and a one-element
 * counter. Each load, whether it succeeds or fails, decrements the counter. The loader that brings
 * it to zero hands the whole map to syncAssets, so the counter must start at the number of loaders
 * in the batch.
 */
package com.garlano.ituner.wear;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.garlano.ituner.MyApplication;
import com.google.android.gms.wearable.Asset;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

class WearAssetLoader implements Runnable {

    final WearConnectionManager manager;
    final String url;
    final HashMap<String, Asset> assets;
    final long realRadioId;
    /**
     * A one-element array so that every loader in the batch decrements the same count.
     */
    final int[] urlsToLoad;
    /** Picasso holds its targets weakly: this one is kept here while its manager keeps the loader. */
    Target target;

    WearAssetLoader(WearConnectionManager manager, String url, HashMap<String, Asset> assets, long realRadioId, int[] urlsToLoad) {
        this.manager = manager;
        this.url = url;
        this.assets = assets;
        this.realRadioId = realRadioId;
        this.urlsToLoad = urlsToLoad;
    }

    @Override
    public void run() {
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 30 has no effect on the bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 30, byteStream);
                Asset asset = Asset.createFromBytes(byteStream.toByteArray());
                // The key is the id as a decimal string, so two loaders with the same id overwrite
                // one entry.
                assets.put(realRadioId + "", asset);

                urlsToLoad[0]--;
                if (urlsToLoad[0] == 0)
                    WearConnectionManager.syncAssets(manager, assets);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed image still counts down, so the batch is synced with the assets that
                // did load rather than never being synced.
                urlsToLoad[0]--;
                if (urlsToLoad[0] == 0)
                    WearConnectionManager.syncAssets(manager, assets);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(MyApplication.getInstance().getApplicationContext()).load(url).into(target);
    }
}
