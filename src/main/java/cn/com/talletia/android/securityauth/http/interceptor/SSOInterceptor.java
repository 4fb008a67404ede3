/*
 * OkHttp interceptor, kept as one process-wide instance, that stamps each outgoing request with
 * Host, user id, app/device info and language headers. It then logs the request and the response
 * with the elapsed time. The header values are read per request from the stored application
 * Context, so a changed user id or language shows on the next call without building a new
 * instance.
 */
package cn.com.talletia.android.securityauth.http.interceptor;

import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.MobileInfoUtil;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SSOInterceptor implements Interceptor {

    /** 请求主机 */
    private static final String X_HOST = "Host";

    /** 用户帐户id */
    private static final String X_EMP_NO = "X-Emp-No";

    private static final String X_ITP_VALUE="X-Itp-Value";


    private static final String X_LANG_ID = "X-Lang-Id";

    /**
     * Volatile so that a thread taking the unsynchronized null check in getInstance sees a fully
     * built instance.
     */
    private static volatile SSOInterceptor interceptor;

    private Context mContext;

    /**
     * 保存应用级 Context
     */
    private SSOInterceptor(Context mContext) {
        // Keeps the application Context rather than the caller's, so the singleton does not hold
        // an Activity alive.
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * sso interceptor to set default header
     * @param context
     * @return
     */
    public static SSOInterceptor getInstance(Context context) {
        // Double-checked locking: only the first call creates the instance, and later calls ignore
        // their context argument.
        if (interceptor == null) {
            synchronized (SSOInterceptor.class) {
                if (interceptor == null) {
                    interceptor = new SSOInterceptor(context);
                }
            }
        }

        return interceptor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //添加新的请求头
        Request originalRequest = chain.request();
        // Starts from a copy of the original request, so its URL, method and body are kept.
        Request.Builder requestBuilder = originalRequest.newBuilder();
        String host=getHeadHost(originalRequest);
        // Null or empty values are skipped so no blank header is sent. header() replaces a Host
        // header already on the request.
        if(host!=null&&!"".equals(host)) {
            requestBuilder.header(X_HOST, host);
        }

        String employeeNo = getHeadEmpNo(mContext);
        if(employeeNo!=null&&!"".equals(employeeNo)) {
            // addHeader appends, so a request that already has this header ends up with two
            // values; the same holds for the next two headers.
            requestBuilder.addHeader(X_EMP_NO, employeeNo);
        }
        String itpValue=getHeadItpValue(mContext);
        if(itpValue!=null&&!"".equals(itpValue)) {
            requestBuilder.addHeader(X_ITP_VALUE, itpValue);
        }
        String langId=getHeadLanguage(mContext);
        if(langId!=null&&!"".equals(langId)) {
            requestBuilder.addHeader(X_LANG_ID, langId);
        }
        // Re-sets the original method and body on the builder.
        Request newRequest = requestBuilder
                .method(originalRequest.method(), originalRequest.body())
                .build();

        RequestBody requestBody = newRequest.body();
        long t1 = System.nanoTime();
        // The body is logged through String.valueOf, which gives the object's toString and not its
        // content.
        Log.i("SSO", String.format("Request %n ----->url  %s%n ----->body %s%n ----->headers %n%s",
                newRequest.url(),String.valueOf(requestBody), newRequest.headers()));

        //添加请求头以后，你可以在这里进行接口请求时间的统计
        Response response =  chain.proceed(requestBuilder.build());
        long t2 = System.nanoTime();
        // peekBody copies at most 1024 * 1024 bytes and leaves the real body unread, so the caller
        // can still consume it. The logged length is the size of that copy.
        ResponseBody responseBody = response.peekBody(1024 * 1024);
        // Nanoseconds are divided by 1e6 to give milliseconds, for example 2,500,000 ns logs as
        // 2.5ms.
        Log.i("SSO", String.format("Response: [%s] %nBackJson length:【%s】 %.1fms%n%s",
                response.request().url(),
                responseBody.contentLength(),
                (t2 - t1) / 1e6d,
                response.headers()));

        return response;
    }

    /**
     * 从request获取主机名
     * @param request
     * @return
     */
    private String getHeadHost(Request request) {
        HttpUrl httpUrl = request.url();
        String host=httpUrl.host();
        if (httpUrl.port() != HttpUrl.defaultPort(httpUrl.scheme())) {
            host = host + ":" + httpUrl.port();
        }
        return host;
    }

    private String getHeadEmpNo(Context context) {
        return SecurityAuthUtils.readUserId(context);
    }

    private String getHeadItpValue(Context context) {
        return "appVersion="+ MobileInfoUtil.getAppCurrentVersion(context)+";deviceType="+
                        MobileInfoUtil.getDeviceType()+";systemVersion="+MobileInfoUtil.getOSVersion();
    }

    private String getHeadLanguage(Context context){
        return SecurityAuthUtils.readLanguage(context);
    }
}
