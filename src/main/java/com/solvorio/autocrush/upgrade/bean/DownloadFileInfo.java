/*
 * A plain mutable holder with no checks. DownloadManager fills it before inserting and then reads
 * the stored row back. Its _id is what each thread row's downloadFileInfoId points to.
 */
package com.solvorio.autocrush.upgrade.bean;

/**
 * One download: a row of e_tbl.
 */
public class DownloadFileInfo {
    private int _id;
    private String url;
    private String savePath;
    /**
     * Length in bytes as the server reported it. The thread rows' ranges together cover 0 to
     * fileLength - 1.
     */
    private int fileLength;
    /**
     * DownloadManager sets this to 1 when supportRanges is false.
     */
    private int threadCount;
    private boolean supportRanges;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public boolean isSupportRanges() {
        return supportRanges;
    }

    public void setSupportRanges(boolean supportRanges) {
        this.supportRanges = supportRanges;
    }
}
