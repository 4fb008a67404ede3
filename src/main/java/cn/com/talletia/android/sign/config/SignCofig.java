/*
 * Constants shared by the sign module. They cover the service method names for the treaty list,
 * status, query and submit calls, and the SharedPreferences file and key names. They also hold the
 * Intent extra keys, the server connection settings, and the integer codes for sign state and sign
 * result. The data file's directory and name stay private and are reached only through their two
 * getters.
 */
package cn.com.talletia.android.sign.config;

/**
 *
 * <p>Title: SignCofig.java</p>
 * <p>Description: sign 相关配置</p>
 */
public class SignCofig {

    /**
     * Key name only; the code shown here never reads it.
     */
    public static final String SIGN_ISLOGIN_FLAG = "isLogin";
    /**
     * 签署隐私政策相关
     */
    public static final String SIGNED_LIST_QUERY_SERVICE_METHOD = "getUserLastSignTreatyList.serv";
    public static final String SIGN_LIST_QUERY_SERVICE_METHOD = "getLastTreatyHisList.serv";



    public static final String GET_SIGN_TREATY_STATUS = "getTreatyStatus.serv";
    //是否接受隐私政策
    public static final int SIGN_ACCEPT_FLAG  = 0x01;

    /**
     * Sign-state values compared with isSign from the query response. SignHelper treats only
     * SIGN_ACCEPT_FLAG as already signed, so both reject and undone lead to the sign screen.
     */
    public static final int SIGN_REJECK_FLAG  = 0x00;
    //未签署隐私政策
    public static final int SIGN_UNDONE_FLAG  = 0x02;

    public static final String SIGN_QUERY_SINGLE_SERVICE_METHOD = "getSysInfo.serv";

    public static final String SIGN_QUERY_SERVICE_METHOD = "getInfo.serv";

    /**
     * Preference keys, which live in their own namespace; SIGN_SP_DATA_KEY and SIGN_INTENT_DATA
     * share the same string but are used with different stores.
     */
    public static final String SIGN_SAVE_SP_FILE = "SignDataSp";
    public static final String SIGN_SUBMIT_SERVICE_METHOD = "addInfo.serv";
    public static final String SIGN_SP_ISSIGN_KEY = "isSign";
    public static final String SIGN_SP_DATA_KEY = "signData";
    public static final String SIGN_SP_DATA_ISFINISH = "isFinish";

    public static final String SIGN_SP_ID_KEY = "userId";
    public static final String SIGN_SP_VER_KEY = "treatyVersion";
    public static final String SIGN_SP_CN_KEY = "treatyContentCn";
    public static final String SIGN_SP_EN_KEY = "treatyContentEn";


    /**
     * Extra names used when passing sign data between screens.
     */
    public static final String SIGN_INTENT_DATA = "signData";
    public static final String SIGN_INTENT_ACCOUNT = "account";
    public static final String SIGN_INTENT_FROMAREA = "fromArea";
    public static final String SIGN_INTENT_DETAIL = "signDetail";
    public static final String SIGN_INTENT_FINISHAPP = "finishApp";
    public static final String SIGN_INTENT_APPID = "appid";
    public static final String SIGN_INTENT_VERSION = "treatyVersion";
    public static final String SIGN_INTENT_ISLASTEST = "isLastest";


    //是否为生产环境
    public static final boolean IS_SIGN_PRO_ENV = true;
    /**
     * Connection parts for the sign service: base path, host, port, and terminal type sent with
     * requests.
     */
    public static final String SIGN_SERVICE_PATH = "uaccommonmng/treaty";
    /**
     * 是否使用https
     */
    public static final boolean SIGN_SERVER_HTTPS_FLAG = true;

    public static final String SIGN_SERVCR_IP = "uac.sign.example";
    public static final String SIGN_SERVCR_PORT = "443";
    public static final String SIGN_TERMINAL = "mobile";
    /**
     * SignHelper compares this with the response body's code; any other value takes the failure
     * path.
     */
    public static final String CODE_HTTP_SUCCESS = "0000";

    private static final String SIGN_DATA_FILE_DIR = ".cn.com.talletia.emm.normal";
    private static final String SIGN_DATA_FILE_NAME = "_smile.auth";
    /**
     * Kept private and reached only through these getters.
     */
    public static String getSignDataFileDir(){
        return SIGN_DATA_FILE_DIR;
    }
    public static String getSignFileName(){
        return SIGN_DATA_FILE_NAME;
    }

    /**
     *签署结果
     */
    public static int SIGNSUCCESS = 0x01;

    /**
     * Result codes carried in CallBackEntity. Unlike the flags above, these are not final.
     * SignHelper sends HASSIGNED when the server reports the user has already accepted.
     */
    public static int SIGNFAILED = 0x02;

    public static int REVOKEDSIGN = 0x03;

    public static int HASSIGNED = 0x04;

}
