/*
 * Holds the file name, full URL and thumbnail URL returned for one uploaded image, with a public
 * no-argument constructor and setters for filling it, and a toString that prints all three fields.
 */
package com.milazo.scapp.network;

/**
 * 上传图片返回信息实体类。
 */
public class PicUploadResult {

    private String fileName;
    private String fileUrl;
    /**
     * Kept apart from fileUrl, so a caller can show the smaller image first.
     */
    private String thumbnailFileUrl;

    public PicUploadResult() {
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getThumbnailFileUrl() {
        return thumbnailFileUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setThumbnailFileUrl(String thumbnailFileUrl) {
        this.thumbnailFileUrl = thumbnailFileUrl;
    }

    @Override
    public String toString() {
        return "PicUploadResult{" +
                "fileName='" + fileName + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", thumbnailFileUrl='" + thumbnailFileUrl + '\'' +
                '}';
    }
}
