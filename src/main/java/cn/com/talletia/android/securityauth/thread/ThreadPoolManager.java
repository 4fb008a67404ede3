/*
 * Lazily created process-wide pool that runs background tasks on at most three daemon threads.
 * execute queues work, and remove drops a task that is still waiting. Any task beyond the three
 * running ones waits in an unbounded queue, and idle threads, core ones included, exit after 30
 * seconds.
 */
package cn.com.talletia.android.securityauth.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SSO后台任务线程池（网络检测使用）
 */
public class ThreadPoolManager {

    private static final int POOL_SIZE = 3;

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile ThreadPoolManager instance;

    private final ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Threads are named sso-pool-1, sso-pool-2 and so on; daemon status keeps them
                // from blocking process exit.
                Thread thread = new Thread(r, "sso-pool-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
        // Core and maximum size are both 3, and the LinkedBlockingQueue is unbounded, so the pool
        // never grows past three threads and never rejects a task for lack of room.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        // Lets the core threads time out after 30 seconds idle as well, so an unused pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * 执行任务
     */
    public void execute(Runnable runnable) {
        // Null tasks are ignored here instead of reaching ThreadPoolExecutor, which would throw on
        // them.
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * 移除尚在队列中未执行的任务
     */
    public void remove(Runnable runnable) {
        if (runnable != null) {
            executor.remove(runnable);
        }
    }
}
