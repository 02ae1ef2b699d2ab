/*
 * Keeps one DownloadTask per url and save path in a shared map. download registers a task and runs
 * it on its own thread, while pause and stop only set flags that the fetch threads read between
 * buffers. The task loads or creates the file and its range rows, counts the bytes already saved,
 * then starts one fetch thread per row. Each thread writes its range through a RandomAccessFile
 * and stores its row when it stops. The last thread to stop calls end, which removes the task from
 * the map and picks the single listener answer.
 */
package com.solvorio.autocrush.upgrade;

import com.solvorio.autocrush.upgrade.bean.DownloadFileInfo;
import com.solvorio.autocrush.upgrade.bean.DownloadThreadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads a file over HTTP in several byte ranges at once, keeping each range's progress in
 * e_tbl and d_tbl so that a paused download resumes where it stopped. Listener calls come from
 * download threads; percents are fractions from 0 to 1.
 */
public class DownloadManager {

    public interface DownloadListener {
        void begin(double percent, boolean supportRanges);

        void progress(double percent);

        void stop();

        void finish();

        void error();

        void pause(double percent);

        void exist();

        void waiting();
    }

    /**
     * Created on the first getInstance call using double-checked locking; every caller shares this
     * one task map.
     */
    private static DownloadManager instance;

    /**
     * Running downloads, keyed by url and save path.
     */
    private final Map<String, DownloadTask> mTasks = new HashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the download, or resumes it from its stored rows; answers exist() when it runs
     * already.
     */
    public void download(String url, int threadCount, String saveDirPath, String saveName,
                         DownloadListener listener) {
        // The task is built first only to compute its key; a duplicate is dropped without ever
        // running.
        DownloadTask task = new DownloadTask(url, threadCount, saveDirPath, saveName, listener);
        // Checking and adding under one lock keeps two simultaneous calls for the same key from
        // both starting.
        synchronized (mTasks) {
            if (mTasks.containsKey(task.mKey)) {
                task = null;
            } else {
                mTasks.put(task.mKey, task);
            }
        }
        if (task == null) {
            listener.exist();
            return;
        }
        listener.waiting();
        new Thread(task).start();
    }

    /**
     * Stops the running threads with their progress stored, then answers pause().
     */
    public void pause(String url, String saveDirPath, String saveName) {
        // The key is built from the absolute path of directory plus name, exactly as DownloadTask
        // builds it, so the lookup finds the running task.
        DownloadTask task = getTask(url, new File(saveDirPath, saveName).getAbsolutePath());
        if (task != null) {
            // Only a flag: each fetch thread stops after its current buffer and stores its row,
            // and the last one calls end, which answers pause(). With no running task nothing
            // happens and no listener is called.
            task.mPaused = true;
        }
    }

    /**
     * Stops what runs and deletes the rows and the partial file, then answers stop(); with nothing
     * running, deletes them at once.
     */
    public void stop(String url, String saveDirPath, String saveName) {
        String savePath = new File(saveDirPath, saveName).getAbsolutePath();
        DownloadTask task = getTask(url, savePath);
        if (task != null) {
            task.mCancelled = true;
        } else {
            deleteRows(url, savePath);
            new File(savePath).delete();
        }
    }

    private DownloadTask getTask(String url, String savePath) {
        synchronized (mTasks) {
            return mTasks.get(key(url, savePath));
        }
    }

    private static String key(String url, String savePath) {
        return url + "|" + savePath;
    }

    private static void deleteRows(String url, String savePath) {
        // Thread rows are found through the file row's id, so they are deleted before the file
        // row. With no file row, nothing is deleted.
        DownloadFileInfo fileInfo = DownloadFileInfoTbl.getInstance().select(url, savePath);
        if (fileInfo != null) {
            DownloadThreadInfoTbl.getInstance().delete(fileInfo.get_id());
            DownloadFileInfoTbl.getInstance().delete(url, savePath);
        }
    }

