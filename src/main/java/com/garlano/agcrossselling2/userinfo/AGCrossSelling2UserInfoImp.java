/*
 * Gathers a snapshot of app, device, locale and OS attributes into a map keyed by the short codes
 * in AGCrossSelling2Keys, saves such a map as JSON in the user-info file, and reports whether a
 * fresh snapshot differs from the saved one. getUserSettings builds the snapshot through the
 * private helpers, which read the current Context from AGCrossSelling2ContextManager, or read
 * Locale, TimeZone and Build. saveSettings writes a map through Gson and FileUtils, and
 * getStoredAttributes reads it back from that same file, so areThereAnyChangesToUserInfo compares
 * against whatever was last saved.
 */
package com.garlano.agcrossselling2.userinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Pair;

import com.garlano.agcrossselling2.context.AGCrossSelling2ContextManager;
import com.garlano.ituner.openudid.OpenUDIDFuture;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Gson;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Keys;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Utils;
import com.garlano.agcrossselling2.utils.DeviceUtils;
import com.garlano.agcrossselling2.utils.FileUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

public class AGCrossSelling2UserInfoImp implements AGCrossSelling2UserInfo {

    @Override
    public boolean areThereAnyChangesToUserInfo() {
        // The stored map comes from parsing the saved JSON, while the current one is rebuilt on
        // every call, including a new OpenUDID lookup.
        AbstractMap<String,Object> storedAttributes = this.getStoredAttributes();
        AbstractMap<String,Object> currentAttributes = this.getUserSettings();

        // HashMap equality compares every key and value, so one differing, extra or missing
        // attribute counts as a change; when nothing is saved, storedAttributes is null, equals
        // returns false and a change is reported.
        if (!currentAttributes.equals(storedAttributes))
            return true;
        return false;
    }

    @Override
    public AbstractMap<String, Object> getStoredAttributes() {
        String jsonString = FileUtils.loadStringFromFileWithName(AGCrossSelling2Utils.AGCS2_USER_INFO_FILENAME);
        // A null string from FileUtils gives null here, not an empty map.
        if (jsonString == null) return null;
        // Parsed into a raw HashMap; because getUserSettings stores every value as a String, a
        // saved snapshot parses back to the same strings and can compare equal.
        return AGCrossSelling2Gson.getSingleton().fromJson(jsonString, HashMap.class);
    }

    @Override
    public AbstractMap<String, Object> getUserSettings() {
        String aString;
        Number aNumber;
        AbstractMap<String, Object> settingDict = new HashMap<String, Object>();

        aString = this.getAppVersionString();
        if (aString != null) {
            settingDict.put(AGCrossSelling2Keys.ATTR_APP_VERSION_T,aString);
        }

        // Numeric attributes are stored as their toString text, so a version code of 42 is stored
        // as "42".
        aNumber = this.getAppVersionInt();
        aString = aNumber.toString();
        if (aString != null) {
            settingDict.put(AGCrossSelling2Keys.ATTR_APP_VERSION_I,aString);
        }

        aString = this.getDeviceModel();
        if (aString != null) {
            settingDict.put(AGCrossSelling2Keys.ATTR_DEV_MODEL,aString);
        }

        aString = this.getDeviceDisplayAsString();
        if (aString != null) {
            settingDict.put(AGCrossSelling2Keys.ATTR_DISPLAY,aString);
        }

        aNumber = this.getUTCOffset();
        aString = aNumber.toString();
        if (aString != null) {
            settingDict.put(AGCrossSelling2Keys.ATTR_UTC_OFFSET,aString);
        }

        aString = this.getCountryCode();
        if (aString != null) {
            settingDict.put(AGCrossSelling2Keys.ATTR_COUNTRY_CODE,aString);
        }

        aString = this.getLanguageCode();
        if (aString != null) {
            settingDict.put(AGCrossSelling2Keys.ATTR_LANG_CODE,aString);
        }

        aString = this.getLocaleAsString();
        if (aString != null) {
            settingDict.put(AGCrossSelling2Keys.ATTR_LOCALE,aString);
        }

        aString = this.getOSVersionAsText();
        if (aString != null) {
            settingDict.put(AGCrossSelling2Keys.ATTR_OS_VERSION_T,aString);
        }

        aNumber = this.getOSVersionAsInt();
        aString = aNumber.toString();
        settingDict.put(AGCrossSelling2Keys.ATTR_OS_VERSION_I,aString);

        // Preset to "0" so the flag is always present; only a successful UDID lookup below
        // overwrites it with "1".
        settingDict.put(AGCrossSelling2Keys.ATTR_YN_OPUDID, "0");

        // The UDID is only reported when OpenUDID resolves it
        OpenUDIDFuture future = new OpenUDIDFuture(AGCrossSelling2ContextManager.getSingletonObject().getCurrentContext());
        // If get throws InterruptedException or ExecutionException, the UDID key stays absent, the
        // flag keeps "0" and the map is still returned.
        try {
            String openUDID = future.get();
            settingDict.put(AGCrossSelling2Keys.ATTR_UDID, openUDID);
            settingDict.put(AGCrossSelling2Keys.ATTR_YN_OPUDID, "1");

        }
        catch (InterruptedException e) {
        }
        catch (ExecutionException e) {
        }
        return settingDict;
    }

