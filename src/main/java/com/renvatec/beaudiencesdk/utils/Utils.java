package com.renvatec.beaudiencesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.BatteryManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Device helpers of the SDK.
 */
public class Utils {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:.]*:[0-9a-fA-F:.]*(%.+)?$");

    /**
     * @return whether the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isIPv4(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    /**
     * A literal is an IPv6 address when it has the form and parses as one; no name is looked up.
     */
    public static boolean isIPv6(String address) {
        if (address == null || !IPV6.matcher(address).matches()) {
            return false;
        }
        try {
            return InetAddress.getByName(address) instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return the battery level in percent, or -1 when it is not known.
     */
    public static float getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        return level * 100f / scale;
    }

    public static String getIPAddressV4() {
        return getIPAddress(false);
    }

    public static String getIPAddressV6() {
        return getIPAddress(true);
    }

    /**
     * @return the first address of the wanted family on a network interface other than the
     * loopback, or null.
     */
    private static String getIPAddress(boolean v6) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (v6 ? address instanceof Inet6Address : address instanceof Inet4Address) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return null;
    }
}
