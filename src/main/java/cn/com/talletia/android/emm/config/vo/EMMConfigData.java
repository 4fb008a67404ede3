/*
 * Holds the server-sent configuration map together with the address of the server it came from and
 * an expiry timestamp, and judges expiry from that timestamp.
 */
package cn.com.talletia.android.emm.config.vo;

import cn.com.talletia.android.common.log.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * EMM配置数据：服务器下发的配置项，以及下载它的配置服务器地址与过期时间
 */
public class EMMConfigData implements Serializable {

    private static final long serialVersionUID = -6950913720271839428L;

    private static final String TAG = EMMConfigData.class.getSimpleName();

    /**
     * 时间戳格式
     */
    private static final String CONF_DATA_DATE_FORMART = "yyyyMMdd HH:mm:ss";

    /**
     * 配置项
     */
    private Map<String, String> configs;

    /**
     * 配置服务器IP
     */
    private String configServerIp;

    /**
     * 配置服务器端口
     */
    private String configServerPort;

    /**
     * 时间戳（过期时间），格式由 {@link #getConfDataDateFormart()} 决定
     */
    private String timestamp;

    public static String getConfDataDateFormart() {
        return CONF_DATA_DATE_FORMART;
    }

    /**
     * 是否已过期：时间戳为过期时间，为空或无法解析时按过期处理
     */
    public boolean isExpiring() {
        // A missing or empty timestamp counts as expired, so data without one is always treated as
        // stale.
        if (null == this.timestamp || this.timestamp.length() <= 0) {
            Log.i(TAG, "...timestamp null or length <= 0");
            return true;
        }
        try {
            // Parsed with the default locale and time zone under lenient rules, so an out-of-range
            // field such as month 13 rolls over instead of failing, and text after a valid prefix
            // is ignored.
            Date expDate = new SimpleDateFormat(CONF_DATA_DATE_FORMART).parse(timestamp);
            // Expired only when now is strictly past the expiry instant, so equal times give 0 and
            // count as valid, and one second before expiry gives a negative difference and false.
            return new Date().getTime() - expDate.getTime() > 0;
        } catch (Exception exception) {
            Log.e(TAG, "parse  Date Exception", exception);
        }
        // Reached only after a parse failure, which is treated as expired.
        return true;
    }

    public Map<String, String> getConfigs() {
        return configs;
    }

    public String getConfigServerIp() {
        return configServerIp;
    }

    public void setConfigServerIp(String configServerIp) {
        this.configServerIp = configServerIp;
    }

    public String getConfigServerPort() {
        return configServerPort;
    }

    public void setConfigServerPort(String configServerPort) {
        this.configServerPort = configServerPort;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
