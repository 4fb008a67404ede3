/*
 * Handles a configuration download reply. On success it stamps the data with the server IP and
 * port set on this handler, then asks the EMMConfigManager to store it. The three setters must be
 * called before the reply arrives. Without a manager, or without data in the reply, nothing is
 * saved.
 */
package cn.com.talletia.android.emm.config.http;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.emm.config.EMMConfigManager;
import cn.com.talletia.android.emm.config.vo.EMMConfigData;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;

/**
 * EMM配置下载回调：成功时记下配置服务器的IP与端口，并通过 {@link EMMConfigManager} 加密保存
 *
 * @param <T> EMM配置响应
 */
public class EMMConfigHttpResponseHandler<T extends EMMConfigHttpResponse> extends BaseAsyncHttpResponseHandler<T> {

    private static final String TAG = "EMMConfigHttpResponseHandler";

    private String configServerIp;
    private String configServerPort;
    private EMMConfigManager emmConfigManager;

    public EMMConfigHttpResponseHandler(boolean showDialog) {
        super(showDialog);
    }

    @Override
    public void onSuccessTrans(T response) {
        // The base handling runs first, and saving happens only on this success path.
        super.onSuccessTrans(response);
        EMMConfigData configData = response.getBo();
        if (configData == null || emmConfigManager == null) {
            Log.w(TAG, "no config data or no manager, skip saving");
            return;
        }
        // 文件名由IP与端口决定，须与读取时一致
        configData.setConfigServerIp(configServerIp);
        configData.setConfigServerPort(configServerPort);
        // The returned flag is only logged, so a failed save is not reported back to the caller.
        boolean saved = emmConfigManager.saveEMMConfigDataToFile(configData);
        Log.i(TAG, "saveEMMConfigDataToFile: " + saved);
    }

    public void setConfigServerIp(String configServerIp) {
        this.configServerIp = configServerIp;
    }

    public void setConfigServerPort(String configServerPort) {
        this.configServerPort = configServerPort;
    }

    public void setEmmConfigManager(EMMConfigManager emmConfigManager) {
        this.emmConfigManager = emmConfigManager;
    }
}
