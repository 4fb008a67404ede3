/*
 * Holds app-wide constants: request codes, string flags, error codes, language keys and broadcast
 * action names, plus the app's storage folder paths. When the class first loads, the static block
 * checks whether external storage is mounted. If it is, the block builds every working path under
 * a hidden folder on the storage root and creates the missing folders. The getters then return
 * those paths. The setters swap in other paths but create nothing. If storage was not mounted at
 * load, the path fields stay null and cachePath stays empty, and later calls still see those
 * values.
 */
package cn.com.talletia.unzip;

import android.os.Environment;

import java.io.File;

public class DataConst
{

    public static final String SERVICE_REQUEST_STATE_GREEN_LIGHT_LOGO = "0";
    public static final String SERVICE_REQUEST_STATE_RED_LIGHT_LOGO = "1";
    public static final String SERVICE_REQUEST_STATE_YELLOW_LIGHT_LOGO = "2";
    public static final String SERVICE_REQUEST_STATE_GRAY_LIGHT_LOGO = "3";
    //话题
    public final static int UP_THEME = 0x50;
    /**
     * Request codes are written in hex: 0x73 is 115, 0x72 is 114, 0x74 is 116, 0x75 is 117 and
     * 0x88 is 136. Each must stay distinct from the other codes it is compared with.
     */
    public final static int SLA_FIRST_RESPOND_CODE = 0x73;
    public final static int SLA_SEARCH_FILTER_CODE = 0x72;
    public final static int OPERATE_DELETE_CODE = 0x74;
    public final static int OPERATE_EDIT_CODE = 0x75;
    public final static int RT_PRIORITY_CODE = 0x88;
    /**
     * 0x501 is 1281, far from UP_THEME's 0x50 (80) despite the similar digits.
     */
    public final static int UP_SUBJUCT = 0x501;
    //内容
    public final static int UP_DESCRIBE = 0x51;
    public final static int PRODUCT = 0x29;
    public final static int SLAPAGE = 0x27;
    /**
     * TAKE_PICTURE, PHOTO_ALBUM and CHOICE_FILE reuse 1 to 3, and FROM_NET and FROM_LOCAL reuse 1
     * and 2. These values can only be told apart within their own group.
     */
    public static final int TAKE_PICTURE = 0x1;
    public static final int PHOTO_ALBUM = 0x2;
    public static final int CHOICE_FILE = 0x3;
    public static final int FROM_NET = 0x1;
    public static final int FROM_LOCAL = 0x2;
    public static final int ALLCHECK = 1;// 复选框全部选样式值
    public static final int NOCHECK = 0;// 复选框无选中样式值
    public static final int SOMECHECK = 2;// 复选框部分选中样式值
    /**
     * Upper limits paired with UP_THEME and UP_DESCRIBE; the description limit matches
     * MAXNUM_INPUT_FEEDBACK_CONTENT at 2000.
     */
    public static final int UP_THEME_MAX = 200;
    public static final int UP_DESCRIBE_MAX = 2000;
    public static final int TREE_ROOT_LEVEL = 1;// 树结构根节点等级
    public static final int TREE_EXPAND_LEVEL = 0;// 树结构展开情况
    public static final int MAXNUM_INPUT_FEEDBACK_CONTENT = 2000;   //  意见反馈内容输入最大长度
    /**
     * Set to 1 * 1024 = 1024 by the static block on every load, whether or not storage is mounted.
     * It is public and can be changed anywhere.
     */
    public static long cacheSize;

    /**意见反馈，标题*/
    public static final String ZEROs = "0";
    /**意见反馈，标题*/
    public static final String ONE = "1";
    /**意见反馈，标题*/
    public static final String TWO = "2";
    /**意见反馈，标题*/
    public static final String THREE = "3";
    /**意见反馈，标题*/
    public static final String FOUR = "4";

