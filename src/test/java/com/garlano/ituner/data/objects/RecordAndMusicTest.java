/*
 * Checks, against the app's database and services under Robolectric, three behaviours. Saving a
 * recording also stores its song, and deleting the recording removes both. The song's dialog hands
 * either the saved recording or the song itself to the running media service. A bundled track
 * still yields a file descriptor when the expansion file lacks its entry. The first two tests
 * share the song and record builders. The dialog test puts its own MediaService in the static
 * MediaService.sService, and tearDown clears it.
 */
package com.garlano.ituner.data.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.version.VersionManager;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Recordings saved and deleted with their song, the song dialog, and the bundled tracks' files.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordAndMusicTest {

    private final Context mContext = MyApplication.getInstance();

    @After
    public void tearDown() {
        // Cleared after each test because the dialog test stores a service here, and the static
        // field would otherwise outlive that test.
        MediaService.sService = null;
    }

    private static MusicObject song() {
        MusicObject song = new MusicObject();
        // Fixed id 900, which the delete test later looks up to check that the song's row is gone.
        song.mId = 900;
        song.mName = "Blue Train";
        song.mArtist = "Jazz Quartet";
        song.mPreviewUrl = "http://localhost:1/blue.m4a";
        return song;
    }

    private static RecordObject record(MusicObject song) {
        RecordObject record = new RecordObject();
        // System.nanoTime keeps each record's path distinct within a run; the builder itself
        // creates no file at this path.
        record.mPath = "/tmp/record-" + System.nanoTime() + ".mp3";
        record.mRadioName = "Radio Jazz Madrid";
        // A null song gives a recording without music, which getAllWithoutMusic returns instead of
        // getAllWithMusic.
        record.mMusic = song;
        return record;
    }

    @Test
    public void aRecordingIsSavedAndDeletedWithItsSong() throws Exception {
        final List<String> broadcasts = new ArrayList<>();
        // Collects the action of every records-updated broadcast so their number can be checked
        // after the saves and the delete.
        MyApplication.getInstance().getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(FavoriteEntity.NOTIFICATION_RECORDS_UPDATED));
        // Two recordings, one with the song and one without, so each of the two queries below
        // finds exactly one row.
        RecordObject withSong = record(song());
        assertTrue(withSong.save(mContext));
        assertTrue(record(null).save(mContext));

        assertEquals("Blue Train", RecordObject.getAllWithMusic().get(0).getTitle(false));
        assertEquals("Radio Jazz Madrid", RecordObject.getAllWithoutMusic().get(0).getTitle(false));
        // Saving the recording also stored its song, giving one row in the music table.
        assertEquals(1, MusicObject.getDao().countOf());

        assertTrue(withSong.delete(mContext));
        assertTrue(RecordObject.getAllWithMusic().isEmpty());
        // Deleting the recording removed its song too, looked up by its id 900.
        assertNull(MusicObject.getDao().queryForId(900L));
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so the looper must
        // run before the count is read; the two saves and the delete together are expected to have
        // sent three broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, broadcasts.size());
    }

    @Test
    public void theSongDialogOpensTheRecordingOrThePreview() throws Exception {
        MediaService service = Robolectric.buildService(MediaService.class).create().get();
        // The created service goes into sService so that the dialog's actions play on it and the
        // test can read what it plays.
        MediaService.sService = service;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The support AlertDialog needs an AppCompat theme on its context, so one is set before
        // any dialog is built.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
        MusicObject song = song();
        RecordObject record = record(song);
        record.save(mContext);

        song.onClick(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button is expected to make the saved recording the current playable.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the work the click posted before the service is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(record, service.getCurrentPlayable());

        song.onClick(activity);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button plays the song object itself, hence assertSame rather than
        // assertEquals.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(song, service.getCurrentPlayable());
    }

    @Test
    public void aBundledTrackMissingFromTheExpansionFilePlaysItsAsset() throws Exception {
        // The path the downloader library computes for the main expansion file of the version that
        // VersionManager reports.
        File expansion = new File(Helpers.generateSaveFileName(mContext,
                Helpers.getExpansionAPKFileName(mContext, true, VersionManager.getInstance().getExpansionVersion())));
        // The expansion directory may not exist yet, so it is created before the zip is written.
        expansion.getParentFile().mkdirs();
        // A zip whose only entry is other.wav, so the bundled track's own entry is absent from the
        // expansion file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(expansion))) {
            zip.putNextEntry(new ZipEntry("other.wav"));
            zip.write(new byte[16]);
        }
        BundledMusic music = BundledMusic.get(1);
        // Despite the missing entry, the test requires only a non-null descriptor for track 1.
        assertNotNull(music.getFileDescriptor());
    }
}
