/*
 * Integer status codes for upload and delete outcomes: success, failure, empty upload, file not
 * found, delete failure and delete success. They are public static fields that are not final, so
 * other code can reassign them.
 */
package gov.calridor.fasp.ifmis.system.upload.bo;

public class UploadState {

    /**
     * <code>UPLOAD_SUCCSSS</code>
     * 上传成功
     */
    public static int UPLOAD_SUCCSSS = -4;

    /**
     * <code>UPLOAD_FAILURE</code>
     * 上传失败
     */
    public static int UPLOAD_FAILURE = -3;

    /**
     * <code>UPLOAD_ZEROSIZE</code>
     * 上传为空[0字节]
     */
    public static int UPLOAD_ZEROSIZE = 4;

    /**
     * <code>UPLOAD_NOTFOUND</code>
     * 上传文件找不到
     */
    public static int UPLOAD_NOTFOUND = 5;

    /**
     * <code>DELETE_FAILURE</code>
     * 删除失败
     */
    public static int DELETE_FAILURE = 6;

    /**
     * <code>DELETE_SUCCESS</code>
     * 删除成功
     */
    public static int DELETE_SUCCESS = -6;
}
