/*
 * Shows what the media service is currently playing on the tablet layout: the source's image,
 * title and subtitle, the current song's image and text, and a favourite button. Every value is
 * read on demand from the static MediaService.sService, so each update does nothing while that
 * service is null. onStart refreshes the views once and then registers a local broadcast receiver.
 * The receiver reruns updateMetadata on metadata or play-state changes and updateFavButton on
 * favourite changes, and onStop unregisters it. Views are null-checked before use, so a layout
 * that omits one still works.
 */
package com.garlano.ituner.navigation.fragments.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.ituner.data.objects.MusicObject;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

public class TabletMetadataFragment extends Fragment {

    private ImageView   mMetadataRadioImage;
    private ImageView   mMetadataSongImage;
    private TextView    mTvSourceTitle;
    private TextView    mTvSourceSubtitle;
    private TextView    mTvSongTitle;
    private TextView    mTvSongArtist;
    private View        mSongTextZone;
    private ImageButton mIbMetadataFav;

    /**
     * A play-state change triggers the same full refresh as a metadata change, because
     * updateMetadata rereads everything from the service instead of using the intent's extras.
     */
    private BroadcastReceiver mMetadataChangedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Intents without an action are ignored, which also keeps the equals calls below from
            // running on null.
            if(action == null) return;

