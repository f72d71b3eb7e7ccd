package com.tappx;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.tappx.mediation.BaseAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers shared by all ad types: Play Services status, targeting extras, mediation key
 * resolution and analytics tracking. All state here is static and process-wide.
 */
public class TAPPXAds {

    /* Constants */
    protected enum EnumAdType { BANNER, 
                                INTERSTITIAL, 
                                NATIVEADS };

    /* GoogleAnalytics objects and app data */
    private static GoogleAnalytics m_obj_analytics = null;
    private static Tracker m_obj_tracker = null;
    private static String mPackageName  = "";
    private static String mAppName      = "";
    private static String mAppVersion   = "1";


    /* Device Info object */
    static _DeviceInfo mDeviceInfo = null;

    /* GooglePlayServices status */
    private static int mGPSRetries          = 0;
    /**
     * Starting at 1 (not 0) makes the first check always query Play Services. mGPSVersionCompiled
     * at 0 means the meta-data has not been read yet.
     */
    private static int mGPSSuccess          = 1;
    private static int mGPSVersionCompiled  = 0;


    // --------------------------------------------------------------------------------------------
    //
    // CheckGooglePlayServices: it will check the availability up to 6 times.
    //
    // mGPSSuccess:
    //      0 if connection is successful
    //      2 means the service is installed but out of date
    // --------------------------------------------------------------------------------------------

    protected static boolean CheckGooglePlayServices( Context p_context ) {

        // If there was not a success and we have not retried more than 5 times
        if ( mGPSSuccess != 0 && mGPSRetries <= 5 ){
            // Play Services is queried at most 6 times (retries 0 to 5). After a 0 result, or
            // after the sixth failed query, only the stored status is consulted.
            mGPSSuccess = GooglePlayServicesUtil.isGooglePlayServicesAvailable( p_context.getApplicationContext() );
            mGPSRetries++;
            // Status 2 (out of date) is not logged as missing, because
            // ReturnGooglePlayServicesStatus treats it as available.
            if( mGPSSuccess != 0 && mGPSSuccess != 2 ) {
                Log.e(":tappx_v2.2.09", "GooglePlayServices LIB was not found!" );
            }
            if( ReturnGooglePlayServicesStatus( p_context ) != 0 ) {
                return false;
            }
        }
        // Otherwise only the stored status is checked
        else if( ReturnGooglePlayServicesStatus( p_context ) != 0 ) {
            return false;
        }

        return true;

    }


    // --------------------------------------------------------------------------------------------
    //
    // ClearData
    //
    // --------------------------------------------------------------------------------------------

    public static void ClearData(){
        // The next RecoverDeviceInfo call builds a new _DeviceInfo with the key and context it is
        // given then.
        mDeviceInfo = null;
    }


    // --------------------------------------------------------------------------------------------
    //
    // GetRealKeyForMediationAndCorrectTargeting
    //
    // --------------------------------------------------------------------------------------------

