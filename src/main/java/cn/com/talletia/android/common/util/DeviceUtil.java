/*
 * Supplies two device identifiers: the system Android id, and a local id that is generated once
 * and then reused through shared preferences.
 */
package cn.com.talletia.android.common.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识工具。
 */
public class DeviceUtil {

    private static final String SP_FILE = "device_info";
    private static final String KEY_UNIQUE_ID = "device_unique_id";

    /**
     * The context argument is ignored, and each method takes its own context instead.
     */
    public DeviceUtil(Context context) {
    }

    /** 本设备标识（系统的 Android id），取不到时为 "" */
    public String getDeviceUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 本地保存的标识：首次使用时生成并保存，之后每次相同 */
    public synchronized String getDeviceUniqueIdFromLocal(Context context) {
        // Synchronized on this instance so that two concurrent first calls cannot each generate
        // and store a different id.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        String id = sp.getString(SP_FILE, KEY_UNIQUE_ID, null);
        if (StringUtil.isEmpty(id)) {
            String androidId = getDeviceUniqueId(context);
            // Mixes the Android id with a random UUID into a name-based UUID, so the value cannot
            // be rebuilt from the Android id and lasts only as long as the stored preference.
            id = UUID.nameUUIDFromBytes((androidId + UUID.randomUUID())
                    .getBytes()).toString();
            sp.addOrModify(SP_FILE, KEY_UNIQUE_ID, id);
        }
        return id;
    }
}
