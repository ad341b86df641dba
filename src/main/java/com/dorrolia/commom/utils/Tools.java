/*
 * Decides whether the code runs in the app's main process. It finds the current pid among the
 * running processes reported by ActivityManager, then compares that process's name with the
 * package name.
 */
package com.dorrolia.commom.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Tools {
    
    private static String getCurrentProcessName(Context context) {
        Context appContext = context.getApplicationContext();
        int pid = android.os.Process.myPid();
        // Stays empty if the service, the list or a matching pid is missing, so isMainProcess then
        // returns false.
        String processName = "";

        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

        if(manager != null){
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if(processes != null){
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        processName = process.processName;
                    }
                }
            }
        }
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        Context appContext = context.getApplicationContext();
        String packageName = appContext.getPackageName();
        String processName = getCurrentProcessName(context);

        // The main process is named after the package, so an exact match means main; any named
        // secondary process differs.
        if(packageName.equals(processName)){
            return true;
        }else{
            return false;
        }
    }
}