    private class DownloadTask implements Runnable {
        private final String mUrl;
        private final int mThreadCount;
        private final File mSaveDir;
        private final File mFile;
        private final String mKey;
        private final DownloadListener mListener;

        private volatile boolean mPaused;
        private volatile boolean mCancelled;
        private volatile boolean mFailed;
        /**
         * Once fetch threads run, mDoneLength and mRunningThreads change only under the task's own
         * monitor. Before that, run() alone touches them.
         */
        private DownloadFileInfo mFileInfo;
        private long mDoneLength;
        private int mRunningThreads;

        DownloadTask(String url, int threadCount, String saveDirPath, String saveName, DownloadListener listener) {
            mUrl = url;
            mThreadCount = threadCount;
            mSaveDir = new File(saveDirPath);
            mFile = new File(mSaveDir, saveName);
            mKey = key(url, mFile.getAbsolutePath());
            mListener = listener;
        }

        @Override
        public void run() {
            List<DownloadThreadInfo> threadInfos;
            try {
                mSaveDir.mkdirs();
                String savePath = mFile.getAbsolutePath();
                mFileInfo = DownloadFileInfoTbl.getInstance().select(mUrl, savePath);
                threadInfos = mFileInfo == null ? null : DownloadThreadInfoTbl.getInstance().select(mFileInfo.get_id());
                // Stored rows are reused only when rows exist and the file is still present.
                // Otherwise any stale rows are deleted and the download starts again from byte 0.
                if (threadInfos == null || threadInfos.isEmpty() || !mFile.exists()) {
                    deleteRows(mUrl, savePath);
                    create(savePath);
                    threadInfos = DownloadThreadInfoTbl.getInstance().select(mFileInfo.get_id());
                }
            } catch (IOException e) {
                mFailed = true;
                end();
                return;
            }

            if (!mFileInfo.isSupportRanges()) {
                // Without byte ranges a download cannot resume: its one thread starts over.
                threadInfos.get(0).setLength(0);
            }
            // Bytes already saved become the starting count; e.g. rows with 300 and 200 of 1000
            // bytes saved give begin(0.5, true).
            for (DownloadThreadInfo threadInfo : threadInfos) {
                mDoneLength += threadInfo.getLength();
            }
            mListener.begin(fraction(), mFileInfo.isSupportRanges());

            // Set before any thread starts, so a range that finishes at once cannot bring the
            // count to zero while other threads have yet to start.
            mRunningThreads = threadInfos.size();
            for (final DownloadThreadInfo threadInfo : threadInfos) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetch(threadInfo);
                    }
                }).start();
            }
        }

        /**
         * Asks the server for the length and whether it accepts byte ranges, makes the file and
         * stores its rows, one thread row a range.
         */
        private void create(String savePath) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // Asking for bytes=0- is the probe. An answer of 206 means the server honours ranges;
            // 200 means it sends the whole file.
            conn.setRequestProperty("Range", "bytes=0-");
            int code = conn.getResponseCode();
            int fileLength = conn.getContentLength();
            conn.disconnect();
            if ((code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) || fileLength <= 0) {
                throw new IOException("HTTP " + code + ", length " + fileLength);
            }
            boolean supportRanges = code == HttpURLConnection.HTTP_PARTIAL;
            // Without range support only one thread is used, since the server would send every
            // thread the whole file.
            int threadCount = supportRanges ? mThreadCount : 1;

            RandomAccessFile file = new RandomAccessFile(mFile, "rw");
            // Sized to the full length up front, so every thread can seek to its own offset and
            // write independently.
            file.setLength(fileLength);
            file.close();

            DownloadFileInfo fileInfo = new DownloadFileInfo();
            fileInfo.setUrl(mUrl);
            fileInfo.setSavePath(savePath);
            fileInfo.setFileLength(fileLength);
            fileInfo.setThreadCount(threadCount);
            fileInfo.setSupportRanges(supportRanges);
            DownloadFileInfoTbl.getInstance().insert(fileInfo);
            // Read back to get the _id the table gave the row, which the thread rows point to.
            mFileInfo = DownloadFileInfoTbl.getInstance().select(mUrl, savePath);

            // Integer division, with the last range taking the remainder; e.g. 1000 bytes and 3
            // threads give block 333 and ranges 0-332, 333-665 and 666-999.
            int block = fileLength / threadCount;
            for (int i = 0; i < threadCount; i++) {
                DownloadThreadInfo threadInfo = new DownloadThreadInfo();
                threadInfo.setDownloadFileInfoId(mFileInfo.get_id());
                threadInfo.setStart(i * block);
                threadInfo.setEnd(i == threadCount - 1 ? fileLength - 1 : (i + 1) * block - 1);
                threadInfo.setLength(0);
                DownloadThreadInfoTbl.getInstance().insert(threadInfo);
            }
        }

        /**
         * Fetches what is left of one range into its part of the file, then stores its progress.
         */
        private void fetch(DownloadThreadInfo threadInfo) {
            // The next byte to fetch; e.g. start 333 with 100 bytes saved resumes at 433.
            int from = threadInfo.getStart() + threadInfo.getLength();
            HttpURLConnection conn = null;
            try {
                // A range that is already complete sends no request but still stores its row and
                // counts down, so end() is still reached.
                if (from <= threadInfo.getEnd()) {
                    conn = (HttpURLConnection) new URL(mUrl).openConnection();
                    // Without range support no header is sent and the whole body is read from byte
                    // 0, because run() reset the single row's length.
                    if (mFileInfo.isSupportRanges()) {
                        conn.setRequestProperty("Range", "bytes=" + from + "-" + threadInfo.getEnd());
                    }
                    int expected = mFileInfo.isSupportRanges() ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK;
                    if (conn.getResponseCode() != expected) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    try (InputStream in = conn.getInputStream();
                         RandomAccessFile file = new RandomAccessFile(mFile, "rw")) {
                        file.seek(from);
                        byte[] buffer = new byte[8192];
                        int read;
                        // The flags are checked before each read, so pause, stop or another
                        // thread's failure ends this loop right after its current write.
                        while (!mPaused && !mCancelled && !mFailed && (read = in.read(buffer)) != -1) {
                            file.write(buffer, 0, read);
                            // The row's length grows only after the bytes are written, so its
                            // stored value never counts bytes that are not in the file.
                            threadInfo.setLength(threadInfo.getLength() + read);
                            mListener.progress(addDone(read));
                        }
                    }
                }
            } catch (IOException e) {
                // One failing range marks the whole task failed, and the other threads stop at
                // their next read.
                mFailed = true;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // The row is stored on every exit, errors included, so the next run resumes from
                // its saved length.
                DownloadThreadInfoTbl.getInstance().update(threadInfo);
                boolean last;
                // Decremented under the task's monitor, so exactly one thread sees zero and calls
                // end().
                synchronized (this) {
                    last = --mRunningThreads == 0;
                }
                if (last) {
                    end();
                }
            }
        }

        private synchronized double addDone(int read) {
            mDoneLength += read;
            return fraction();
        }

        private synchronized double fraction() {
            return (double) mDoneLength / mFileInfo.getFileLength();
        }

        /**
         * Runs once the last thread has stopped: answers the listener by how the download ended.
         */
        private void end() {
            synchronized (mTasks) {
                // Removed first, so a listener may call download for the same url and path again
                // from inside its callback.
                mTasks.remove(mKey);
            }
            // Checked in this order: a stop wins over a failure, and a failure wins over
            // completion or pause.
            if (mCancelled) {
                deleteRows(mUrl, mFile.getAbsolutePath());
                mFile.delete();
                mListener.stop();
            } else if (mFailed) {
                mListener.error();
            } else if (mDoneLength == mFileInfo.getFileLength()) {
                deleteRows(mUrl, mFile.getAbsolutePath());
                mListener.finish();
            } else {
                mListener.pause(fraction());
            }
        }
    }
}