    protected static String GetRealKeyForMediationAndCorrectTargeting( BaseAd.MediationObj p_med_info, Bundle p_targeting ){

        // Recover the key
        String local_key = p_med_info.getK();

        // Create the base object for targeting
        Bundle real_targeting = p_targeting;
        // A null bundle is replaced by a local one, so the caller sees no changes. A bundle that
        // is passed in is modified in place.
        if( real_targeting == null ){
            real_targeting = new Bundle();
        }

        // Extra Info
        if( p_med_info != null && p_med_info.getExtraInfo() != null ){
            Map<String,String> extras = p_med_info.getExtraInfo();
            Set<String> keys = extras.keySet();
            for ( String k : keys ){
                // Extra info overwrites existing targeting keys. Custom event extras below only
                // fill keys not yet present, and only String or Integer values; other types are
                // dropped.
                real_targeting.putString( k  , extras.get(k) );
            }
        }

        // Custom Event Extras
        if( p_med_info.getCustomEventExtras() != null ){
            Bundle custom_extras = p_med_info.getCustomEventExtras();
            Set<String> keys = custom_extras.keySet();
            for ( String k : keys ){
                if( !real_targeting.containsKey(k) && custom_extras.get(k) != null ){
                    if( custom_extras.get(k) instanceof String ){
                        real_targeting.putString( k  , custom_extras.getString( k ) );
                    }
                    else if( custom_extras.get(k) instanceof Integer ){
                        real_targeting.putInt( k , custom_extras.getInt( k ) );
                    }
                }
            }
        }

        // Finally we check the correct key for mediation
        if( local_key.equals( "AUTO_KEY" ) ){

            local_key = "AUTO_KEY";

            // correct the key if the app is using targeting or ExtraInfo
            if( real_targeting.containsKey("tko" ) ){
                // With AUTO_KEY, "tko" replaces the key first, then "tkk" either receives the
                // resolved key or supplies it. Example: no "tko" and "tkk" = "abc" returns "abc";
                // "tko" = "x" and "tkk" = "AUTO_KEY" sets "tkk" to "x" and returns "x".
                local_key = real_targeting.getString( "tko" );
            }

            if( real_targeting.containsKey("tkk" ) ){
                if( real_targeting.getString("tkk").equals("AUTO_KEY") ){
                    real_targeting.putString( "tkk", local_key );
                }else if( local_key.equals("AUTO_KEY") ){
                    local_key = real_targeting.getString("tkk");
                }
            }else if( !local_key.equals("AUTO_KEY") ){
                real_targeting.putString( "tkk", local_key );
            }
        }
        else if( real_targeting.containsKey("tko" ) == false && !local_key.equals("")  ){
            // For a concrete key with no "tko", a previous non-AUTO_KEY "tkk" moves to "tko" and
            // "tkk" takes the key. Example: key "k1" with "tkk" = "k0" gives "tko" = "k0" and
            // "tkk" = "k1".
            if( real_targeting.containsKey("tkk") && !real_targeting.getString("tkk").equals("AUTO_KEY") ){
                real_targeting.putString( "tko", real_targeting.getString("tkk") );
            }
            real_targeting.putString( "tkk", local_key );
        }

        return local_key;

    }

    // --------------------------------------------------------------------------------------------
    //
    // GetTargetingExtras
    //
    // --------------------------------------------------------------------------------------------

    protected static Bundle GetTargetingExtras( String n_key, Context p_context, HashMap<String, String> p_extra_info ){

        // Recover and initialize the DeviceInfo
        RecoverDeviceInfo( n_key, p_context );

        // An extra object
        Bundle extras = new Bundle();

        // From the extra info (the entries are removed from the map)
        if( p_extra_info != null && p_extra_info.entrySet() != null ){
            // Each entry is copied and then removed, so the caller's map is empty after this call.
            for ( Iterator<java.util.Map.Entry<String,String>> iterator = p_extra_info.entrySet().iterator(); iterator.hasNext(); ){
                java.util.Map.Entry<String,String> entry = iterator.next();
                extras.putString( entry.getKey(), entry.getValue() );
                iterator.remove();
            }
        }

        // SDK Information
        extras.putString( "SDKType",        _SDKInfo.SDKType() );
        extras.putString( "SDKVersion",     _SDKInfo.SDKVersion() );
        extras.putString( "PASSBACK",       "0" );

        // Device information
        extras.putString( "tmn",            mDeviceInfo.getManufacturer() );
        extras.putString( "tmo",            mDeviceInfo.getModel() );
        extras.putString( "tos",            mDeviceInfo.getOS() );
        extras.putString( "tov",            mDeviceInfo.getOSVersion() );
        extras.putString( "tln",            mDeviceInfo.getLanguage() );
        extras.putString( "tct",            mDeviceInfo.getConnectionType() );
        extras.putString( "tdw",            mDeviceInfo.getDisplayWidth() );
        extras.putString( "tdh",            mDeviceInfo.getDisplayHeight() );
        extras.putString( "tdd",            mDeviceInfo.getDisplayDensity() );
        extras.putString( "taidl",          mDeviceInfo.getAdvertisingIdIsLimited()?"1":"0" );
        extras.putString( "taid",           mDeviceInfo.getAdvertisingId() );
        extras.putString( "tkk",            mDeviceInfo.getTappxKey() );
        extras.putString( "tua",            mDeviceInfo.getUserAgent() );
        extras.putString( "tip",            mDeviceInfo.getIpAddress() );
        extras.putString( "tcc",            mDeviceInfo.getCountryCode() );
        
        // The compiled version is read only through the status check; it stays 0 while it cannot
        // be read.
        if( mGPSVersionCompiled == 0 ) {
        	CheckGooglePlayServices( p_context );
        }
        // MediationV is sent only for version 6111000 or later. GPSCV is always sent, as "0" when
        // the version is unknown.
        if( mGPSVersionCompiled >= 6111000 ) {
        	extras.putString( "MediationV",     _SDKInfo.SDKMediationVersion() );
        }
        else {
        	Log.e(":tappx_v2.2.09", "APP has not compiled with the minimum version of GooglePlayServices (6111000), compiled with: "+mGPSVersionCompiled  );
        }
        extras.putString( "GPSCV",          mGPSVersionCompiled + "" );

        extras.putString( "tsoc",           mDeviceInfo.getSimOperatorCode() );
        extras.putString( "tson",           mDeviceInfo.getSimOperatorName() );
        extras.putString( "tscc",           mDeviceInfo.getSimOperatorCountry() );
        extras.putString( "tnoc",           mDeviceInfo.getNetworkOperatorCode() );
        extras.putString( "tnon",           mDeviceInfo.getNetworkOperatorName() );
        extras.putString( "tncc",           mDeviceInfo.getNetworkOperatorCountry() );

        extras.putString( "tb",             mDeviceInfo.getBundle() );
        extras.putString( "tan",            mDeviceInfo.getAppName() );

        return extras;

    }


