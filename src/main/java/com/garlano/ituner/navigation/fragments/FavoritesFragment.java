/*
 * Builds a scrolling home screen with a "now playing" panel on top and, below it, one horizontal
 * list for each list type, in the order the entity gives. Each type gets an adapter and a row
 * view, both stored in SparseArrays keyed by that type, and the same type is used as its loader
 * id. onLoadFinished reads the type back from the loader's args to find the matching row and
 * adapter. A local broadcast receiver, registered from onStart to onStop, redraws the panel when
 * playback changes and restarts only the loader whose list was updated. The entity is kept in the
 * instance state so the no-argument constructor path still has it after the fragment is recreated.
 */
package com.garlano.ituner.navigation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.data.objects.MusicObject;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.NavigationAsyncTaskLoader;
import com.garlano.ituner.navigation.NavigationListFragmentAdapter;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.garlano.ituner.utils.UIUtils;
import com.garlano.ituner.utils.Utils;
import com.garlano.ituner.version.VersionManager;
import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.AdapterView.OnItemClickListener;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class FavoritesFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<FavoriteEntityItem>> {
	
	/**
	 * Menu item id added in onCreateContextMenu and matched again in onContextItemSelected.
	 */
	private static final int CONTEXT_MENU_DELETE = 0x1;
	
	/**
	 * Gives the list order, item layout, titles and display flags; while it is null, the list
	 * setup and both metadata setup methods return early.
	 */
	private FavoriteEntity mEntity;
	
	/**
	 * The container inside the scroll view that holds the metadata panel; list rows are appended
	 * to it after the panel.
	 */
	private ViewGroup mHomeContainer;
	
	private ScrollView mScroll;
	
	private ImageButton mBtnSongFav;
    private ImageButton mBtnSongShare;
    private ImageButton mBtnSongBuy;
    
    /**
     * Keyed by list type, which is also the loader id, so a finished loader can find its adapter.
     */
    private final SparseArray<NavigationListFragmentAdapter> mAdapters;
    /**
     * Row views keyed the same way, used to show, hide or mark a list as empty once its data
     * arrives.
     */
    private final SparseArray<View> mFavsRows;
	
	
	/**
	 * Shared by the favorite, share and buy buttons of the panel; it does nothing while the static
	 * service reference is null.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			MediaService service = MediaService.sService;
			if (service == null) {return;}

			if(v.getId() == R.id.btn_favorite) {
				service.toggleCurrentMusicAsFavorite();
			} else if(v.getId() == R.id.btn_share) {
				Utils.share(getActivity(), service);
			} else if(v.getId() == R.id.btn_buy) {
				buySong(service);
			}
		}
	};
	
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The parent's adapter is the row's own adapter, so the position indexes that row's
			// list.
			NavigationEntityItem item = ((NavigationListFragmentAdapter) parent.getAdapter()).getItem(position);
			if(item != null) {
				item.onClick(getActivity());
			}
		}
	};
	
	private BroadcastReceiver mMetadataChangedListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Si l'activité qui contient ce fragment n'existe plus, on ne fait rien
			if (!FavoritesFragment.this.isAdded()) {return;}

			final String action = intent.getAction();
			// Both playback events redraw the panel and its buttons, because the track, artwork
			// and favorite state may all have changed.
			if ("com.apgeneration.ituner.metadatachanged".equals(action) ||
				"com.apgeneration.ituner.playstatechanged".equals(action)) {
				
				setupMetadataView();
				setupMetadataButtonsView();
			}
			
			// Each update action restarts only the loader with that list type as id, and passes
			// the type again in the args so onLoadFinished can route the result; other rows keep
			// their data.
			if("com.garlano.ituner.UserSelectedEntities.recentsUpdated".equals(action)) {
				Bundle args = new Bundle();
				args.putInt("ListType", FavoriteEntity.TYPE_RECENTS);
				getLoaderManager().restartLoader(FavoriteEntity.TYPE_RECENTS, args, FavoritesFragment.this);
				
			}
			
			if("com.garlano.ituner.UserSelectedEntities.favoritesUpdated".equals(action)) {
				Bundle args = new Bundle();
				args.putInt("ListType", FavoriteEntity.TYPE_FAVORITES);
				getLoaderManager().restartLoader(FavoriteEntity.TYPE_FAVORITES, args, FavoritesFragment.this);
				
				// A change to favorites can change whether the current track is a favorite, so the
				// heart icon is redrawn as well.
				setupMetadataButtonsView();
				
			}
			
			if("com.garlano.ituner.UserSelectedEntities.recommendedUpdated".equals(action)) {
				Bundle args = new Bundle();
				args.putInt("ListType", FavoriteEntity.TYPE_RECOMMENDED);
				getLoaderManager().restartLoader(FavoriteEntity.TYPE_RECOMMENDED, args, FavoritesFragment.this);
				
			}
			
			if("com.garlano.ituner.UserSelectedEntities.youmaylikeUpdated".equals(action)) {
				Bundle args = new Bundle();
				args.putInt("ListType", FavoriteEntity.TYPE_YOUMAYLIKE);
				getLoaderManager().restartLoader(FavoriteEntity.TYPE_YOUMAYLIKE, args, FavoritesFragment.this);
				
			}
			
			if("com.garlano.ituner.UserSelectedEntities.recordsUpdated".equals(action)) {
				Bundle args = new Bundle();
				args.putInt("ListType", FavoriteEntity.TYPE_RECORDS);
				getLoaderManager().restartLoader(FavoriteEntity.TYPE_RECORDS, args, FavoritesFragment.this);
				
			}
		}
		
	};
	
	/**
	 * Leaves mEntity null; it is then filled only from the saved state in onCreate.
	 */
	public FavoritesFragment() {
		mAdapters = new SparseArray<NavigationListFragmentAdapter>();
		mFavsRows = new SparseArray<View>();
	}
	
	public FavoritesFragment(FavoriteEntity entity) {
		

		mAdapters = new SparseArray<NavigationListFragmentAdapter>();
		mFavsRows = new SparseArray<View>();
		
		mEntity = entity;
	}
	
	/**
	 * Opens the buy link built from R.string.url_buy_song with a URL-encoded search text,
	 * preferring the stream's metadata string over the track name and artist. For example, name
	 * "Song" and artist "Band" give "Song Band", encoded as "Song%20Band". The goal is reported
	 * after either branch, and also when neither applies.
	 */
	@SuppressWarnings("deprecation")
	private void buySong(MediaService service) {
		if (service == null) {return;}

		String metadata = service.getCurrentMetadataString();

		MusicObject mo = service.getCurrentMusic();

		if (metadata != null && !metadata.isEmpty()) {
			try {
				String strUrl = getString(R.string.url_buy_song, Uri.encode(metadata));

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(strUrl));
				startActivity(i);
			} catch (Exception e) {
			}
		} else if(mo != null) {
			String strUrl = getString(R.string.url_buy_song, Uri.encode(mo.mName + " " + mo.mArtist));

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(strUrl));
			startActivity(i);
		}

		AnalyticsManager.getInstance().reportGoalReached("FOLLOWED_ITUNES_LINK", 2,
				R.string.pref_key_goal_followed_itunes_link);
	}
	
	/**
	 * Recents, favorites and records have their own empty-list text; every other type falls back
	 * to the generic one.
	 */
	private String getEmptyListString(int listType) {
		switch(listType) {
		case FavoriteEntity.TYPE_RECENTS:
			return getString(R.string.trans_multiple_list_empty_recents);
		case FavoriteEntity.TYPE_FAVORITES:
			return getString(R.string.trans_multiple_list_empty_favorites);
		case FavoriteEntity.TYPE_RECORDS:
			return getString(R.string.trans_multiple_list_empty_records);
		default:
			return getString(R.string.trans_multiple_list_empty_generic);
		}
	}
	
	/**
	 * For each type in the entity's order, this creates an adapter, inflates a row, appends it to
	 * the container, sets its title from FavoriteEntity.mTitles and wires item clicks. It then
	 * starts the loader with the list type as id, so it must run after mHomeContainer is set.
	 */
	private void setupListViews(LayoutInflater inflater) {
		if(mHomeContainer == null || mEntity == null) { return; }
		
		for(int listType : mEntity.getListOrder()) {
			NavigationListFragmentAdapter adapter = new NavigationListFragmentAdapter(getActivity(), mEntity.getItemLayoutId(), true);
			mAdapters.put(listType, adapter);
			
			View favorite_row = inflater.inflate(R.layout.favorite_row, mHomeContainer, false);
			mFavsRows.put(listType, favorite_row);
			mHomeContainer.addView(favorite_row);
			
            TextView title = (TextView) favorite_row.findViewById(R.id.tv_favorites_title);
			String strTitle = getString(FavoriteEntity.mTitles.get(listType));
			title.setText(strTitle);
		
			HListView hlist = (HListView) favorite_row.findViewById(R.id.hlv_favorites);
			hlist.setAdapter(adapter);
			hlist.setOnItemClickListener(mOnItemClickListener);
			
			// Only recents, favorites and records can be deleted from
			if(listType == FavoriteEntity.TYPE_RECENTS || listType == FavoriteEntity.TYPE_FAVORITES || listType == FavoriteEntity.TYPE_RECORDS) {
				// Only these lists get the delete context menu, because onCreateContextMenu adds
				// its delete item for any registered view.
				registerForContextMenu(hlist);
			}
			
			Bundle args = new Bundle();
			args.putInt("ListType", listType);
			// initLoader reuses a loader that already exists for this id and delivers its last
			// result, instead of loading again.
			getLoaderManager().initLoader(listType, args, this);
		}
	}
	
	/**
	 * Binds the three panel buttons and sets the heart icon, filled or outlined, from the
	 * service's favorite state. The button references are cached in fields, which
	 * setupMetadataView later uses to show or hide the buy button.
	 */
	private void setupMetadataButtonsView() {
		MediaService service = MediaService.sService;
		if(service == null || mHomeContainer == null|| mEntity == null) {return;}
		
		View metadataView = mHomeContainer.findViewById(R.id.metadata_view);

		// Together these conditions mean it returns when the panel is missing or the entity hides
		// metadata.
		if(metadataView != null && !mEntity.shouldShowMetadata() || metadataView == null) {return;}
		
		mBtnSongFav = (ImageButton) metadataView.findViewById(R.id.btn_favorite);
		if (mBtnSongFav != null) {
			if (service.isCurrentMusicFavorite()) {
				mBtnSongFav.setImageResource(R.drawable.metadata_button_favs_filled);
			} else {
				mBtnSongFav.setImageResource(R.drawable.metadata_button_favs);
			}
			mBtnSongFav.setOnClickListener(mOnClickListener);
		}

		mBtnSongShare = (ImageButton) metadataView.findViewById(R.id.btn_share);
		if (mBtnSongShare != null) {
			mBtnSongShare.setOnClickListener(mOnClickListener);
		}

		mBtnSongBuy = (ImageButton) metadataView.findViewById(R.id.btn_buy);
		if (mBtnSongBuy != null) {
			mBtnSongBuy.setOnClickListener(mOnClickListener);
		}

	}
	
	/**
	 * Shows or collapses the panel for what the service is playing. It collapses when the entity
	 * hides metadata or nothing is playable, and otherwise fills in the artwork, title, subtitle
	 * and the buttons row.
	 */
	private void setupMetadataView() {
		MediaService service = MediaService.sService;
		if(service == null || mHomeContainer == null || mEntity == null || mScroll == null) {return;}
		
		View metadataView = mHomeContainer.findViewById(R.id.metadata_view);
		if(metadataView == null) {return;}
		
		Playable playable = service.getCurrentPlayable();

		MusicObject music = service.getCurrentMusic();
		
		String metadata = service.getCurrentMetadataString();
		
		//Si une des infos n'existent pas, le view n'est pas visible
		if(!mEntity.shouldShowMetadata() || metadataView == null || playable == null) {
			UIUtils.collapse(metadataView);
			return;
		}
		else if(metadataView.getVisibility() != View.VISIBLE) {
			// When the panel was hidden before, the view scrolls to the top so the newly expanded
			// panel comes into view.
			mScroll.fullScroll(ScrollView.FOCUS_UP);
		}

		UIUtils.expand(metadataView, LinearLayout.LayoutParams.WRAP_CONTENT);

		ImageView artwork = (ImageView) metadataView.findViewById(R.id.iv_artwork);
		
		String artworkURL = null;
		String playableArtworkURL = null;
		
		artworkURL = music != null ? music.getImageURL() : null;
		playableArtworkURL = playable != null ? playable.getImageURL() : null;
		
		// Artwork is taken from the track's image URL first, then from the playable's value, and
		// otherwise the placeholder is used.
		if(artwork != null) {
			if(artworkURL != null && !artworkURL.isEmpty()) {
				Picasso.with(getActivity()).load(artworkURL).placeholder(R.drawable.placeholder_radios).error(R.drawable.placeholder_radios).into(artwork);
			} else if(playableArtworkURL != null && !playableArtworkURL.isEmpty()){
				// The playable's value is first looked up as a resource name in the app's package;
				// getIdentifier returns 0 when no such resource exists, and the value is then
				// loaded as a URL.
				int resID = getResources().getIdentifier(playableArtworkURL, null, getActivity().getPackageName());
				if(resID != 0) {
					artwork.setImageResource(resID);
				} else {
					Picasso.with(getActivity()).load(playableArtworkURL).placeholder(R.drawable.placeholder_radios).error(R.drawable.placeholder_radios).into(artwork);
				}
			}
			else {artwork.setImageResource(R.drawable.placeholder_radios);}
		}

		CharSequence title = music != null ? music.getTitle(false) : null;
		CharSequence subtitle = music != null ? music.getSubTitle(false) : null;
		CharSequence playableTitle = playable != null ? playable.getTitle(true) : null;
		CharSequence playableSubtitle = playable != null ? playable.getSubTitle(true) : null;

		TextView tvTitle = (TextView) metadataView.findViewById(R.id.tv_title);
		if(tvTitle != null) {
			// Title order is track title, then playable title, then the raw metadata string; if
			// all are empty, the text view keeps its previous text.
			if(title != null && !title.equals("")) {
				tvTitle.setText(title);
			}
			else if(playableTitle != null && !playableTitle.equals("")) {
				tvTitle.setText(playableTitle);
			}
			else if(metadata != null && !metadata.isEmpty()) {
				tvTitle.setText(metadata);
			}

		}

		TextView tvSubTitle = (TextView) metadataView.findViewById(R.id.tv_subtitle);
		if(tvSubTitle != null) {
			// The subtitle order differs from the title's, with the metadata string ahead of the
			// playable subtitle.
			if(subtitle != null && !subtitle.equals("")) {
				tvSubTitle.setText(subtitle);
			}
			else if(metadata != null && !metadata.isEmpty()) {
				tvSubTitle.setText(metadata);
			}
			else if(playableSubtitle != null && !playableSubtitle.equals("")) {
				tvSubTitle.setText(playableSubtitle);
			}
		}

		LinearLayout metadataButtonsContainer = (LinearLayout) metadataView.findViewById(R.id.metadata_buttons_container);
		if(metadataButtonsContainer != null) {
			// Favorite, share and buy act on a known track, so the buttons row is expanded only
			// when the service reports a current music object.
			if(music != null) {
				UIUtils.expand(metadataButtonsContainer, LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				UIUtils.collapse(metadataButtonsContainer);
			}
		}
		
		// mBtnSongBuy is set by setupMetadataButtonsView, which callers run after this method, so
		// on the first call this may still be null.
		if(mBtnSongBuy != null) {
			mBtnSongBuy.setVisibility(VersionManager.getInstance().canBuySongs() ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Finds the list that was long-pressed through the parent of the target view, then asks the
	 * selected entry to delete itself. It returns false even after handling the item.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case CONTEXT_MENU_DELETE: {
	        	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    
	        	int position = info.position;
	    
	        	ViewParent parent = info.targetView.getParent();

	        	if(parent instanceof HListView) {
	        		NavigationListFragmentAdapter adapter = (NavigationListFragmentAdapter) ((HListView)parent).getAdapter();
	        		
	        		FavoriteEntityItem entity = (FavoriteEntityItem) adapter.getItem(position);
	        		entity.delete(getActivity());
	        		
	        	}
	            break;
	        }
	    }
	    return false;
	}

	/**
	 * Restores the entity saved in onSaveInstanceState when the fragment is recreated through the
	 * no-argument constructor.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mEntity = (FavoriteEntity) savedInstanceState.getSerializable("mEntity");
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.add(0, CONTEXT_MENU_DELETE, 0, this.getString(R.string.trans_general_delete));
	}
	
	/**
	 * Uses one loader class for every list; it gets the args bundle holding ListType and the
	 * entity, and the raw cast bridges its declared result type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Loader<List<FavoriteEntityItem>> onCreateLoader(int id, Bundle args) {
		return (Loader) new NavigationAsyncTaskLoader(getActivity(), args, mEntity);
	}

	/**
	 * The order matters: the container must be found before the panel and list setup methods,
	 * which all return early while it is null.
	 */
	public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
		if(mEntity == null) {
			super.onCreateView(inflater, container, savedInstanceState);
		}

		mScroll = (ScrollView) inflater.inflate(R.layout.favorite_layout, container, false);

		mHomeContainer = (ViewGroup) mScroll.findViewById(R.id.home_container);

		setupMetadataView();
		setupMetadataButtonsView();
		setupListViews(inflater);

		return mScroll;
	}
	
	@Override
	public void onLoadFinished(
			Loader<List<FavoriteEntityItem>> loader,
			List<FavoriteEntityItem> result) {

		// The list type comes from the loader's own args, because the loader id is not read here.
		NavigationAsyncTaskLoader nLoader = (NavigationAsyncTaskLoader) (Object) loader;
		Bundle args = nLoader.getArgs();

		if(args == null) { return; }

		// -1 marks a missing type, since the real types are used as SparseArray keys and loader
		// ids.
		int list_type = args.getInt("ListType", -1);
		if(list_type == -1) {return;}

		View mainView = mFavsRows.get(list_type);

		if(result == null || mAdapters == null || mainView == null) {return;}

		NavigationListFragmentAdapter adapter = mAdapters.get(list_type);

		// The adapter is cleared and refilled from the full result on each delivery, so restarted
		// loaders replace rather than append.
		adapter.clear();

		ProgressBar progress = (ProgressBar) mainView.findViewById(R.id.progress_bar);
		progress.setVisibility(View.GONE);

		TextView empty = (TextView) mainView.findViewById(R.id.tv_favorites_empty);
		empty.setText(getEmptyListString(list_type));
		// An empty list either hides its whole row, when the entity asks for that, or shows the
		// row with its empty-list text.
		if(result.isEmpty() && mEntity.shouldHideEmptyLists()) {
			mainView.setVisibility(View.GONE);
		}
		else if(result.isEmpty() && empty != null) {
			mainView.setVisibility(View.VISIBLE);
			empty.setVisibility(View.VISIBLE);
		}
		else {
			mainView.setVisibility(View.VISIBLE);
		}

		// For example, three entries with one stale item add two to the adapter, delete the stale
		// one, and hide the empty text once the first entry is added.
		for(FavoriteEntityItem item : result) {

			// Entries whose underlying item no longer exists are removed
			if(item.getItem() == null) {
				item.delete(getActivity());
				continue;
			}

			if(adapter != null) {
				adapter.add(item);

				if(empty != null) { empty.setVisibility(View.GONE); }
			}
		}


	}

	@Override
	public void onLoaderReset(Loader<List<FavoriteEntityItem>> loader) {
		// Clears every adapter, not only the one that belongs to the loader being reset.
		for(int i = 0; i < mAdapters.size(); i++) {

			NavigationListFragmentAdapter adapter = mAdapters.valueAt(i);
			adapter.clear();
		}
	}

	/**
	 * Saves the entity so onCreate can restore it after recreation.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if(mEntity != null) {
			outState.putSerializable("mEntity", mEntity);
		}
	}

	public void onStart() {
		super.onStart();

		// The panel is redrawn before listening again, because playback may have changed while the
		// fragment was stopped.
		setupMetadataView();
		setupMetadataButtonsView();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.apgeneration.ituner.metadatachanged");
		intentFilter.addAction("com.apgeneration.ituner.playstatechanged");

		intentFilter.addAction("com.garlano.ituner.UserSelectedEntities.recentsUpdated");
		intentFilter.addAction("com.garlano.ituner.UserSelectedEntities.favoritesUpdated");
		intentFilter.addAction("com.garlano.ituner.UserSelectedEntities.recommendedUpdated");
		intentFilter.addAction("com.garlano.ituner.UserSelectedEntities.youmaylikeUpdated");
		intentFilter.addAction("com.garlano.ituner.UserSelectedEntities.recordsUpdated");

		// Registered here and removed in onStop, so broadcasts reach the fragment only while it is
		// started.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMetadataChangedListener, intentFilter);

	}

	public void onStop() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMetadataChangedListener);
		super.onStop();
	}

}
