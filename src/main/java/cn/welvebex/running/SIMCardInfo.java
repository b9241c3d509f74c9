/*
 * Reads subscriber and device details through a TelephonyManager that init stores, so init must
 * run before getIMSI or getPhoneNumber.
 */
package cn.welvebex.running;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SIMCardInfo {
    private static TelephonyManager telephonyManager;

    public static final String CHINA_MOBILE = "10086";

    public static final String CHINA_UNION = "10010";

    public static final String CHINA_TELECOM = "10000";

    public static void init(Context context){
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    /**
     * Returns the unique subscriber ID, for example, the IMSI for a GSM phone. 
     * @return the unique subscriber ID, or an empty string if unavailable.
     */
    public static String getIMSI(){
        String imsi = telephonyManager.getSubscriberId();
        if (imsi == null) imsi = "";
        return imsi;
    }

    /**
     * Builds "number_model_release". A missing or empty number becomes a single space, so with no
     * number, model "X1" and release "4.4" the result is " _X1_4.4". A null model or release
     * becomes an empty field.
     */
    public static String getPhoneNumber(){
        StringBuilder sb = new StringBuilder();
        String phoneNum = telephonyManager.getLine1Number();
        if (phoneNum == null || phoneNum.equals("")) {
            phoneNum = " ";
        }
        sb.append(phoneNum);

        String device_model = Build.MODEL;
        if (device_model == null) device_model = "";
        sb.append("_");
        sb.append(device_model);

        String version_release = Build.VERSION.RELEASE;
        if (version_release == null) version_release = "";
        sb.append("_");
        sb.append(version_release);

        return sb.toString();
    }

}
