/*
 * Keeps a navigation list behind a touch-blocking overlay until bundled music is available, either
 * as entries under the "music" assets folder or as a main expansion file of the expected version
 * and size. Each onStart checks for the music. If it is missing, onStart starts the expansion
 * downloader and shows a message with a start button. The downloader client callbacks then switch
 * the message and buttons as the state changes, and they hide the overlay once the download
 * completes. The client stub is disconnected in onStop. A local broadcast receiver, registered in
 * onStart and unregistered in onStop, refreshes the list adapter when an in-app purchase succeeds.
 */
package com.garlano.ituner.navigation.fragments;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.expansion.DownloaderService;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.version.VersionManager;
import com.garlano.itunerlib.R;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.IOException;

public class BundledMusicNavigationListFragment extends NavigationListFragment {
    private static final String TAG = BundledMusicNavigationListFragment.class.getSimpleName();

    private View mOverlay;
    private TextView mMessage;
    private Button mStartButton;
    private Button mStopButton;

    /**
     * Created by startDownload only when the download service reports that a download is needed,
     * and reused afterwards; while it is null, connecting and disconnecting are skipped.
     */
    private IStub mDownloaderClientStub;
    /**
     * Proxy to the downloader service, set only in onServiceConnected after the stub binds; until
     * then continue and pause requests are skipped.
     */
    private IDownloaderService mRemoteService;

    /**
     * Simple (empty) constructor.
     */
    public BundledMusicNavigationListFragment() {
    }

    /**
     * Creates the fragment for the given navigation entity.
     *
     * @param navigationEntity The navigation entity shown by this fragment.
     */
    public BundledMusicNavigationListFragment(NavigationEntity<?> navigationEntity) {
        super(navigationEntity);
    }