            if(action.equals("com.apgeneration.ituner.metadatachanged") || action.equals("com.apgeneration.ituner.playstatechanged")) {
                updateMetadata();
            } else if(action.equals("com.garlano.ituner.UserSelectedEntities.favoritesUpdated")) {
                updateFavButton();
            }
        }
    };

    /**
     * The icon is not changed here. It changes only when updateFavButton runs, on the
     * favoritesUpdated broadcast or the next onStart.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MediaService mediaService = MediaService.sService;
            if(v.getId() == R.id.ib_metadata_fav && mediaService != null) {
                mediaService.toggleCurrentPlayableAsFavorite();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching to the container (false), as the fragment manager adds the
        // returned view itself.
        View v = inflater.inflate(R.layout.tablet_metadata_fragment, container, false);
        setupViews(v);
        return v;
    }

    /**
     * Looks each view up once. An id missing from the layout leaves its field null, and the update
     * methods test for that.
     */
    private void setupViews(View v) {
        mMetadataRadioImage = (ImageView) v.findViewById(R.id.iv_tablet_metadata_radio_image);
        mMetadataSongImage  = (ImageView) v.findViewById(R.id.iv_tablet_metadata_song_image);
        mTvSourceTitle      = (TextView) v.findViewById(R.id.tv_source_title);
        mTvSourceSubtitle   = (TextView) v.findViewById(R.id.tv_source_subtitle);
        mSongTextZone       = v.findViewById(R.id.include_tablet_song_text);
        mTvSongTitle        = (TextView) v.findViewById(R.id.tv_song_title);
        mTvSongArtist       = (TextView) v.findViewById(R.id.tv_song_artist);

        mIbMetadataFav      = (ImageButton) v.findViewById(R.id.ib_metadata_fav);
        if (mIbMetadataFav != null) {
            mIbMetadataFav.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Shows the filled icon when the current playable is a favourite and the outline icon
     * otherwise. Returns without change if the service is not running or the button is absent.
     */
    private void updateFavButton() {
        MediaService mediaService = MediaService.sService;
        if (mediaService == null || mIbMetadataFav == null) return;

        if(mediaService.isCurrentPlayableFavorite()) {
            mIbMetadataFav.setImageResource(R.drawable.metadata_button_favs_filled);
        } else {
            mIbMetadataFav.setImageResource(R.drawable.metadata_button_favs);
        }
    }

    /**
     * Rebuilds the metadata views from the service's current playable (the source) and its current
     * music object (the song).
     */
    private void updateMetadata() {
        MediaService  mediaService = MediaService.sService;

        if (mediaService == null) {
            Log.e(this.getClass().getSimpleName(), "mediaservice == null");
            return;
        }

        Log.e(this.getClass().getSimpleName(), "mediaservice [NOT] null");


        // Raw data
        Playable    sourceObject    = mediaService.getCurrentPlayable();
        MusicObject songObject      = mediaService.getCurrentMusic();

        String      mainImageURL    = sourceObject != null ? sourceObject.getImageURL() : null;
        String      songImageURL    = songObject   != null ? songObject.getImageURL()   : null;

        // Source image
        if (mMetadataRadioImage != null) {
            // A missing or empty source image shows the radio placeholder instead of loading
            // anything.
            if (mainImageURL == null || mainImageURL.isEmpty()) {
                mMetadataRadioImage.setImageResource(R.drawable.placeholder_radios);
            } else {
                // The image string may name a packaged resource. getIdentifier returns 0 when it
                // does not, and the string is then loaded as a remote URL. The placeholder covers
                // both loading and failure in either case.
                int resourceID = getResources().getIdentifier(mainImageURL, null, getActivity().getPackageName());
                if (resourceID != 0) {
                    Picasso.with(getActivity()).load(resourceID).placeholder(R.drawable.placeholder_radios).error(R.drawable.placeholder_radios).into(mMetadataRadioImage);
                } else {
                    Picasso.with(getActivity()).load(mainImageURL).placeholder(R.drawable.placeholder_radios).error(R.drawable.placeholder_radios).into(mMetadataRadioImage);
                }
            }
        }

        // Song image
        if (mMetadataSongImage != null) {
            // The song image appears only for a RadioObject source with a non-empty song image
            // URL. Otherwise it is GONE and takes no space.
            if (songImageURL == null || songImageURL.isEmpty() || !(sourceObject instanceof RadioObject)) {
                mMetadataSongImage.setVisibility(View.GONE);
            } else {
                // Unlike the source image, this load sets no error drawable.
                Picasso.with(getActivity()).load(songImageURL).placeholder(R.drawable.placeholder_radios).into(mMetadataSongImage);
                mMetadataSongImage.setVisibility(View.VISIBLE);
            }
        }

        // Source texts
        String name = sourceObject != null ? sourceObject.getTitle(true).toString() : null;
        String type = sourceObject != null ? sourceObject.getSubTitle(true).toString() : null;

        // With no source, name and type are null, so the old texts stay on screen rather than
        // being cleared.
        if (mTvSourceTitle != null && name != null) {
            mTvSourceTitle.setText( name );
        }
        if (mTvSourceSubtitle != null && type != null) {
            mTvSourceSubtitle.setText( type );
        }

        // Song texts
        String songTitle    = songObject != null ? songObject.getTitle(true).toString() : null;
        String artistName   = songObject != null ? songObject.getSubTitle(true).toString() : null;
        String metadata     = mediaService.getCurrentMetadataString();

        if (mSongTextZone != null) {
            // Song text is shown only for a radio source. It prefers title plus artist when both
            // are non-empty, then the raw metadata string on the title line with a blank artist,
            // then nothing. For example, a song with a title but an empty artist falls through to
            // the metadata string.
            if(mTvSongTitle != null && mTvSongArtist != null && sourceObject instanceof RadioObject) {
                if (songTitle != null && !songTitle.isEmpty() && artistName != null && !artistName.isEmpty()) {
                    mTvSongTitle.setText(songTitle);
                    mTvSongArtist.setText(artistName);
                    mSongTextZone.setVisibility(View.VISIBLE);
                } else if (metadata != null && !metadata.isEmpty()) {
                    mTvSongTitle.setText(metadata);
                    mTvSongArtist.setText("");
                    mSongTextZone.setVisibility(View.VISIBLE);
                } else {
                    mTvSongTitle.setText("");
                    mTvSongArtist.setText("");
                    // INVISIBLE rather than GONE keeps the zone's space, so the surrounding layout
                    // does not shift as song text comes and goes.
                    mSongTextZone.setVisibility(View.INVISIBLE);
                }
            } else {
                mSongTextZone.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes first so the views reflect changes made while the fragment was stopped, since
        // broadcasts are only received between onStart and onStop.
        updateFavButton();
        updateMetadata();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.apgeneration.ituner.metadatachanged");
        filter.addAction("com.apgeneration.ituner.playstatechanged");
        filter.addAction("com.garlano.ituner.UserSelectedEntities.favoritesUpdated");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMetadataChangedListener, filter);
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart, so no update reaches the views after the
        // fragment stops.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMetadataChangedListener);
        super.onStop();
    }

}
