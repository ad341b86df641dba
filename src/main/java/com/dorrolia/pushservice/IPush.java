/*
 * Contract for a push implementation: it is initialised with a Context and BasicPushParam, reports
 * its token, starts and stops work, toggles notifications and debug, and accepts dispatch
 * listeners and preferred channel lists.
 */
package com.dorrolia.pushservice;

import android.content.Context;

import com.dorrolia.kepler.feature.dispatch.OnPushMessageDispatchListener;

import java.util.List;

public interface IPush {
    public abstract void init(Context context, BasicPushParam pushParam);

    public abstract String getToken(Context context);

    public abstract void startWork(Context context);

    public abstract void stopWork();

    public abstract void enableNotification(boolean enable);

    public abstract void db(boolean enableDebug);

    /**
     * The context is typed as Object, so implementations must cast it themselves.
     */
    public abstract void setPermissionRequest(boolean isRequest,Object context);

    public abstract void setOnPushDispatchReceiveListener(OnPushMessageDispatchListener listener);

    public abstract void setPECListener(Object listener);

    //初始化指定类型的推送通道
    public abstract void initSpecifiedPush(PushType pushType);
    //设置优先接收哪种推送通道
    public abstract void setPushType(List<PushType> pushTypes);
    //返回优先接收哪种推送
    public abstract List<PushType> getPushType();

    public abstract boolean isSupportVivo();

    public boolean isAresAccessible();
    
}
