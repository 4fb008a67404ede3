/*
 * Probes every domain in the stored candidate list at the same time with an HTTP GET that times
 * out after 3 seconds, using a shared thread pool, and saves the first domain that answers 200 as
 * the selected one. It is a process-wide singleton tied to the application context. A static
 * volatile flag records whether any domain has succeeded yet, and it decides both whether new
 * probes are submitted and whether a success callback saves its domain. Nothing in the class
 * resets that flag, so after the first success in a process, later results are only logged.
 */
package cn.com.talletia.android.securityauth.manager;

import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.securityauth.interfaces.SSOCheckNetCallBack;
import cn.com.talletia.android.securityauth.thread.ThreadPoolManager;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class SSOCheckNetManager {
    private static final String TAG = "SSOCheckNetManager";
    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile SSOCheckNetManager netManager;
    private Context mContext;
    private static volatile boolean isHasCheckNet = false;
    private static final int TIME_OUT = 3 * 1000;


    private SSOCheckNetManager(Context context) {
        // Keeps the application context, so a short-lived Activity passed in here is not held by
        // the singleton.
        this.mContext = context.getApplicationContext();
    }

    public static SSOCheckNetManager getInstance(Context context) {
        if (netManager == null) {
            synchronized (SSOCheckNetManager.class) {
                if (netManager == null) {
                    netManager = new SSOCheckNetManager(context);
                }
            }
        }
        return netManager;
    }

    public void checkNet() {
        Log.i(TAG, "start to checkNet...");
        SSOCheckNetCallBack mSSOCheckNetCallBack = new SSOCheckNetCallBack() {
            @Override
            public synchronized void onNetCheckFinish(String domain, Long spendTime) {
                // Each checkNet call creates its own callback, so this synchronized method only
                // serialises results from that one run. Across runs, only the volatile flag is
                // shared.
                if (!isHasCheckNet) {
                    if (null != domain && !"".equals(domain)) {
                        // The first domain to return 200 is saved and wins, which in practice is
                        // usually the fastest one to respond. Later successes find the flag set
                        // and go to the else branch.
                        boolean saveSelectedDomainIPResult = SecurityAuthUtils.saveSelectedDomainIP(SSOCheckNetManager.this.mContext, domain);
                        Log.i(TAG, "onNetCheckFinish = " + saveSelectedDomainIPResult + " -- domain = " + domain + " -- time = " + spendTime);
                        isHasCheckNet = true;
                    }
                    Log.i(TAG, "onNetCheckFinish isHasCheckNet =" + isHasCheckNet + " -- domain = " + domain + " -- time = " + spendTime);
                } else {
                    Log.d(TAG, "onNetCheckFinish other isHasCheckNet =" + isHasCheckNet + " -- domain = " + domain + " -- time = " + spendTime);
                }
            }

            @Override
            public void onNetCheckFailed(String domain) {
                Log.i(TAG, "onNetCheckFailed  -- domain = " + domain);
            }
        };
        checkNetList(SecurityAuthUtils.readSelectedDomainIPList(mContext), mSSOCheckNetCallBack);
    }

    private void checkNetList(ArrayList<String> domainList, SSOCheckNetCallBack callBack) {
        for (final String domain : domainList) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "start to thread in checkNetList = " + domain);
                    checkNetByDomain(domain, callBack);
                }
            };
            // The flag is checked only when a probe is submitted. Probes already queued still run,
            // and their success callbacks then only log.
            if (!isHasCheckNet) {
                ThreadPoolManager.getInstance().execute(runnable);
            } else {
                ThreadPoolManager.getInstance().remove(runnable);
                break;
            }
        }
    }

    private void checkNetByDomain(String domain, SSOCheckNetCallBack callBack) {
        Log.d(TAG, "start to check --- " + domain);
        HttpURLConnection con = null;
        java.net.URL url;
        long t1 = System.currentTimeMillis();
        try {
            // The request goes over plain http to a fixed path on each domain. A domain string
            // that does not form a valid URL ends in the MalformedURLException branch.
            url = new URL("http://" + domain + "/emp/zte-itp-emp-sso/info");
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(TIME_OUT);
            con.setReadTimeout(TIME_OUT);
            // Only 200 counts as reachable. Other status codes call onNetCheckFailed, but IO
            // errors and timeouts only print a stack trace and call neither callback method.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long spendTime = System.currentTimeMillis() - t1;
                Log.d(TAG, domain + " result ============ (" + spendTime + " ms):\n");
                callBack.onNetCheckFinish(domain, spendTime);
            } else {
                Log.i(TAG, domain + " is failed and errorCode ============ (" + con.getResponseCode() + " ms):\n");
                callBack.onNetCheckFailed(domain);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection is closed on every path, including after exceptions.
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
