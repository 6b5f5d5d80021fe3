/*
 * Reads the active network from ConnectivityManager and reduces it to one of the app's network
 * type codes, splitting cellular links by their TelephonyManager subtype in mobileType. A missing
 * connectivity service or a refused permission gives unknown (0), and no connected network gives
 * offline (1).
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The current network type: 0 unknown, 1 offline, 2 wifi, 3 2G, 4 3G, 5 4G, 6 other cellular,
 * 7 ethernet, 8 other, 9 5G standalone.
 */
public final class NetworkTypeSource {
    public final Context context;

    public NetworkTypeSource(Context context) {
        this.context = context;
    }

    public int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        NetworkInfo info;
        try {
            info = manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // Without the network state permission the type stays unknown.
            return 0;
        }
        // A network that exists but is not connected yet counts as offline, not unknown.
        if (info == null || !info.isConnected()) {
            return 1;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            // WiMAX gets 5, the same code as LTE.
            case ConnectivityManager.TYPE_WIMAX:
                return 5;
            case ConnectivityManager.TYPE_ETHERNET:
                return 7;
            // All three mobile transport types go through the subtype; any other transport, such
            // as Bluetooth or VPN, falls to 8.
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return mobileType(info.getSubtype());
            default:
                return 8;
        }
    }

    // The subtype is a TelephonyManager network type.
    private static int mobileType(int subtype) {
        switch (subtype) {
            // These older cellular technologies all map to 3, the 2G code.
            case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE: case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT: case TelephonyManager.NETWORK_TYPE_IDEN: case TelephonyManager.NETWORK_TYPE_GSM:
                return 3;
            // The UMTS, EVDO and HSPA families, HSPA+ and TD-SCDMA map to 4, the 3G code.
            case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_EVDO_0: case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA: case TelephonyManager.NETWORK_TYPE_HSUPA: case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B: case TelephonyManager.NETWORK_TYPE_EHRPD: case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 4;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 5;
            // IWLAN carries cellular traffic over Wi-Fi, so it is reported as wifi (2).
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 2;
            // NR maps to 9, the code the overview lists as 5G standalone.
            case TelephonyManager.NETWORK_TYPE_NR:
                return 9;
            // Unknown or newer subtypes fall back to 6, other cellular.
            default:
                return 6;
        }
    }
}
