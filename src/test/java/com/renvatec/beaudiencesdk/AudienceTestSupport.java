package com.renvatec.beaudiencesdk;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatec.beaudiencesdk.api.ApiConfiguration;
import com.renvatec.beaudiencesdk.model.manager.RetrofitManager;
import com.renvatec.beaudiencesdk.server.AudienceServer;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Test helpers: the replacement server, a Play services app that hands out an advertising id, and
 * waiting with the main looper running.
 */
public class AudienceTestSupport {

    public static final String TOKEN = "test-token";

    /**
     * Starts the server with the given settings (JSON) and points the SDK's API and its echo API
     * at it.
     */
    public static AudienceServer startServer(String configuration, String... coveredCountries) throws Exception {
        AudienceServer server = new AudienceServer(TOKEN, new HashSet<>(Arrays.asList(coveredCountries)), 30,
                JsonParser.parseString(configuration).getAsJsonObject());
        ApiConfiguration.overrideEnvironmentURL(server.getUrl());
        RetrofitManager.echoEndpointUrl = server.getUrl();
        return server;
    }

    /**
     * Installs a Play Store and an advertising id service that answers "test-aid", not limited.
     */
    public static void installPlayServices() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == IBinder.FIRST_CALL_TRANSACTION) {
                    reply.writeString("test-aid");
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
    }

    /**
     * Waits a moment, with the main looper running, for anything still on its way.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    public static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
