/*
 * Looks up resources of the context's own package by name, turning a missing string into an empty
 * string and a missing id into 0. getResourceHashMap walks an XML resource with a pull parser and
 * collects entry elements into a map.
 */
package cn.com.talletia.android.resource.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import cn.com.talletia.android.common.log.Log;

/**
 * 按名称取应用包内的资源。
 */
public class ResourceUtil {

    private static final String TAG = "ResourceUtil";

    private final Context context;

    public ResourceUtil(Context context) {
        this.context = context;
    }

    public String getResourceString(int resId) {
        return context.getString(resId);
    }

    /** 按名称取字符串，不存在时为 "" */
    public String getResourceString(String name) {
        // The name is resolved on every call, with no caching.
        int id = getResourceIdResNameAndResType(name, "string");
        if (id == 0) {
            Log.w(TAG, "string not found: " + name);
            return "";
        }
        return context.getString(id);
    }

    /** 按名称和类型取资源 id，不存在时为 0 */
    public int getResourceIdResNameAndResType(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutResourceId(String name) {
        return getResourceIdResNameAndResType(name, "layout");
    }

    public int getIDResourceId(String name) {
        return getResourceIdResNameAndResType(name, "id");
    }

    /**
     * 读取 xml 资源中的 &lt;entry key="…"&gt;value&lt;/entry&gt; 项
     */
    public Map<String, String> getResourceHashMap(int xmlResId) {
        Map<String, String> map = new HashMap<String, String>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(xmlResId);
            String key = null;
            StringBuilder value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // An entry start resets the key and opens a fresh buffer; text is gathered only
                // while a buffer exists, so text outside entries is ignored.
                if (event == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
                    key = parser.getAttributeValue(null, "key");
                    value = new StringBuilder();
                } else if (event == XmlPullParser.TEXT && value != null) {
                    value.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    // An entry without a key attribute is dropped, and a repeated key keeps its
                    // last value; e.g. <entry key="a"> x </entry> gives a → "x" after trimming.
                    if (key != null) {
                        map.put(key, value.toString().trim());
                    }
                    key = null;
                    value = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // A parse failure keeps the entries read so far, so the returned map may be partial
            // but is never null.
            Log.w(TAG, "getResourceHashMap error", e);
        } finally {
            // Closing releases the parser whether parsing finished or failed.
            if (parser != null) {
                parser.close();
            }
        }
        return map;
    }
}
