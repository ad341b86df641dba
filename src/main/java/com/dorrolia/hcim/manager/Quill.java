/*
 * Buffers event lines in a process-wide queue and drains them on the SDK executor into files
 * managed by a FileIo instance. It also uploads or deletes those files on request. init must run
 * first: until its background task creates the FileIo, getFileList and read return null and
 * drained lines are dropped. Each line is stamped with the process id and a millisecond time, and
 * each new file starts with a JSON header line from headerJson. Upload and expiry deletion both
 * hold fileOperateLock, so files are not deleted while uploadLog walks the list.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.http.HCHttpActions;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used through the INSTANCE singleton; the FileIo, the queue and the writing flag are static, so
 * every instance shares them.
 */
final class Quill {
    static final Quill INSTANCE = new Quill();
    /**
     * Fetched lazily from the SDK on first use of getExecutor, so all background work here runs on
     * the SDK's executor.
     */
    private ExecutorService EXECUTOR;
    /**
     * Null until init's background task builds it; every access either checks for null or catches
     * the failure.
     */
    private static FileIo sManager;
    private static final SimpleDateFormat EVENT_FORMAT = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    /**
     * 2 × 1024 × 1024 = 2,097,152 bytes, passed to FileIo as its length limit.
     */
    private static final long MAX_LENGTH = 1024 * 1024 * 2L;
    private static final int MAX_FILES = 100;
    /**
     * True while a drain task is looping, so output does not schedule a second drain that would
     * compete for the queue.
     */
    private static volatile boolean sIsWriting;
    /**
     * The prefix plus its dash is seven characters, which isExpiredLog relies on when it cuts out
     * the timestamp.
     */
    private static final String PREFIX = "hermes";
    private static final SimpleDateFormat filenameFormatter = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA);
    private static final Object fileOperateLock = new Object();
    private static final ConcurrentLinkedQueue<String> QUEUE = new ConcurrentLinkedQueue<>();
    /**
     * Set by init from the SDK config and embedded in every new file name.
     */
    static String deviceId = "";

    public ExecutorService getExecutor() {
        if (EXECUTOR == null) EXECUTOR = HCSDK.INSTANCE.getExecutor();
        return EXECUTOR;
    }

    /**
     * Returns null on any exception, which includes a call made before init has created sManager.
     */
    List<File> getFileList() {
        try {
            return sManager.getFileList();
        } catch (Exception e) {
            return null;
        }
    }

    void init(final Context context) {
        deviceId = HCSDK.getInstance().getConfig().getUniqueId();
        getExecutor().execute(() -> {
            try {
                File dir = context.getExternalFilesDir("Quill");
                // Does nothing when there is no external directory or a manager already exists, so
                // a repeated init keeps the first FileIo.
                if (dir != null && sManager == null) {
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    final String path = dir.getAbsolutePath();
                    // The filter accepts names that start with the prefix. The factory builds the
                    // file for a given index and writes the header line into it.
                    sManager = new FileIo(path, MAX_LENGTH,
                            (current, name) -> name.startsWith(PREFIX),
                            (index) -> {
                                // Example: index 7 gives 0007, so the name reads
                                // hermes-<yyMMddHHmmss>-<deviceId>-0007.
                                String fix = String.format(Locale.getDefault(), "%04d", index);
                                File file = new File(dir, PREFIX + "-" + filenameFormatter.format(new Date())
                                        + "-" + deviceId + "-" + fix);
                                FileIo.appendText(file, headerJson(context));
                                return file;
                            });
                    // Runs only after the manager exists, because deletion works from its file
                    // list.
                    deleteExpiredLog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds one JSON line holding the uid, the current time in file-name format, the business
     * value and a fixed p of 2. It returns null if building fails, including when the config is
     * null.
     */
    private String headerJson(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("u", HCPrefUtils.getUid(context));
            json.put("s", filenameFormatter.format(new Date()));
            json.put("b", HCSDK.INSTANCE.getConfig().getBusiness());
            json.put("p", "2");
            return json + "\n";
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The line is pid, time and event separated by spaces, e.g. "1234 <time> connected\n". The
     * queue is unbounded, so offer succeeds and a drain is requested.
     */
    final void write(final String event) {
        int pid = android.os.Process.myPid();
        String time = EVENT_FORMAT.format(new Date());
        String content = String.format("%s %s %s\n", pid, time, event);
        if (QUEUE.offer(content)) {
            output();
        }
    }

    final String read(String fileName) {
        if (sManager != null) return sManager.read(fileName);
        return null;
    }

    /**
     * Returns at once. The upload runs on the executor, and every outcome except per-file success
     * is reported through uploadLogError.
     */
    final synchronized void batchUpload(final Context context, final String date) {
        L.d("QuillHelper batchUpload start");
        getExecutor().execute(() -> {
            HashMap<String, UploadResult> results;
            // Held so that deleteExpiredLog cannot remove files while the upload loop runs.
            synchronized (fileOperateLock) {
                results = uploadLog(context, date);
            }
            if (results != null && !results.isEmpty()) {
                // A result under the date key means no per-file upload happened (no Wi-Fi or no
                // matching file), so only that one message is sent.
                UploadResult result = results.get(date);
                if (result != null) {
                    HCHttpActions.uploadLogError("Upload log date: " + date + ", result: "
                            + result.getMessage());
                } else
                    for (Map.Entry<String, UploadResult> entry : results.entrySet()) {
                        if (!entry.getValue().equals(UploadResult.success)) {
                            // Keys here are full file paths; only the last path segment is
                            // reported.
                            String[] array = entry.getKey().split("/");
                            String fileName = array[array.length - 1];
                            HCHttpActions.uploadLogError("Upload log: " + fileName
                                    + ", result: " + entry.getValue().getMessage());
                        }
                    }
            } else {
                HCHttpActions.uploadLogError("Upload log date: "
                        + date + ", result: " + UploadResult.code_exception.getMessage());
            }
        });
    }

    private void deleteExpiredLog() {
        synchronized (fileOperateLock) {
            List<File> files = getFileList();
            if (files != null && !files.isEmpty()) {
                for (File file : files) {
                    if (file.exists()) {
                        if (isExpiredLog(file.getName())) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    private HashMap<String, UploadResult> uploadLog(Context context, String date) {
        HashMap<String, UploadResult> results = new HashMap<>();
        // Without Wi-Fi nothing is sent, and the whole date is marked no_wifi.
        if (!HCTools.isWifiNetwork(context)) {
            L.w("Non-Wifi network, skip upload");
            results.put(date, UploadResult.no_wifi);
        } else {
            List<File> files = getFileList();
            if (files != null && !files.isEmpty()) {
                for (File file : files) {
                    String fileName = file.getPath();
                    // The test is a substring match on the whole path, so a yyMMdd value selects
                    // files whose name timestamp begins with it.
                    if (!fileName.contains(date)) continue;
                    Message msg = HCHttpActions.uploadLogInfo(file);
                    if (msg == null || msg.what != 200) {
                        // upload_failed is a single shared enum constant, so the server message
                        // set here stays on it until it is set again.
                        UploadResult result = UploadResult.upload_failed;
                        if (msg != null) result.setMessage((String) msg.obj);
                        results.put(fileName, result);
                    } else results.put(fileName, UploadResult.success);
                }
            }
            // Reached when no file path contained the date, so the returned map is never empty.
            if (results.isEmpty()) results.put(date, UploadResult.file_un_existed);
        }
        return results;
    }

    /**
     * Characters 7 to 18 are the twelve yyMMddHHmmss digits after "hermes-". Unparsable text
     * counts as not expired, and a name shorter than 19 characters throws.
     */
    private boolean isExpiredLog(String fileName) {
        String time = fileName.substring(7, 19);
        Date fileDate;
        try {
            fileDate = filenameFormatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        // A file is expired when its start time is more than seven days before now; for example, a
        // file started eight days ago is deleted.
        calendar.add(Calendar.DATE, -7);
        Date week = calendar.getTime();
        return fileDate.before(week);
    }

    /**
     * Parses the first element as a JSON object and adds the second under content; returns null if
     * the first element is not valid JSON.
     */
    private String buildUploadJson(Pair<String, String> infoPair) {
        try {
            JSONObject json = new JSONObject(infoPair.first);
            json.put("content", infoPair.second);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void output() {
        // A running drain also picks up lines queued now, so no second task is needed.
        if (sIsWriting) {
            return;
        }
        getExecutor().execute(() -> {
            while (!QUEUE.isEmpty()) {
                sIsWriting = true;
                String line = QUEUE.poll();
                // Lines polled before sManager exists are discarded.
                if (sManager != null) sManager.writeToQuill(line);
            }
            // Cleared only after the loop finds the queue empty.
            sIsWriting = false;
        });
    }

    /**
     * Outcome codes for uploads; each constant supplies its own report text.
     */
    private enum UploadResult {
        success {
            @Override
            public String getMessage() {
                return "Upload successfully.";
            }
        }, no_wifi {
            @Override
            public String getMessage() {
                return "Failed for no wifi.";
            }
        }, file_un_existed {
            @Override
            public String getMessage() {
                return "Failed for un-existed file.";
            }
        }, compress_error {
            @Override
            public String getMessage() {
                return "File compress failed.";
            }
        }, upload_failed {
            @Override
            public String getMessage() {
                // Falls back to the default text when no server message was set or the message is
                // empty.
                return TextUtils.isEmpty(message) ? "File upload failed." : message;
            }
        }, code_exception {
            @Override
            public String getMessage() {
                return "Code exception: UploadResList is null.";
            }
        };
        String message;

        public void setMessage(String message) {
            this.message = message;
        }

        public abstract String getMessage();
    }
}