    public void reset() {
    }

    // Saving
    @Override
    public void saveSettings(AbstractMap<String, Object> value) {
        // Writes to the same file name that getStoredAttributes reads, so saving a fresh
        // getUserSettings result makes the next comparison report no change until an attribute
        // differs.
        FileUtils.saveStringToFileWithName(AGCrossSelling2Gson.getSingleton().toJson(value), AGCrossSelling2Utils.AGCS2_USER_INFO_FILENAME);
    }


    // Auxiliary methods

    private PackageInfo getAppPackageInfo() {
        try {
            // Looks up this app's own package with no extra flags; a NameNotFoundException gives
            // null.
            return getCurrentContext().getPackageManager().getPackageInfo(getCurrentContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private int getAppVersionInt() {
        return getAppPackageInfo().versionCode;
    }

    private String getAppVersionString() {
        return getAppPackageInfo().versionName;
    }

    private String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    private android.content.Context getCurrentContext() {
        return AGCrossSelling2ContextManager.getSingletonObject().getCurrentContext();
    }

    private String getDeviceDisplayAsString() {
        // The diagonal is floored to whole inches and joined by dots with the two size values, so
        // 5.7 inches and a (1080, 2160) pair give "5.1080.2160".
        int diagonal = (int) Math.floor(DeviceUtils.getDeviceDisplayInches(getCurrentContext()));
        Pair<Integer,Integer> displaySize = DeviceUtils.getDeviceDisplaySize(getCurrentContext());
        return diagonal+"."+displaySize.first+"."+displaySize.second;
    }

    private String getDeviceModel() {
        return DeviceUtils.getDeviceName();
    }

    private String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    private String getLocaleAsString() {
        // Locale.toString joins language and country, for example "en_US", while getLanguageCode
        // and getCountryCode give "en" and "US" separately.
        return Locale.getDefault().toString();
    }

    private String getMacAddress() {
        return getWifiInfoFromContext().getMacAddress();
    }

    private int getOSVersionAsInt() {
        // API level number, for example 30, reported alongside the release text from
        // getOSVersionAsText.
        return Build.VERSION.SDK_INT;
    }

    private String getOSVersionAsText() {
        return Build.VERSION.RELEASE;
    }

    private int getUTCOffset() {
        // getOffset at the current instant includes any daylight-saving shift; dividing
        // milliseconds by 1000 gives seconds, so UTC+05:30 gives 19800000 / 1000 = 19800, and
        // zones west of UTC give negative values.
        return TimeZone.getDefault().getOffset(new Date().getTime()) / 1000;
    }

    private String getUniqueUniversalDeviceIdentifier() {
        return md5(getMacAddress());
    }

    private WifiInfo getWifiInfoFromContext() {
        return ((WifiManager) getCurrentContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    private Number isUsingOpenUDID() {
        return 1;
    }

    private String md5(final String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                hexString.append(Integer.toHexString(0xFF & bytes[i]));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

}
