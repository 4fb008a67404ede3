/*
 * Reads, writes and deletes the shared authentication data file. Reading decrypts the file through
 * FileStorageManager and parses the JSON into SSOAuthResultData. Saving converts the object to
 * JSON and encrypts it back to the same directory and name from SSOAuthConfig. Read and save catch
 * every exception and report it as null or false, so a missing file and a corrupt file look the
 * same to callers. Deletion builds the path itself and covers both the current file name and a
 * second name in the same directory.
 */
package cn.com.talletia.android.securityauth.manager;

import android.content.Context;
import android.os.Environment;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.android.securityauth.config.SSOAuthConfig;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;

import java.io.File;

/**
 * 认证数据文件管理：MOA登录后写入、使用本库的应用共同读取的加密文件
 * （外部存储下 SSOAuthConfig.getAuthDataFileDir() / getAuthDataFileName()，内容为SSOAuthResultData的JSON）
 */
public class SSOAuthDataFileManager {

    private static final String TAG = "SSOAuthDataFileManager";

    /**
     * 旧版iCenter应用在同一目录下的认证数据文件名
     */
    private static final String ICENTER_AUTH_DATA_FILE_NAME = "icenter_" + SSOAuthConfig.AUTH_DATA_FILE_NAME;

    private final FileStorageManager fileStorageManager;

    public SSOAuthDataFileManager(Context context) {
        this.fileStorageManager = new FileStorageManager(context);
    }

    /**
     * 读取认证数据
     *
     * @return 认证数据，文件不存在或无法读取时返回null
     */
    public SSOAuthResultData readAuthDataFromFile() {
        try {
            String json = fileStorageManager.decryptStringFromFile(SSOAuthConfig.getAuthDataFileDir(),
                    SSOAuthConfig.getAuthDataFileName());
            // A failed decrypt or unparsable JSON throws here and lands in the catch below, which
            // turns it into null.
            return JsonUtil.fromJson(json, SSOAuthResultData.class);
        } catch (Exception e) {
            Log.i(TAG, "readAuthDataFromFile failed: " + e);
            return null;
        }
    }

    /**
     * 保存认证数据
     *
     * @return 是否保存成功
     */
    public boolean saveAuthDataToFile(SSOAuthResultData authResultData) {
        if (authResultData == null) {
            // A null record is rejected before any file access, so an existing file is never
            // overwritten with nothing.
            return false;
        }
        try {
            return fileStorageManager.encryptStringToFile(SSOAuthConfig.getAuthDataFileDir(),
                    SSOAuthConfig.getAuthDataFileName(), JsonUtil.toJson(authResultData));
        } catch (Exception e) {
            Log.w(TAG, "saveAuthDataToFile error", e);
            return false;
        }
    }

    /**
     * 删除认证数据文件
     *
     * @return 文件已不存在时返回true
     */
    public boolean deleteAuthDataFile() {
        return deleteFile(SSOAuthConfig.getAuthDataFileName());
    }

    /**
     * 删除旧版iCenter的认证数据文件
     *
     * @return 文件已不存在时返回true
     */
    public boolean deleteICenterAuthDataFile() {
        return deleteFile(ICENTER_AUTH_DATA_FILE_NAME);
    }

    private boolean deleteFile(String fileName) {
        // The path is built here as external storage root, then the auth data directory, then
        // fileName; it does not go through FileStorageManager.
        File file = new File(new File(Environment.getExternalStorageDirectory(), SSOAuthConfig.getAuthDataFileDir()), fileName);
        // Short-circuit: an already absent file counts as success and delete() is not called;
        // otherwise the result is whatever delete() returns.
        boolean result = !file.exists() || file.delete();
        Log.i(TAG, "delete " + fileName + " : " + result);
        return result;
    }
}
