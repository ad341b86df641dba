/*
 * Keeps a directory of rolling text log files and reads or compresses them. write and writeToQuill
 * append text to the newest file accepted by the filter, and switch to a new file from the
 * mNewFile factory once the current one reaches mMaxLen bytes. The factory takes a 1-based index,
 * and logIndex reads that index back from the text after the last "-" in a file name. mCurrentFile
 * caches the chosen file between writes and is guarded by the instance lock. Static helpers read a
 * whole file, split off its first line, append text and gzip one file into another.
 */
package com.dorrolia.hcim.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.dorrolia.hcim.utils.CodeUtils;
import com.dorrolia.hcim.utils.L;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * 读写本地文件的类
 */
final class FileIo {

    public static final String EXT = ".zip";
    private final String mParent;
    /**
     * Size in bytes at or above which the current file counts as full; it is checked before
     * appending, so a file can grow past it by the last text written.
     */
    private final long mMaxLen;
    /**
     * Picks which files in mParent belong to this set of logs, both for listing and for finding
     * the newest file.
     */
    private final FilenameFilter mFileFilter;
    /**
     * Builds the file for a given index: it is called with 1 when a set starts over and with the
     * last index plus one when the current file is full.
     */
    private final Function1<Integer, File> mNewFile;

    /**
     * File used by the last write; it is looked up again when null or deleted from disk.
     */
    private File mCurrentFile;

    FileIo(String parent, long maxLen, FilenameFilter fileFilter, Function1<Integer, File> newFile) {
        this.mParent = parent;
        this.mMaxLen = maxLen;
        this.mFileFilter = fileFilter;
        this.mNewFile = newFile;
    }

    /**
     * 拆分文本内容：首行与其余内容
     */
    static Pair<String, String> split(File file) {
        // Returns null for a null or missing file, an empty file or a read error. The rest gets
        // "\n" after every line, so "a\nb" gives ("a", "b\n") and a one-line file gives an empty
        // second part.
        StringBuilder builder = new StringBuilder();

        if (file == null || !file.exists()) return null;

        FileReader fr = null;
        BufferedReader br = null;
        try  {
            fr  = new FileReader(file);
            br = new BufferedReader(fr);

            String fileTopLine = br.readLine();
            if (fileTopLine == null) return null;

            String line;
            while ((line = br.readLine()) != null) {
                // 一行一行的读取数据并记录
                builder.append(line).append("\n");
            }
            return Pair.create(fileTopLine, builder.toString());
        } catch ( IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CodeUtils.closeStream(br);
            CodeUtils.closeStream(fr);
        }
    }

    static String readText(File file) {
        StringBuilder builder = new StringBuilder();

        // A null or missing file gives an empty string rather than null; on IOException the text
        // read so far is returned, with every line ended by "\n" whatever the file used.
        if (file == null || !file.exists()) return builder.toString();

        FileReader fr = null;
        BufferedReader br = null;
        try  {
            fr  = new FileReader(file);
            br = new BufferedReader(fr);

            String line;
            while ((line = br.readLine()) != null) {
                // 一行一行的读取数据并记录
                builder.append(line).append("\n");
            }
        } catch ( IOException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(br);
            CodeUtils.closeStream(fr);
        }
        return builder.toString();
    }

