/*
 * Singleton that holds the SDK's context, configuration, shared thread pools and client proxy.
 * init stores the config, then on the shared executor sets up logging, environment, hosts, the
 * connector and login, and starts IMService. initPush runs only the connector setup and the
 * service start, with logging forced on. initConnector saves the config string to preferences so
 * that fillStoreConfig can rebuild the config later from that stored copy. Both executors are
 * created lazily on first use, preferring ones supplied by the config.
 */
package com.dorrolia.hcim.core.im;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.listener.AppLifecycleTracker;
import com.dorrolia.hcim.http.EnvironmentHelper;
import com.dorrolia.hcim.manager.ClientProxy;
import com.dorrolia.hcim.manager.PingbackStore;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.service.IMService;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hermes.BuildConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public enum HCSDK {
    /* singleton enum */
    INSTANCE;

    private Context context;
    /**
     * Starts as a default HCConfig so getExecutor and hasInit have a config to read before init
     * supplies one.
     */
    private HCConfig config = new HCConfig();
    private ExecutorService executor;
    private ScheduledExecutorService scheduledExecutor;
    private ClientProxy clientProxy;

    public static HCSDK getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化，Application
     */
    public static void init(Application application, final HCConfig hcConfig) {
        // Only this overload registers the lifecycle tracker; calling the Context overload
        // directly skips it.
        application.registerActivityLifecycleCallbacks(AppLifecycleTracker.INSTANCE);
        init((Context) application, hcConfig);
    }

    /**
     * 初始化，Application
     */
    public static void init(final Context context, final HCConfig hcConfig) {
        // A null hcConfig keeps whatever config is already set.
        if (hcConfig != null) {
            INSTANCE.config = hcConfig;
        }
        // The config is assigned before getExecutor is first called, so an executor supplied by
        // hcConfig is used, unless an executor was already created by an earlier call.
        INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                L.adf("[HCSDK] init, ver: %s(%s)", BuildConfig.SDK_VERSION, BuildConfig.BUILD_DATE);
                EnvironmentHelper.init(context);
                L.toggle(INSTANCE.config.isDebuggerEnable(), HCTools.getApplicationSuffix(context));
                // The context is stored inside the background task, so getSDKContext can return
                // null until this task has run.
                INSTANCE.context = context;
                // Any Throwable is logged and swallowed; if initIm throws, startImService is never
                // reached.
                try {
                    L.d("[HCSDK] init, config: " + INSTANCE.config.toString());
                    INSTANCE.initIm(context, INSTANCE.config);
                    INSTANCE.startImService(context);
                } catch (Throwable e) {
                    L.e("[HCSDK] init", e);
                }
            }
        });
    }

    /**
     * 不初始化 准备好环境，【推送使用】
     */
    public void initPush(Context context) {
        // Unlike init, the context is stored before the task is queued, and the current config is
        // used as is.
        this.context = context;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                L.toggle(true, HCTools.getApplicationSuffix(HCSDK.this.context));
                L.adf("[HCSDK] initPush, ver: %s(%s)", BuildConfig.SDK_VERSION, BuildConfig.BUILD_DATE);
                L.d("[HCSDK] initPush, config: " + INSTANCE.config.toString());
                initConnector(HCSDK.this.context, config);
                startImService(HCSDK.this.context);
            }
        });
    }

    /**
     * 初始化 IM Core
     */
    private void initIm(Context context, HCConfig config) {
        // Host settings and QuillHelper are initialised before the connector, and login comes
        // last.
        HCPrefUtils.setHost(context, config.getHostMap());
        QuillHelper.init(context);
        initConnector(context, config);
        HCLogin.init(context, config.getResource());
    }

    /**
     * 初始化连接模块
     */
    private void initConnector(Context context, HCConfig config) {
        // fillStoreConfig later parses this stored string as a JSONObject.
        HCPrefUtils.setConfig(context, config.toString());
        ConnState.initConnState(context);
        PingbackStore.INSTANCE.init(context);
        Connector.INSTANCE.init(context, config.getServiceName(), config.isDebuggerEnable());
    }

    /**
     * 启动IM服务
     */
    private void startImService(Context context) {
        L.d("[HCSDK] start imservice: ", android.os.Process.myPid() + " - " + android.os.Process.myTid());
        try {
            // An exception from startService is only printed, so the calling init task finishes
            // normally.
            context.startService(new Intent(context, IMService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上下文
     */
    public Context getSDKContext() {
        return context;
    }

    /**
     * 获取sdk 配置
     */
    public HCConfig getConfig() {
        return config;
    }

    /**
     * 公用线程池
     */
    public ExecutorService getExecutor() {
        // The first call decides the pool for the rest of the process: the config's executor if it
        // has one, otherwise a cached thread pool.
        if (executor == null) {
            if (config != null && config.getExecutors() != null) {
                executor = config.getExecutors();
            } else {
                executor = Executors.newCachedThreadPool(new ThreadFactory() {
                    private final AtomicInteger index = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable r) {
                        // The cast holds because newCachedThreadPool returns a ThreadPoolExecutor;
                        // pool stats are logged each time a new thread is created, and threads are
                        // named kepler-standard-0, kepler-standard-1 and so on.
                        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
                        L.e("[KEPLER_TP_STANDARD] tasks = " + pool.getTaskCount() + ", actives = " + pool.getActiveCount() + ", largest pool size =" + pool.getLargestPoolSize());
                        return new Thread(r, "kepler-standard-" + index.getAndIncrement());
                    }
                });
            }
        }
        return executor;
    }

    /**
     * 公用定时线程池，禁止耗时 - scheduledExecutor
     * <p>
     * CoreThreads: 2
     */
    public ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null) {
            if (config != null && config.getScheduledExecutors() != null) {
                scheduledExecutor = config.getScheduledExecutors();
            } else {
                // The default pool keeps two core threads, so tasks scheduled here should be
                // short.
                scheduledExecutor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
                    private AtomicInteger index = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable r) {
                        // The cast holds because newScheduledThreadPool returns a
                        // ScheduledThreadPoolExecutor, which extends ThreadPoolExecutor.
                        ThreadPoolExecutor pool = (ThreadPoolExecutor) scheduledExecutor;
                        L.e("[KEPLER_TP_SCHEDULE] tasks = " + pool.getTaskCount() + ", actives = " + pool.getActiveCount() + ", largest pool size =" + pool.getLargestPoolSize());
                        return new Thread(r, "kepler-scheduled-" + index.getAndIncrement());
                    }
                });
            }
        }
        return scheduledExecutor;
    }

    /**
     * 是否初始化
     */
    public boolean hasInit() {
        // Initialisation is judged only by a non-empty service name in the current config.
        return !TextUtils.isEmpty(config.getServiceName());
    }

    /**
     * 拉起 IM进程，恢复配置
     */
    public boolean fillStoreConfig(Context context) {
        try {
            L.d("[HCSDK] try to fillStoreConfig");
            String conf = HCPrefUtils.getConfig(context);
            // With nothing stored, the current config is left untouched and false is returned.
            if (TextUtils.isEmpty(conf)) {
                return false;
            }
            // The whole config is replaced, but executors that were already created keep running.
            this.config = HCConfig.fill(new JSONObject(conf));

            L.d("[HCSDK] fillStoreConfig with sp.");
            // Uses the same service-name test as hasInit, so a restored config without a service
            // name reports failure.
            return !TextUtils.isEmpty(config.getServiceName());

        } catch (Exception e) {
            // A stored string that is not valid JSON ends here and yields false.
            L.e("[HCSDK] fillStoreConfig, error: " + e.getMessage());
            return false;
        }
    }

    /**
     * client 操作代理对象
     */
    public ClientProxy getClientProxy() {
        // Returns null until setClientProxy has been called.
        return clientProxy;
    }

    /**
     * 设置 client 操作代理对象
     */
    public void setClientProxy(ClientProxy clientProxy) {
        this.clientProxy = clientProxy;
    }
}
