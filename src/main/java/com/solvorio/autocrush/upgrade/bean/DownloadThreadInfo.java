/*
 * A plain mutable holder. DownloadManager resumes a range at start + length and treats it as done
 * once that passes end; e.g. start 0, end 332 and length 333 is a finished range.
 */
package com.solvorio.autocrush.upgrade.bean;

/**
 * One download thread's byte range of the file, start to end inclusive, and how many of its bytes
 * are saved: a row of d_tbl.
 */
public class DownloadThreadInfo {
    private int _id;
    /**
     * Matches the _id of the download's DownloadFileInfo row, which is how its thread rows are
     * selected and deleted.
     */
    private int downloadFileInfoId;
    private int start;
    private int end;
    private int length;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getDownloadFileInfoId() {
        return downloadFileInfoId;
    }

    public void setDownloadFileInfoId(int downloadFileInfoId) {
        this.downloadFileInfoId = downloadFileInfoId;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