    static void appendText(File file, String text) {
        if (file == null) return;

        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // Append mode creates the file if it does not exist and never truncates it; errors are
            // logged with the file size and text length and not rethrown.
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            bw.append(text);
            bw.flush();
        } catch (Exception e) {
            if (file.exists()) { // 记录异常发生时文件情况
                L.e("[appendText] catch exception: " + file.length() + ", and text length: " + text.length());
            }
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(fw);
            CodeUtils.closeStream(bw);
        }
    }

    final synchronized List<File> getFileList() {
        // listFiles returns null when mParent is not a readable directory, which is turned into a
        // NullPointerException; the result is a fixed-size list backed by the sorted array.
        File[] files = new File(mParent).listFiles(mFileFilter);
        if (files == null) {
            throw new NullPointerException("listFiles == null, mParent: " + mParent);
        }
        // Names carry the time and then the index, so name order is age order.
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    public static boolean zip(File source, File target) { // GZip压缩文件
        try {
            // Copies the source through a 1 KB buffer; finish writes the gzip trailer, and any
            // IOException makes the method return false.
            GZIPOutputStream gos = new GZIPOutputStream(new FileOutputStream(target));
            FileInputStream fis = new FileInputStream(source);
            byte[] buffer = new byte[1024];
            int offset;
            while ((offset = fis.read(buffer)) != -1) {
                gos.write(buffer, 0, offset);
            }
            fis.close();
            gos.finish();
            gos.flush();
            gos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 获取当前可以使用的文件
     */
    private synchronized File getCurrentFile() {
        // Resolution order: the cached file if it still exists, else the last file on disk by
        // name, else a fresh file with index 1.
        File file = this.mCurrentFile;
        if (file == null || !file.exists()) {
            File[] files = new File(mParent).listFiles(mFileFilter);
            if (files == null || files.length == 0) {
                file = mNewFile.invoke(1);
            } else {
                // The last name is the newest: names carry the time and then the index.
                Arrays.sort(files);
                file = files[files.length - 1];
            }
        }
        // Rolls over when full: a current file named "log-3" at or above mMaxLen is replaced by
        // mNewFile.invoke(4).
        if (file.length() >= mMaxLen) {
            file = mNewFile.invoke(logIndex(file) + 1);
        }
        this.mCurrentFile = file;
        return file;
    }

    /**
     * 获取当前可以使用的文件
     */
    private synchronized File getCurrentFileForQuill() {
        // Same lookup as getCurrentFile, plus a check that the newest file on disk was made today
        // (yyMMdd in the default locale).
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.getDefault());
        String dateStr = dateFormat.format(new Date());

        File file = this.mCurrentFile;
        if (file == null || !file.exists()) {
            File[] files = new File(mParent).listFiles(mFileFilter);
            if (files == null || files.length == 0) {
                file = mNewFile.invoke(1);
            } else {
                Arrays.sort(files);
                file = files[files.length - 1];
            }
            // The date check runs only when the cached file is absent, so a cached file keeps
            // being used after the date changes until it fills up or disappears.
            if (!file.getName().contains(dateStr)) { // 首次获取，不包含当天日期的日志，重新新建
                file = mNewFile.invoke(1);
            }
        }
        if (file.length() >= mMaxLen) {
            file = mNewFile.invoke(logIndex(file) + 1);
        }
        this.mCurrentFile = file;

        return file;
    }

    /**
     * Null or empty text is skipped, so no file gets created; the lock makes the choice of file
     * and the append happen as one step per instance.
     */
    final synchronized void write(String text) {
        if (!TextUtils.isEmpty(text)) {
            appendText(getCurrentFile(), text);
        }
    }

    final synchronized void writeToQuill(String text) {
        if (!TextUtils.isEmpty(text)) {
            appendText(getCurrentFileForQuill(), text);
        }
    }

    final String read(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            // The name is resolved inside mParent; an empty name or a missing file gives null,
            // otherwise the full text from readText.
            File file = new File(mParent, filename);
            if (file.exists()) {
                return readText(file);
            }
        }
        return null;
    }

    private int logIndex(File file) {
        // Takes the part after the last "-": "log-12" gives 12. A non-numeric last part such as
        // "12.txt" is logged and gives 0, so the next file gets index 1.
        List<String> split = Arrays.asList(file.getName().split("-"));
        String strIndex = split.get(split.size() - 1);
        try {
            return Integer.parseInt(strIndex);
        } catch (NumberFormatException e) {
            L.e(e);
            return 0;
        }
    }

    final String getParent() {
        return mParent;
    }

    final long getMaxLen() {
        return mMaxLen;
    }

    final Function1<Integer, File> getNewFile() {
        return mNewFile;
    }

    /**
     * Single-method callback used as the file factory.
     */
    interface Function1<T, R> {
        R invoke(T p);
    }
}
