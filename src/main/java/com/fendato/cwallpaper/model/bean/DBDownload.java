/*
 * Records one file download: an id, the source URL, and the local folder and file name it is saved
 * under. It does not extend BmobObject, so it is not a Bmob cloud record.
 */
package com.fendato.cwallpaper.model.bean;

/*下载记录实体类*/
public class DBDownload {

    private Long downloadId;
    private String url;
    private String savePath;
    private String fileName;

    public DBDownload(Long downloadId, String url, String savePath, String fileName) {
        this.downloadId = downloadId;
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    /**
     * The no-argument constructor leaves every field null until the setters fill them.
     */
    public DBDownload() {
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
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

    public void setSavePath(String path) {
        this.savePath = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


}
