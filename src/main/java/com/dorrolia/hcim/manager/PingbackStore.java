/*
 * Buffers pingback JSON in size-limited files under the app's external KeplerPingback directory
 * and uploads them later as JSON arrays. init creates the single FileIo that write and read go
 * through. Each new file starts with [ and each write appends an entry ending in a comma.
 * batchUpload drains files one at a time on the SDK executor while the network reports status 0.
 * It deletes each file after a successful upload and stops at the first failure.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.http.HCHttpActions;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public final class PingbackStore {

    private static final String PREFIX = "PB";
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
    /**
     * Length limit passed to FileIo together with nextFileInvoke.
     */
    private static final long MAX_LENGTH = 10240L;

    private static ConnectivityManager sConnManager;
    private static FileIo sManager;

    public static final PingbackStore INSTANCE = new PingbackStore();

    /**
     * Returns null instead of throwing when FileIo is absent or fails, which batchUpload treats as
     * nothing to upload.
     */
    private List<File> getFileList() {
        List<File> list;
        try {
            list = sManager.getFileList();
        } catch (Exception e) {
            return null;
        }
        return list;
    }

    private ExecutorService executor;
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }


    /**
     * If external storage is unavailable, the method returns before creating FileIo, so write does
     * nothing and read returns null. FileIo is built only once; later calls only refresh the
     * connectivity manager.
     */
    public final void init(Context context) {
        sConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        FileIo fileIo;
        try {
            final File parent = context.getExternalFilesDir("KeplerPingback");
            if (parent == null) {
                return;
            }
            if (sManager == null) {
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                String parentPath = parent.getAbsolutePath();
                FileIo.Function1<Integer, File> nextFileInvoke = new FileIo.Function1<Integer, File>() {
                    @Override
                    public final File invoke(Integer index) {
                        // Names are PB, a yyMMddHHmmss time and a four-digit index, so index 3
                        // gives the suffix -0003. The PB prefix is what the filter below matches.
                        String i = String.format(Locale.getDefault(), "%04d", index);
                        String name = PREFIX + FORMAT.format(new Date()) + '-' + i;
                        final File file = new File(parent, name);
                        // Opening bracket that buildJsonArray later closes.
                        FileIo.appendText(file, "[");
                        return file;
                    }
                };
                fileIo = new FileIo(parentPath, MAX_LENGTH, new FilenameFilter() {
                    @Override
                    public final boolean accept(File dir, String name) {
                        return name.startsWith(PREFIX);
                    }
                }, nextFileInvoke);
                sManager = fileIo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void write(String json) {
        FileIo fileIo = sManager;
        if (fileIo != null) {
            // Each entry ends with ",\n". buildJsonArray cuts the file at its last comma before
            // closing the array.
            fileIo.write("\n" + json + ",\n");
        }
    }

    public final String read(String key) {
        FileIo fileIo = sManager;
        return fileIo != null ? fileIo.read(key) : null;
    }


    public final void batchUpload() {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 0 表示网络可用
                while (HCTools.getNetworkStatus(sConnManager) == 0) {

                    // Listed again on each round, so deleted files drop out.
                    List<File> fileList = getFileList();
                    if (fileList == null || fileList.isEmpty()) {
                        break;
                    }
                    L.d("PingbackStore batchUpload, file count: " + fileList.size());
                    // Takes the first file in the order FileIo returns them.
                    File file = fileList.get(0);
                    L.d("PingbackStore batchUpload, current file: " + file);
                    String fileString = FileIo.readText(file);
                    JSONArray jsonArray = buildJsonArray(fileString);
                    if (jsonArray == null) {
                        // 读取有问题，直接丢弃
                        file.delete();
                    } else {
                        boolean success = HCHttpActions.uploadPingback(jsonArray);
                        if (success) {
                            L.d("PingbackStore batchUpload, delete it: " + file.delete());
                        } else {
                            // the next batchUpload tries the file again
                            break;
                        }
                    }
                    // Pause between files; the loop also ends once the network status is no longer
                    // 0.
                    HCTools.sleep(3, TimeUnit.SECONDS);
                }
                L.d("PingbackStore batchUpload, done");
            }
        });
    }

    /**
     * For a file holding [ and two entries, each ending in a comma and newline, the text is cut
     * before the last comma and ] is added, giving a two-element array. A file with only [ has no
     * comma, so lastIndexOf gives -1 and substring throws. null is then returned, and batchUpload
     * deletes that file.
     */
    private JSONArray buildJsonArray(String fileString) {

        try {
            if (!TextUtils.isEmpty(fileString)) {
                // 去掉末尾字符并补全数组
                fileString = fileString.substring(0, fileString.lastIndexOf(',')) + ']';
                return new JSONArray(fileString);
            }
        } catch (Exception e) {
            L.e(e);
        }
        return null;
    }
}