    // --------------------------------------------------------------------------------------------
    //
    // RecoverDeviceInfo
    //
    // --------------------------------------------------------------------------------------------

    static void RecoverDeviceInfo( String n_key, Context p_context ){

        if( p_context != null ){

            // Created once and reused; the key passed on later calls is ignored until ClearData
            // resets the cache.
            if( mDeviceInfo == null ) {
                mDeviceInfo = new _DeviceInfo( n_key, p_context );
            }

        }

    }


    // --------------------------------------------------------------------------------------------
    //
    // ReturnGooglePlayServicesStatus
    //
    // --------------------------------------------------------------------------------------------

    private static int ReturnGooglePlayServicesStatus( Context p_context ) {

        // Recover the compiled version of GooglePlayServices
        if( mGPSVersionCompiled == 0 ) {
            // While the version stays 0, a missing entry or missing metaData leaves it at 0, so
            // the read is tried again on the next call.
            try {
                String pkg_name = p_context.getPackageName();
                PackageManager packageManager = p_context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo( pkg_name, PackageManager.GET_META_DATA );
                Bundle bundle = applicationInfo.metaData;
                mGPSVersionCompiled = bundle.getInt("com.google.android.gms.version");
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(":tappx_v2.2.09", "Failed to load meta-data, NameNotFound: " + e.getMessage() );
            } catch (NullPointerException e) {
                Log.e(":tappx_v2.2.09", "Failed to load meta-data, NullPointer: " + e.getMessage() );
            }
        }

        // if needs to update the service
        if( mGPSSuccess == 2 ) {
            try {
                // The notification is shown only if the library classes are present; any failure
                // is ignored.
                Class.forName("com.google.android.gms.R"); // If this class exists then the google-play-services library is included
                GooglePlayServicesUtil.showErrorNotification( mGPSSuccess ,p_context);
            } catch (ClassNotFoundException e) { // class <com.google.android.gms.R> not included..
            } catch (Exception e) {}
            // An out-of-date service (2) is reported as 0, so it counts as available. mGPSSuccess
            // stays 2, so later checks query again until the retries run out.
            return 0; // the service is present and available
        }

        // Otherwise return the success
        return mGPSSuccess;

    }

    // --------------------------------------------------------------------------------------------
    //
    // TrackRequest
    //
    // --------------------------------------------------------------------------------------------

    protected static void TrackRequest( final String p_key, final Context p_context, final EnumAdType p_ad_type ) {
        // Just return nothing in case the context is null
        if( p_context == null ) return;

        // We init the thread
        Thread thread = new Thread( new Runnable() { public void run() { _TrackRequest( p_key, p_context, p_ad_type ); } } );

        // Use the context's class loader for the thread
        thread.setContextClassLoader( p_context.getClass().getClassLoader() );

        // Start thread
        thread.start();
    }

