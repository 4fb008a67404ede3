/*
 * Keeps a single instance whose one daemon worker thread resolves host names in the order they
 * were queued, logging the first address or the failure for each. Init only forces creation of
 * that instance and ignores its context. preLoadDomains queues the work and returns at once.
 */
package cn.com.talletia.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.StringUtil;

/**
 * 域名预解析：在后台解析域名，之后的请求可从解析缓存中取得地址；解析不到的域名记录日志。
 */
public final class ZTEHttpDnsInterface {

    private static final String TAG = "HttpDns";
    private static volatile ZTEHttpDnsInterface instance;

    /**
     * A daemon thread does not keep the process alive, and a single thread means lookups run one
     * after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "httpdns-preload");
            t.setDaemon(true);
            return t;
        }
    });

    private ZTEHttpDnsInterface() {
    }

    /** 初始化（不保存 Context） */
    public static void Init(Context context) {
        getInstance();
    }

    public static ZTEHttpDnsInterface getInstance() {
        // Double-checked creation on the volatile field, so every caller shares one executor.
        if (instance == null) {
            synchronized (ZTEHttpDnsInterface.class) {
                if (instance == null) {
                    instance = new ZTEHttpDnsInterface();
                }
            }
        }
        return instance;
    }

    /** 后台预解析域名 */
    public void preLoadDomains(String[] domains) {
        if (domains == null) {
            return;
        }
        for (final String domain : domains) {
            // Names that StringUtil.isEmpty rejects are skipped rather than queued.
            if (StringUtil.isEmpty(domain)) {
                continue;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        InetAddress[] addresses = InetAddress.getAllByName(domain);
                        Log.i(TAG, "preLoad " + domain + " -> " + addresses[0].getHostAddress());
                    } catch (Exception e) {
                        Log.w(TAG, "preLoad " + domain + " failed: " + e.getMessage());
                    }
                }
            });
        }
    }
}
