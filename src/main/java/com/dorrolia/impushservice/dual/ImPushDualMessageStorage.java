/*
 * Keeps the raw bytes of each received dual push in a cache subfolder, one file per bizContentId
 * named by its MD5, and reads them back as a DualPushMessage. Every public method is synchronized
 * on the instance, so saving, checking, reading and deleting do not interleave within one
 * instance. ImPushDualConfirm treats the file's presence as the sign that a confirm is still
 * pending, so deleting the file ends that push's resend task on its next run.
 */
package com.dorrolia.impushservice.dual;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.commom.log.LogUtils;
import com.dorrolia.commom.utils.DataUtil;
import com.dorrolia.hcim.utils.FileUtils;
import com.dorrolia.hcim.utils.encode.EncoderUtils;
import com.dorrolia.impushservice.proto.nano.PushPacket;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import java.io.File;
import java.io.IOException;

public class ImPushDualMessageStorage {
    private static final String TAG = "ImPushDualMessageStorage";

    private String getPushMessagePath(Context context) {

        if (context == null) return "";

        // Without external storage the app's own cache dir holds the messages.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) cacheDir = context.getCacheDir();
        // Messages go into the un_push folder of whichever cache directory was chosen.
        return cacheDir.getAbsolutePath() + File.separator + "un_push";
    }

    private String getPushMsgFileName(Context context, String bizContentId) {
        return getPushMessagePath(context) + File.separator + EncoderUtils.encodeMD5(bizContentId);
    }

    /**
     * 保存push消息到本地
     */
    public synchronized void savePushMessage(Context context, PushPacket.DualPushMessage message, byte[] data) {
        if(context == null || message == null || data == null || data.length == 0) return;
        String filePath = getPushMsgFileName(context,message.bizContentId);
        if(TextUtils.isEmpty(filePath)) {
            return;
        }

        // An existing file is kept as it is, so the first saved copy of an id wins.
        if(isPushMessageExist(context,message.bizContentId)) return;
        try {
            FileUtils.saveFileToSdcard(data,filePath);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logd(TAG,e.toString());
        }
    }

    /**
     * 本地push消息是否存在
     */
    public synchronized boolean isPushMessageExist(Context context, String bizContentId) {
        if(context == null)
            return false;
        String filePath = getPushMsgFileName(context, bizContentId);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 从本地取出push 消息
     */
    public synchronized PushPacket.DualPushMessage getPushMessage(Context context, String bizContentId) {
        if(context == null) return null;
        String filePath = getPushMsgFileName(context,bizContentId);
        byte[] data = DataUtil.readFile(filePath);
        if(data == null) return null;
        PushPacket.DualPushMessage result = null;
        try {
            // The file must hold a whole PushOneMessage, not just the DualPushMessage; a parse
            // error is logged and null is returned.
            result = PushPacket.PushOneMessage.parseFrom(data).getDualPushMessage();
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            LogUtils.logd(TAG,e.toString());
        }
        return result;
    }

    /**
     * 从本地删除push消息
     */
    public synchronized void deletePushMessage(Context context, String bizContentId) {
        if(context == null) return;
        String filePath = getPushMsgFileName(context,bizContentId);
        try {
           // An IOException is only logged, so the file may still exist afterwards and
           // isPushMessageExist would still report it.
           DataUtil.deleteFile(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logd(TAG,e.toString());
        }
    }
}