    /**答卷，选择题，单选*/
    public static final String TYPE_QUESTION_CHOICE_SIGLE = "1";
    /**答卷，选择题，多选*/
    public static final String TYPE_QUESTION_CHOICE_MULTI = "2";
    /**答卷，选择题，填空题*/
    public static final String TYPE_QUESTION_FILL_BLANK = "3";
    /**答卷，评论类型-未解决 */
    public static final String TYPE_RESULT_ID_NOT_SOLVED = "0";
    /**答卷，评论类型-已解决 */
    public static final String TYPE_RESULT_ID_SOLVED = "1";
    /**问答也前端错误提示语 */
    public static final String NO_ONE = "10001";
    /**
     * The sequence jumps from 10003 to 10006, so the constant names do not follow the numeric
     * values.
     */
    public static final String NO_TWO = "10002";
    public static final String NO_THREE = "10003";
    public static final String NO_FOUR = "10006";
    /**判断文档目录，是否有子节点 */
    public final static String HASCHILD = "1";
    public final static String NOHASCHILD = "0";
    public static String dirLog = "";
    /**
     * Has leading and trailing slashes, so the static block can place it directly between the
     * storage root and a subfolder name. The leading dot hides the folder from ordinary directory
     * listings.
     */
    private static String dir_pro = "/.cn.com.talletia.ereading/";
    /**
     * Same name without the dot. It only feeds dir_pro_old, and the static block does not create
     * that folder.
     */
    private static String dir_pro_old_tmp = "/cn.com.talletia.ereading/";
    /**
     * Stays "" when external storage is not mounted at class load; otherwise it is root + dir_pro
     * + "cache/".
     */
    public static String cachePath = "";
    /**
     * Both this and PHOTO_DIR are evaluated at class load regardless of mount state and are not
     * created here. Unlike the other paths, they sit under MobileCSC rather than dir_pro.
     */
    public static final String VOICE_DIR = Environment.getExternalStorageDirectory() + "/MobileCSC/Voice";
    public static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/MobileCSC/Pic";
    public final static String ORDERNO = "1";
    /**表示操作成功*/
    public final static String YES = "1";
    /**表示操作失败*/
    public final static String NO = "0";

    /**
     * This field and the path fields below stay null unless storage was mounted when the class
     * loaded.
     */
    private static String dir_pro_old;

    private static String dir_download;
    private static String dir_zip;
    private static String dir_vedio;
    /**
     * 数据更新配置文件
     */
    public static String dir_url_cfg;
    private static String dir_img_cache;
    private static String dir_img_cache_afinal;
    private static String dir_img_cache_xutil;
    private static String dir_img_cache_universal;

//    设置语言
    public static final String TYPE_LANGUAGE_APP_SL = "SL";
    public static final String TYPE_LANGUAGE_APP_EN = "EN";
    public static final String TYPE_LANGUAGE_APP_CN = "CN";
    public static final String APP_LANGUAGE = "APP_LANGUAGE";
    public static final String EN = "English";
    public static final String CN = "中文";
    public static final String APP_LANGUAGE_SPNAME = "MSUPPORT_LANGUAGE";

    /**
     * Runs once, on first use of the class. Example: with a storage root of /sdcard, cachePath
     * becomes /sdcard/.cn.com.talletia.ereading/cache/ and the afinal cache becomes
     * /sdcard/.cn.com.talletia.ereading/cache/img/afinal/.
     */
    static
    {
        // Only the exact MEDIA_MOUNTED state passes, so a read-only mount also leaves every
        // derived path null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            String dir_root = Environment.getExternalStorageDirectory()
                    .toString();
            cachePath = dir_root + dir_pro + "cache/";
            dir_pro_old = dir_root + dir_pro_old_tmp;
            dir_download = dir_root + dir_pro + "download/";
            dir_zip = dir_root + dir_pro + "zip/";
            dir_vedio = dir_root + dir_pro + "vedio/";
            // The image cache and its three subfolders are built from cachePath, so cachePath must
            // be assigned before these lines.
            dir_img_cache = cachePath + "img/";
            dir_img_cache_afinal = dir_img_cache + "afinal/";
            dir_img_cache_xutil = dir_img_cache + "xutil/";
            dir_img_cache_universal = dir_img_cache + "universal/";
            // Only a file path; no file is created for it here.
            dir_url_cfg = dir_root + dir_pro + "cfg.txt";

            // mkdirs also creates missing parent folders. Its boolean result is ignored, so a
            // folder that cannot be created is not reported here.
            File file = new File(dir_download);
            if (!file.exists())
            {
                file.mkdirs();
            }

            File file_zip = new File(dir_zip);
            if (!file_zip.exists())
            {
                file_zip.mkdirs();
            }

            File file_vedio = new File(dir_vedio);
            if (!file_vedio.exists())
            {
                file_vedio.mkdirs();
            }

            File file_cache = new File(dir_img_cache);
            if (!file_cache.exists())
            {
                file_cache.mkdirs();
            }

            File file_cache_afinal = new File(dir_img_cache_afinal);
            if (!file_cache_afinal.exists())
            {
                file_cache_afinal.mkdirs();
            }

            File file_cache_universal = new File(dir_img_cache_universal);
            if (!file_cache_universal.exists())
            {
                file_cache_universal.mkdirs();
            }

            File file_cache_xutil = new File(dir_img_cache_xutil);
            if (!file_cache_xutil.exists())
            {
                file_cache_xutil.mkdirs();
            }
        }

