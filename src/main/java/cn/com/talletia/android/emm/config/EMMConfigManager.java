/*
 * Downloads, caches and reads back EMM configuration data for one configuration server, identified
 * by its IP and port. The `downloadConfig` overloads all lead to the six-argument version. That
 * version either posts a request at once when forced, or first reads the encrypted cache file and
 * posts only when nothing usable is cached or the cached data reports itself expiring. Saving
 * stamps an expiry time onto the data and writes it as encrypted JSON. Reading uses the same
 * SHA-1-based file name to decrypt and parse it. The expiry length is static, so it is shared by
 * every instance.
 */
package cn.com.talletia.android.emm.config;

import android.content.Context;
import android.os.Environment;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.emm.config.http.EMMConfigHttpRequest;
import cn.com.talletia.android.emm.config.http.EMMConfigHttpResponse;
import cn.com.talletia.android.emm.config.http.EMMConfigHttpResponseHandler;
import cn.com.talletia.android.emm.config.vo.EMMConfigData;
import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.resource.util.ResourceUtil;
import cn.com.talletia.crypto.hash.HashOperator;

import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EMMConfigManager {
    
    private static final String TAG = EMMConfigManager.class.getSimpleName();
    
    // 配置数据存储目录
    private static final String CONFIG_DATA_FILE_DIR = ".cn.com.talletia.emm.config";
    
    // 配置数据存储文件后缀
    private static final String CONFIG_DATA_FILE_NAME_SUFFIX = "emm.cfg";
    
    // 配置数据过期时长
    private static long expTimeMils = 86400000L; // 24 * 3600 * 1000
    
    /**
     * Replaced by `setContext`, but `resourceUtil` keeps the context it was built with.
     */
    private Context context;
    // 资源ID解析工具类
    private ResourceUtil resourceUtil;
    // 是否显示对话框
    protected boolean isShowDialogFlag = false;
    
    /**
     * 构造函数
     */
    public EMMConfigManager(Context context) {
        this.context = context;
        // Built once from the constructor's context and not rebuilt when the context changes
        // later.
        this.resourceUtil = new ResourceUtil(context);
    }
    
    /**
     * 获取配置参数
     * @param authFlag : 是否认证失败
     * @param ssoUserId ： sso认证成后功返回用户ID
     * @param configServerIp : 配置服务器IP地址
     * @param configServerPort : 配置服务器端口
     */
    public void downloadConfig(String ssoUserId,
        boolean authFlag,
        String configServerIp,
        String configServerPort) {
        // Adds logging on top of the base handler's success and failure work; `isShowDialogFlag`
        // is read at this moment, so later flag changes do not affect this handler.
        EMMConfigHttpResponseHandler<EMMConfigHttpResponse> handler = new EMMConfigHttpResponseHandler<EMMConfigHttpResponse>(this.isShowDialogFlag){
            @Override
            public void onSuccessTrans(EMMConfigHttpResponse response) {
                super.onSuccessTrans(response);
                Log.i(TAG, "downloadConfig Success");
            }
            @Override
            public void onFailureTrans(EMMConfigHttpResponse response) {
                super.onFailureTrans(response);
                Log.w(TAG, "downloadConfig Failure");
            }
            
        };
        // 重新设值
        handler.setConfigServerIp(configServerIp);
        handler.setConfigServerPort(configServerPort);
        // The six-argument path sets IP and port on the handler again before posting; if the
        // cached data is still fresh, the handler only receives `onFinish`.
        downloadConfig(ssoUserId, authFlag, configServerIp, configServerPort, handler);
    }
    
    
    /**
     * 获取配置参数
     * @param authFlag : 是否认证失败
     * @param ssoUserId ： sso认证成后功返回用户ID
     * @param configServerIp : 配置服务器IP地址
     * @param configServerPort : 配置服务器端口
     * @param handler : 下载回调
     */
    public void downloadConfig(String ssoUserId,
        boolean authFlag,
        String configServerIp,
        String configServerPort,
        EMMConfigHttpResponseHandler handler) {
        // With `forceDownload` false, the cache file is consulted before any request is sent.
        this.downloadConfig(ssoUserId, authFlag, configServerIp, configServerPort, handler, false);
    }
    /**
     * 获取配置参数
     * @param ssoUserId ： sso认证成后功返回用户ID
     * @param authFlag : 是否认证失败
     * @param configServerIp : 配置服务器IP地址
     * @param configServerPort : 配置服务器端口
     * @param handler : 下载回调
     * @param forceDownload : 是否强制下载
     */
    public void downloadConfig(String ssoUserId,
        boolean authFlag,
        String configServerIp,
        String configServerPort,
        EMMConfigHttpResponseHandler handler,
        boolean forceDownload) {
        
        
        // Forcing skips the cache read entirely, so even fresh cached data is fetched again.
        if (forceDownload) {
            Log.i(TAG, "EMMConfigData forceDownload = true, try to downloadConfig...");
            this.downloadConfigData(ssoUserId, authFlag, configServerIp, configServerPort, handler);
            
        } else {
            // Null here covers both a missing file and a failed decrypt, since
            // `readEMMConfigDataFromFile` swallows those exceptions and returns null.
            EMMConfigData emmConfigData = readEMMConfigDataFromFile(configServerIp, configServerPort);
            // 如果为空下载
            if (null == emmConfigData) {
                Log.i(TAG, "EMMConfigData is null, try to downloadConfig...");
                this.downloadConfigData(ssoUserId, authFlag, configServerIp, configServerPort, handler);
            } else {
                
                //判断配置参数是否过期，如果将过期重下
                try {
                    
                    // Logging is wrapped separately so a Gson serialisation failure cannot skip
                    // the expiry check below.
                    try {
                        Log.i(TAG, "checkEMMConfigData:" + new Gson().toJson(emmConfigData));
                    } catch (Exception e) { // 避免影响正常逻辑
                        Log.i(TAG, "EMMConfigData log error");
                    }
                    
                    // The timestamp checked here is the expiry time written by
                    // `saveEMMConfigDataToFile`, not the download time.
                    if (emmConfigData.isExpiring()) {
                        Log.i(TAG, "EMMConfigData is Expiring, try to downloadConfig...");
                        this.downloadConfigData(ssoUserId, authFlag, configServerIp, configServerPort, handler);
                    } else {
                        Log.i(TAG, "EMMConfigData is not Expiring, skip download");
                        // Lets the caller's handler learn the work is done even though no request
                        // was made.
                        handler.onFinish(); 
                    }
                } catch (Throwable e) {
                    // If the check throws, only this log line runs: no download is started and
                    // `onFinish` is not called.
                    Log.i(TAG, "checkEMMConfigData  error :" +e.getMessage());
                }
            }
        }
    }
    
    /**
     * 下载配置数据
     * 
     * @param ssoUserId ： sso认证成后功返回用户ID
     * @param authFlag : 是否认证失败
     * @param configServerIp : 配置服务器IP地址
     * @param configServerPort : 配置服务器端口
     * @param handler : 下载回调
     */
    private void downloadConfigData(String ssoUserId,
        boolean authFlag,
        String configServerIp,
        String configServerPort,
        EMMConfigHttpResponseHandler handler) {
        
        EMMConfigHttpRequest request = new EMMConfigHttpRequest(ssoUserId, authFlag, configServerIp, configServerPort);
        // The handler is given this manager and the server address here, so a handler passed in by
        // a caller needs none of them set beforehand.
        handler.setEmmConfigManager(this);
        handler.setConfigServerIp(configServerIp);
        handler.setConfigServerPort(configServerPort);
        HttpManager.post(context, request, handler);
    }
    
    /**
     * 保存emm配置数据到文件中
     *
     */
    public boolean saveEMMConfigDataToFile(EMMConfigData configData) {
        // Null data returns false without touching any file.
        if (null == configData) {
            return false;
        }
        
        //设置过期时间
        try {
            // Expiry is now plus `expTimeMils`, formatted with `EMMConfigData`'s date pattern;
            // with the default 86400000 ms, data saved at 10:00 carries a timestamp of 10:00 the
            // next day.
            long currTimeMils = System.currentTimeMillis();
            Date expDate = new Date(currTimeMils + expTimeMils);
            SimpleDateFormat sdf = new SimpleDateFormat(EMMConfigData.getConfDataDateFormart());
            String timestamp = sdf.format(expDate);
            configData.setTimestamp(timestamp);
            try {
                Log.d(TAG, "save emmConfigData:" + new Gson().toJson(configData));
            } catch (Throwable t) {
                Log.d(TAG, "save emmConfigData:" + configData);
            }
            
        } catch (Throwable e1) {
            // If stamping fails, saving still continues and the data keeps whatever timestamp it
            // already had.
            Log.d(TAG, "save emmConfigData:" + configData);
            
        } 
        
        
        String configJsonStr;
        String filename;
        
        try {
            // The name comes from the IP and port stored in the data itself, so a later read with
            // the same IP and port finds this file.
            filename = this.getConfigFileName(configData.getConfigServerIp(), configData.getConfigServerPort());
            configJsonStr = JsonUtil.toJson(configData);
            
            // Returns the storage manager's own success result; any exception on the way ends in
            // false below.
            return new FileStorageManager(context).encryptStringToFile(CONFIG_DATA_FILE_DIR, filename, configJsonStr);
        } catch (Exception e) {
            Log.e(TAG, "saveEMMConfigDataToFile error", e);
        }
        return false;
    }

    /**
     * 从文件读取emm配置数据
     * 
     */
    public EMMConfigData readEMMConfigDataFromFile(String configServerIp, String configServerPort) {
        
        String configJsonStr = null;
        String filename;
        
        try {
            // Uses the same naming scheme as saving, so a different IP or port simply finds no
            // file.
            filename = this.getConfigFileName(configServerIp, configServerPort);
            configJsonStr = new FileStorageManager(context).decryptStringFromFile(CONFIG_DATA_FILE_DIR, filename);
        } catch (Exception e) {
            Log.e(TAG, "readEMMConfigDataFromFile readAuthData error");
        }
        
        // Reached when decryption threw or returned nothing; the caller treats null as no cached
        // data and downloads.
        if (null == configJsonStr) {
            return null;
        }
        
        return JsonUtil.fromJson(configJsonStr, EMMConfigData.class);
    }
    
    /**
     * 获取配置数据文件名
     */
    private String getConfigFileName(String configServerIp, String configServerPort) {

        HashOperator hashOper = new HashOperator();
        hashOper.setAlgo("sha-1");
        String combIpPort = configServerIp + configServerPort;
        String hashValue = "";
        // When both parts are empty the hash stays empty and the file name is just "_emm.cfg".
        if (StringUtil.isNotEmpty(combIpPort)) {
            hashValue = hashOper.stringToHash(combIpPort);
        }
        
        return hashValue + "_" + CONFIG_DATA_FILE_NAME_SUFFIX;
    }

    /**
     * 获取应用的私有空间
     * 
     */
    public File getAppStorage() {
        
        // Prefers a hidden folder named "." plus the package name under external storage. It falls
        // back to the external root if that folder cannot be created, and to internal files when
        // no external directory is returned.
        File storageFile = Environment.getExternalStorageDirectory();
        if (storageFile == null) {
            
            storageFile = context.getFilesDir();
        } else {
            File appStroageFile = new File(storageFile, "." + context.getPackageName());
            if (!appStroageFile.isDirectory()) {
                if (appStroageFile.mkdir()) {
                    storageFile = appStroageFile;
                }
            } else {
                storageFile = appStroageFile;
            }
        }
        
        // Ensures the chosen directory exists; it has no effect when the directory is already
        // there.
        storageFile.mkdirs();
        
        return storageFile.getAbsoluteFile();
    }
    
    /**
     * 获取app package name
     */
    public String getAppPackageName() {
        
        return context.getPackageName();
    }
    
    /**
     * 根据资源ID获取字符串
     * 
     * @param resId : 资源ID
     * @return 返回资源字符串
     */
    public String getResourceString(int resId) {
        
        // Resolves through the `ResourceUtil` built from the constructor's context unless one was
        // set later.
        return this.resourceUtil.getResourceString(resId);
    }
    
    public Context getContext() {
        return context;
    }
    
    /**
     * Does not rebuild `resourceUtil`; call `setResourceUtil` as well if resources must come from
     * the new context.
     */
    public void setContext(Context context) {
        this.context = context;
    }
    
    public ResourceUtil getResourceUtil() {
        return resourceUtil;
    }
    
    public void setResourceUtil(ResourceUtil resourceUtil) {
        this.resourceUtil = resourceUtil;
    }
    
    public boolean isShowDialogFlag() {
        return isShowDialogFlag;
    }
    
    /**
     * Only affects handlers created afterwards by the four-argument `downloadConfig`;
     * caller-supplied handlers are not touched.
     */
    public void setShowDialogFlag(boolean isShowDialogFlag) {
        this.isShowDialogFlag = isShowDialogFlag;
    }

    public static long getExpTimeMils() {
        return expTimeMils;
    }
    
    /**
     * Static, so the new length applies to every instance's later saves; timestamps already
     * written to files keep their old expiry.
     */
    public static void setExpTimeMils(long expTimeMils) {
        EMMConfigManager.expTimeMils = expTimeMils;
    }
}
