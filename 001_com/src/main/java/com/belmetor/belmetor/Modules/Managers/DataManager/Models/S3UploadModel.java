/*
 * Upload parameters (key, policy, signature, key name and bucket). From these, processData derives
 * the content type, access permission, file name and final path of a JPEG upload.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

public class S3UploadModel extends BaseModel {

    private String key;
    private String policy;
    private String signature;
    private String keyname;
    private String bucket;
    private String permission;
    private String contentType;

    private String finalPath;
    private String filename;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getKeyname() {
        return keyname;
    }

    public void setKeyname(String keyname) {
        this.keyname = keyname;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFinalPath() {
        return finalPath;
    }

    public void setFinalPath(String finalPath) {
        this.finalPath = finalPath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Sets the fixed content type and permission, then builds the names by plain concatenation
     * with no separator. For example, keyname "abc" and bucket "files/" give filename "abc.jpg"
     * and finalPath "files/abc.jpg". The bucket must therefore already end with any separator the
     * path needs. A null keyname or bucket becomes the text "null" in the result.
     */
    public void processData() {

        contentType = "image/jpeg";
        permission = "public-read";

        filename = keyname + ".jpg";

        finalPath = bucket + filename;
    }
}