    /**
     * Callbacks delivered by the downloader through the client stub; progress and state updates
     * change views only while the fragment is attached.
     */
    private IDownloaderClient mDownloaderClient = new IDownloaderClient() {
        @Override
        public void onDownloadProgress(DownloadProgressInfo progress) {
            // The division is done in double so integer division does not truncate to 0; for
            // example 512000 of 2048000 bytes gives 25.
            int percents = (int) (100 * ((double) progress.mOverallProgress / progress.mOverallTotal));
            // Byte counts are converted to kilobytes by integer division, so 2048000 bytes shows
            // as 2000kb.
            long overallProgressInKb = progress.mOverallProgress / 1024;
            long overallSizeInKb = progress.mOverallTotal / 1024;
            Log.e(TAG, "DownloadProgressInfo() progress: " + percents);
            if (mMessage != null && isAdded()) {
                mMessage.setText(getString(R.string.trans_bundled_music_download, "" + percents) + " (" + overallProgressInKb + "kb / " + overallSizeInKb + "kb)");
            }
        }

        @Override
        public void onDownloadStateChanged(int newState) {
            if (isAdded()) {
                Log.e(TAG, "onDownloadStateChanged() newState: " + newState);
                // Only the completed state hides the overlay; every other state keeps it visible.
                if (newState == STATE_COMPLETED) {
                    mOverlay.setVisibility(View.GONE);
                } else {
                    mOverlay.setVisibility(View.VISIBLE);
                    // A state other than connecting or downloading is treated as stopped, so the
                    // missing message and the start button are shown. Active states show 0 percent
                    // and the stop button until the first progress callback replaces the text.
                    if (newState != STATE_CONNECTING && newState != STATE_DOWNLOADING) {
                        if (mMessage != null) {
                            mMessage.setText(getString(R.string.trans_bundled_music_missing));
                        }
                        if (mStopButton != null) {
                            mStopButton.setVisibility(View.GONE);
                        }
                        if (mStartButton != null) {
                            mStartButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mMessage != null) {
                            mMessage.setText(getString(R.string.trans_bundled_music_download, "0"));
                        }
                        if (mStopButton != null) {
                            mStopButton.setVisibility(View.VISIBLE);
                        }
                        if (mStartButton != null) {
                            mStartButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void onServiceConnected(Messenger messenger) {
            // Once bound, the service's messenger is wrapped in a proxy and given the stub's
            // messenger, so that the service can push progress and state callbacks to this client.
            mRemoteService = DownloaderServiceMarshaller.CreateProxy(messenger);
            mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        }
    };

    /**
     * Returns true as soon as the music assets folder lists at least one entry. An IOException is
     * printed and falls through to the expansion-file check.
     */
    private boolean hasMusicFiles() {
        try {
            if (MyApplication.getInstance().getAssets().list("music").length > 0) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // No bundled music in the assets, look for the expansion file
        VersionManager versionManager = VersionManager.getInstance();
        // The true argument asks for the main expansion file name built from the configured
        // expansion version. The final false passed to doesFileExist leaves a file of the wrong
        // size in place instead of deleting it.
        String filename = Helpers.getExpansionAPKFileName(getActivity(), true, versionManager.getExpansionVersion());
        return Helpers.doesFileExist(getActivity(), filename, versionManager.getExpansionFilesize(), false);
    }

    private void startDownload() {
        // The stub is built at most once per fragment instance; later calls only reconnect it.
        if (mDownloaderClientStub == null) {
            // Build an Intent to start this activity from the Notification
            Intent notifierIntent = new Intent(getActivity(), getActivity().getClass());
            // The notification intent reopens the hosting activity. The package name set here is
            // the Java package of the activity class.
            notifierIntent.setPackage(getActivity().getClass().getPackage().getName());
            // CLEAR_TOP brings an existing instance of the activity forward rather than stacking a
            // new one.
            notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Pending Intent to start this activity from the Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Start the download service (if required)
            int startResult;
            try {
                // A stub is made only when the service reports that a download is required. On
                // NameNotFoundException the stack trace is printed and the stub stays null, so
                // nothing is connected.
                startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(getActivity(), pendingIntent, DownloaderService.class);
                if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(mDownloaderClient, DownloaderService.class);
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Connecting binds to the service; onServiceConnected later supplies mRemoteService.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(getActivity());
            Log.e(TAG, "startDownload()");
        }
        // Binding is asynchronous, so on the first call mRemoteService is still null. Continue is
        // requested only on later start presses, for example after a pause.
        if (mRemoteService != null) {
            mRemoteService.requestContinueDownload();
        }
    }

    /**
     * Pausing has an effect only once the service is connected; before that the stop button does
     * nothing.
     */
    private void stopDownload() {
        Log.e(TAG, "stopDownload()");
        if (mRemoteService != null) {
            mRemoteService.requestPauseDownload();
        }
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each id is checked on its own; a view matches at most one of them.
            if (v.getId() == R.id.btn_start) {
                startDownload();
            }
            if (v.getId() == R.id.btn_stop) {
                stopDownload();
            }
        }
    };

    /**
     * Attached in onStart only when music is missing, so touches cannot reach the list beneath the
     * overlay.
     */
    private OnTouchListener mOverlayOnTouchListener = new OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // Consume every touch so nothing gets through the overlay
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout. The overlay views may be absent from it, which is why
        // the button and message lookups are null-checked.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mOverlay = rootView.findViewById(R.id.overlay);
        mMessage = (TextView) rootView.findViewById(R.id.tv_message);
        mStartButton = (Button) rootView.findViewById(R.id.btn_start);
        if (mStartButton != null) {
            mStartButton.setOnClickListener(mOnClickListener);
        }
        mStopButton = (Button) rootView.findViewById(R.id.btn_stop);
        if (mStopButton != null) {
            mStopButton.setOnClickListener(mOnClickListener);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so music that arrived while the fragment was stopped is
        // detected and the overlay is hidden.
        if (!hasMusicFiles()) {
            startDownload();
            if (mMessage != null) {
                mMessage.setText(getString(R.string.trans_bundled_music_missing));
            }
            if (mStopButton != null) {
                mStopButton.setVisibility(View.GONE);
            }
            if (mStartButton != null) {
                mStartButton.setVisibility(View.VISIBLE);
            }
            if (mOverlay != null) {
                mOverlay.setOnTouchListener(mOverlayOnTouchListener);
                mOverlay.setVisibility(View.VISIBLE);
            }
        } else {
            if (mOverlay != null) {
                mOverlay.setVisibility(View.GONE);
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garlano.ituner.inappsuccess");
        // Registering here and unregistering in onStop keeps the pair balanced across repeated
        // start and stop cycles.
        MyApplication.getInstance().getLocalBroadcastManager().registerReceiver(mInAppSuccessReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnecting the stub stops service callbacks while the fragment is stopped;
        // mRemoteService keeps its last proxy.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(getActivity());
        }
        MyApplication.getInstance().getLocalBroadcastManager().unregisterReceiver(mInAppSuccessReceiver);
    }

    private BroadcastReceiver mInAppSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter registers only this one. On a
            // match, the inherited adapter is notified so that purchased entries are redrawn.
            if (intent.getAction().equals("com.garlano.ituner.inappsuccess")) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
