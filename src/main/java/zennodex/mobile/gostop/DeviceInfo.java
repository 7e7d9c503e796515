/*
 * Reads the device's build properties from android.os.Build and joins them into one
 * comma-separated line. makeData refreshes the fields through init, then appends them in a fixed
 * order ending with the OS release version.
 */
package zennodex.mobile.gostop;

import android.os.Build;

public class DeviceInfo {

    public String BOARD;
    public String BRAND;
    public String DEVICE;
    public String DISPLAY;
    public String FINGERPRINT;
    public String HOST;
    public String ID;
    public String MANUFACTURER;
    public String MODEL;
    public String PRODUCT;
    public String TAGS;
    public String TYPE;
    public String USER;
    public String VERSION;
    /**
     * Recreated by init, so it holds only the text from the latest makeData call.
     */
    public StringBuilder stringBuilder;

    public void init(){
        stringBuilder=new StringBuilder();
        BOARD= Build.BOARD;
        BRAND= Build.BRAND;
        DEVICE= Build.DEVICE;
        DISPLAY= Build.DISPLAY;
        FINGERPRINT= Build.FINGERPRINT;
        HOST= Build.HOST;
        ID= Build.ID;
        MANUFACTURER= Build.MANUFACTURER;
        MODEL= Build.MODEL;
        PRODUCT= Build.PRODUCT;
        TAGS= Build.TAGS;
        TYPE= Build.TYPE;
        USER= Build.USER;
        VERSION= Build.VERSION.RELEASE;
    }

    /**
     * Calls init first so repeated calls never append to older text. The fourteen values are
     * joined by thirteen commas with no escaping, so a value that contains a comma shifts every
     * later column for a reader that splits on commas. A null value appears as the text "null".
     */
    public String makeData(){
        init();
        stringBuilder.append(BOARD).append(",");
        stringBuilder.append(BRAND).append(",");
        stringBuilder.append(DEVICE).append(",");
        stringBuilder.append(DISPLAY).append(",");
        stringBuilder.append(FINGERPRINT).append(",");
        stringBuilder.append(HOST).append(",");
        stringBuilder.append(ID).append(",");
        stringBuilder.append(MANUFACTURER).append(",");
        stringBuilder.append(MODEL).append(",");
        stringBuilder.append(PRODUCT).append(",");
        stringBuilder.append(TAGS).append(",");
        stringBuilder.append(TYPE).append(",");
        stringBuilder.append(USER).append(",");
        // No comma follows the last value.
        stringBuilder.append(VERSION);
        return stringBuilder.toString();
    }
}