    /**
     * Runs on the thread started by TrackRequest, one request at a time, as the tracker and the app
     * data are kept in static fields; it returns without tracking if the context or the analytics
     * classes are missing.
     */
    private static synchronized void _TrackRequest( String n_key, Context p_context, EnumAdType n_ad_type ) {

        // Some assertions
        if( p_context == null ) return;

        // Test if the libs are available
        try {
           // These probes end tracking quietly when the analytics library is not in the app.
           Class.forName("com.google.android.gms.analytics.GoogleAnalytics");  // If this class exists then the library is present
           Class.forName("com.google.android.gms.analytics.Tracker");          // If this class exists then the library is present
           Class.forName("com.google.android.gms.analytics.HitBuilders"); // If this class exists then the library is present
        } catch (ClassNotFoundException e) {
           return; // ...we must have not found the gms lib: skip out
        }

        // If the type is not recognized it is tracked as "Unknown"
        String ad_type = "Unknown";
        switch( n_ad_type ){
            case BANNER: ad_type = "Banner"; break;
            case INTERSTITIAL: ad_type = "Interstitial"; break;
            case NATIVEADS: ad_type = "NativeAds"; break;

        }

        // If we have all the libraries we try to get an instance of the GoogleAnalytics Object
        m_obj_analytics = GoogleAnalytics.getInstance( p_context );

        // We try to obtain the Object Tracker if the obj GoogleAnalytics has returned successfully
        if( m_obj_analytics != null ) {
            // A new tracker is created on every request and replaces the stored one.
            m_obj_tracker = m_obj_analytics.newTracker( _SDKInfo.GAKey() );
            try {
                GoogleAnalytics.getInstance( p_context ).getLogger().setLogLevel( 2 );
            }
            catch( Exception e ){
                // Failures setting the logger log level are ignored
            }
        }

        // Finally if there is an instance of the tracker we can send data
        if( m_obj_tracker != null ) {

            // Fill the package name if it is not
            if( mPackageName.equals("") ) {
                // Package name, app name and version are looked up once and then reused. A failed
                // package lookup leaves the app name empty, so it is tried again next time.
                mPackageName = p_context.getApplicationContext().getPackageName();
            }
            if( mAppName.equals("") ) {
                try {
                    PackageInfo pInfo = p_context.getPackageManager().getPackageInfo( p_context.getPackageName(), 0 );
                    mAppName = pInfo.versionName;
                    mAppVersion = pInfo.versionCode + "";
                } catch (PackageManager.NameNotFoundException nnfe) {
                    nnfe.printStackTrace();
                }
            }

            // Recover the advertisingId
            String adid = "";
            // Without device info the advertising id dimension is sent empty.
            if( mDeviceInfo != null ) {
                adid = mDeviceInfo.getAdvertisingId();
            }

            // Set the tracker data
            m_obj_tracker.setScreenName( mPackageName );
            m_obj_tracker.setPage( p_context.getClass().getSimpleName() );
            m_obj_tracker.setAppName( mAppName );
            m_obj_tracker.setAppVersion( mAppVersion );

            Log.d(":tappx_v2.2.09", "Waiting for ads");

            // Now we build the send entry
            m_obj_tracker.send(
                    new HitBuilders.AppViewBuilder()    // Need to set the AppView hit-type.
                            .setCustomDimension( 1, _SDKInfo.SDKType() )
                            .setCustomDimension( 2, _SDKInfo.SDKVersion() )
                            .setCustomDimension( 3, ad_type )
                            .setCustomDimension( 4, n_key )
                            .setCustomDimension( 5, adid )
                            .build()
            );

            m_obj_tracker.send(
                    new HitBuilders.EventBuilder()      // Build and send the Event hit.
                            .setCustomDimension( 1, _SDKInfo.SDKType() )
                            .setCustomDimension( 2, _SDKInfo.SDKVersion() )
                            .setCustomDimension( 3, ad_type )
                            .setCustomDimension( 4, n_key )
                            .setCustomDimension( 5, adid )
                            .setCategory( mPackageName )
                            .setAction( p_context.getClass().getSimpleName() )
                            .setLabel( ad_type )
                            .build()
            );

            // Reset all data
            m_obj_tracker.setScreenName(null);
            m_obj_tracker.setPage(null);
            m_obj_tracker.setAppName(null);
            m_obj_tracker.setAppVersion(null);

            // Dispatch all hits
            GoogleAnalytics.getInstance(p_context).dispatchLocalHits();
        }

    }



    // ------------------------------------------------------------------------
    //  GetTAPPXErrorReason
    // ------------------------------------------------------------------------

    protected static String getErrorReason(int errorCode) {
        // Codes 0 to 3 map to fixed texts; any other code gives "Unknown (n)", for example 7 gives
        // "Unknown (7)".
        String errorReason = "";
        switch( errorCode ) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
            default:
                errorReason = "Unknown (" + errorCode + ")";
        }
        return errorReason;
    }

}
