package com.garlano.ituner.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.garlano.ituner.data.RequestsManager;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import java.util.Locale;

/**
 * Helpers that the screens, the player and the ads share.
 */
public class Utils {

    /**
     * Calls a tracking URL (an ad impression or click) and logs the outcome.
     */
    public static void callTrackingURL(String url) {
        RequestsManager.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url,
                new TrackingSuccessListener(url), new TrackingErrorListener(url)));
    }

    public static long getCurrentTimeInSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Formats seconds as m:ss, or h:mm:ss from an hour up.
     */
    public static String makeTimeString(Context context, long seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Offers to share what the player plays: the playable and, when known, the song.
     */
    public static void share(Activity activity, MediaService service) {
        Playable playable = service.getCurrentPlayable();
        if (playable == null) {
            return;
        }
        String text = playable.getTitle(false).toString();
        String metadata = service.getCurrentMetadataString();
        if (metadata != null && !metadata.isEmpty()) {
            text += " - " + metadata;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.trans_player_share, text));
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Starts the player service and binds it; MediaService.sService is set once it is bound.
     *
     * @return the connection to hand to unbindFromService
     */
    public static ServiceConnection bindToService(Context context, ServiceConnection callback) {
        Context application = context.getApplicationContext();
        application.startService(new Intent(application, MediaService.class));
        ServiceBinder binder = new ServiceBinder(callback);
        application.bindService(new Intent(application, MediaService.class), binder, 0);
        return binder;
    }

    public static void unbindFromService(Context context, ServiceConnection connection) {
        context.getApplicationContext().unbindService(connection);
    }

    /**
     * At the first start, tells that the radios shown are those of the default country and offers
     * the settings, where it is changed; that default ("us") is then kept as chosen.
     */
    public static void showCountryDialog(Activity activity) {
        if (Preferences.getStringSetting(R.string.pref_key_default_country) != null) {
            return;
        }
        Preferences.setStringSetting(R.string.pref_key_default_country, "us");
        new AlertDialog.Builder(activity).setMessage(R.string.trans_settings_country_prompt)
                .setPositiveButton(R.string.trans_general_settings, new SettingsClickListener(activity))
                .setNegativeButton(R.string.trans_general_close, new DismissClickListener()).show();
    }
}