        // This sits outside the mount check, so it runs even when no folders were prepared.
        DataConst.cacheSize = 1 * 1024;
    }

    public static String getDir_pro_old()
    {
        return dir_pro_old;
    }

    public static void setDir_pro_old(String dir_pro_old)
    {
        DataConst.dir_pro_old = dir_pro_old;
    }

    public static String getDir_img_cache()
    {
        return dir_img_cache;
    }

    /**
     * Replaces only this path and creates no folder. The afinal, xutil and universal fields are
     * not recomputed, so they keep pointing under the previous folder.
     */
    public static void setDir_img_cache(String dir_img_cache)
    {
        DataConst.dir_img_cache = dir_img_cache;
    }

    public static String getDir_img_cache_afinal()
    {
        return dir_img_cache_afinal;
    }

    public static void setDir_img_cache_afinal(String dir_img_cache_afinal)
    {
        DataConst.dir_img_cache_afinal = dir_img_cache_afinal;
    }

    public static String getDir_img_cache_xutil()
    {
        return dir_img_cache_xutil;
    }

    public static void setDir_img_cache_xutil(String dir_img_cache_xutil)
    {
        DataConst.dir_img_cache_xutil = dir_img_cache_xutil;
    }

    public static String getDir_img_cache_universal()
    {
        return dir_img_cache_universal;
    }

    public static void setDir_img_cache_universal(
            String dir_img_cache_universal)
    {
        DataConst.dir_img_cache_universal = dir_img_cache_universal;
    }

    public static String getDir_download()
    {
        return dir_download;
    }

    /**
     * Unlike the other getters, this re-creates the video folder if it was removed after class
     * load. When storage was unmounted at load, dir_vedio is null and null is returned without
     * touching the disk.
     */
    public static String getDir_Vedio()
    {
        if (dir_vedio != null)
        {
            File file_vedio = new File(dir_vedio);
            if (!file_vedio.exists())
            {
                file_vedio.mkdirs();
            }
        }
        return dir_vedio;
    }

    public static String getDir_zip()
    {
        return dir_zip;
    }

    /**
     * The new path is stored as given; no folder is created for it.
     */
    public static void setDir_download(String dir_download)
    {
        DataConst.dir_download = dir_download;
    }

    /**
     * 判断文档目录中的复选框
     */
    public static final String SURE_INTENT_BROAD = "sure_intent_broad";
    public static final String NO_TREE_BASED_DATA_TYPE_CUSTOMER = "2";
    public static final String NO_TREE_BASED_DATA_TYPE_STATE = "1";

    /**
     * NULL is the empty string, not the text "null"; NULL_CHECK holds that text.
     */
    public static final String NULL = "";
    /** 文档目录布尔值，返回0表示否，返回1表示是 */
    public static final String DATADISEABLE = "0";
    /** 文档目录布尔值，返回0表示否，返回1表示是 */
    public static final String DATAENABLE = "1";

    /** 呼叫服务添加問題照片 */
    public static final String PHOTO_NAME = "photo_img.jpg";
    /** 已过滤选择框，未过滤时，是该值为null */
    public static final String ALL_CHECK = "all";
    public static final String NULL_CHECK = "null";

    /** 备件流程、工单列表请求数据key */
    public static final String BUNDLE_ID_STR = "id";
    /** 表示点击全选框，请求数据时，默认值 */
    public static final String CHECKALL_ID = "";
    /** 表示点击不是全选框，请求数据时，默认值 */
    public static final String CHECKNONE_ID = "-1";
    /** boolean结果 */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    /**
     * NO_ID and YES_ID carry the same values as NO and YES, "0" and "1".
     */
    public static final String NO_ID = "0";
    public static final String YES_ID = "1";
    /**
     * 发送广播的标志
     */
    public static final String ACTION_APP_EXIT = "cn.com.talletia.eread.app.util.download.downloadservice.app.exit";
    /**
     * Intent actions are matched as exact strings, so the sender and the receiver must both use
     * these constants unchanged.
     */
    public static final String ACTION_DOWNLOAD_CONTROL = "cn.com.talletia.eread.app.util.download.downloadservice.download.control";
    /** 接收广播 */
    /** 状态变化 */
    public static final String ACTION_DOWNLOAD_STATECHANGE_NOTIFY = "cn.com.talletia.eread.app.util.download.downloadservice.download.statechange";
    /** 进度更新 */
    public static final String ACTION_DOWNLOAD_PROGRESS_NOTIFY = "cn.com.talletia.eread.app.util.download.downloadservice.download.progress";
    /** 备件流程详情列表标签改变 */
    public static final String ACTION_SAVE_SPAREPARTLINE_NOTIFY = "cn.com.talletia.eread.app.activity.sparepartlineactivity.changelabel";
    /** 备件流程返回列表上一级列表标签改变 */
    public static final String ACTION_SAVE_SPAREPARTLINE_RETURN_LISTVIEW_NOTIFY = "cn.com.talletia.eread.app.activity.sparepartlineactivityformore.changelabel";
    /** 备件流程经过签收保存后，查询界面标签改变 */
    public static final String ACTION_SHOW_SPAREPARTLINE_NOTIFY = "cn.com.talletia.eread.app.activity.sparepartlinechoiceactivity.changelabel";
    /** 下载页面，标签点击改变 */
    public static final String ACTION_DOWNLOADACTIVITY_CHANGELABEL = "cn.com.talletia.eread.app.activity.downloadactivity.changelabel";
    /** 已完成下载列表，发送操作结果广播给书架，更细某本书的状态 */
    public static final String ACTION_DOWNLOAD_BOOKRACK_STATECHANGE = "cn.com.talletia.eread.app.util.download.downloadservice.download.bookrack.statechange";
    /** 书架更新控制广播 */
    public static final String ACTION_DOWNLOAD_BOOKRACK_UPDATE_CONTORL = "cn.com.talletia.eread.app.util.download.downloadservice.download.bookrack.updatecontrol";
    /**
     * 默认界面广播
     */
    public static final String BOOKRACK_REFRESH = "cn.com.talletia.eread.bookrack.refresh";

    public static final String ACTION_PRODUCTDOCUMENTCOMMENTACTIVITY_ACTION = "cn.com.talletia.eread.app.activity.commentreplyactivity";
    public static final String ACTION_COMMENTREPLYACTIVITY_ACTION = "cn.com.talletia.eread.app.activity.productdocumentcommentactivity";
    /** activity回显消息 */
    public final static String ACTION_UOI_REQUEST = "cn.com.talletia.eread.app.activity.UOI_REQUEST";
    public final static String ACTION_UOI_REQUEST_QUERY = "cn.com.talletia.eread.app.activity.UOI_REQUEST_QUERY";
    /** 发送服务请求提交数据消息 */
    public final static String ACTION_UOI_REQUEST_COMMIT = "cn.com.talletia.eread.app.activity.REQUEST_COMMIT";
    /** 发送广播，刷新 服务请求列表状态信息 */
    public final static String ACTION_REFRESH_REQUESTDETAIL_OPERATE_SUCCESS = "cn.com.talletia.eread.app.activity.servicerequest.operateactivity.operate.success";
}
