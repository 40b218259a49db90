/*
 * Business layer for uploaded files, passing storage, lookup and deletion by product straight to a
 * FileUploadDAO taken from ServiceFactory. It also offers stand-alone helpers: an image-extension
 * check, extraction of a file name's extension, and thumbnail creation that scales image bytes to
 * a fixed size and encodes them as JPEG. getFileData parses a multipart form body read directly
 * from the request stream and returns the bytes of a file part. None of the helpers depend on the
 * DAO.
 */
package gov.calridor.fasp.ifmis.system.upload.bo;


import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.upload.dao.FileUploadDAO;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.swing.ImageIcon;

public final class FileUploadBO {
    /**
     * Set once in the constructor from the "system.fileUploadDAO" bean; every persistence method
     * goes through it.
     */
    private FileUploadDAO fupdao;

    public FileUploadBO() {
        fupdao = (FileUploadDAO) ServiceFactory
                .getBean("system.fileUploadDAO");
    }

    /**
     * <code>DEFAULT_RESIZEDIMG_WIDTH</code>
     * 缩略照片默认宽度
     */
    public final int DEFAULT_RESIZEDIMG_WIDTH = 160;

    /**
     * <code>DEFAULT_RESIZEDIMG_HEIGHT</code>
     * 缩略照片默认高度
     */
    public final int DEFAULT_RESIZEDIMG_HEIGHT = 120;

    /**
     * Stores the original image bytes and the thumbnail bytes in one DAO call and returns whatever
     * string the DAO reports.
     */
    public String saveImg(String product, String filename, String filetype,
            byte[] imgdata, byte[] simgdata, String remark, String store){
        return fupdao.saveAsImg(product, filename,filetype,imgdata,simgdata,remark,store);
    }

    public String saveFile(String product, String filename, String filetype,
            byte[] imgdata, String remark, String store){
        return fupdao.saveAsFile(product, filename,filetype,imgdata,remark,store);
    }

    public Map getFileById(String product, String id) {
        return fupdao.getFileById(product, id);
    }

    public List getFileList(String product){
        return fupdao.getFileByProduct(product);
    }

    public Map getSmallImgById(String product, String id){
        return fupdao.getSmallImageById(product,id);
    }

    public int deleteFile(String product, String id){
        return fupdao.deleteFile(product,id);
    }

    public int deleteFileByName(String product, String filename){
        return fupdao.deleteFileByName(product,filename);
    }

    public void deleteFileBySQL(String product, String inSQL) {
        fupdao.deleteFileBySQL(product, inSQL);
    }

    /**
     * Expects a bare extension, not a file name: "JPG" gives true after lowercasing, but
     * "photo.jpg" gives false because only exact matches count.
     */
    public boolean isImage(String tmpName) {
        String[] imgArray = {"jpg", "jpeg", "bmp", "dib", "gif", "jfif", "jpe", "png", "tif", "tiff", "ico"};
        for(int i=0; i<imgArray.length; i++) {
            if (imgArray[i].equals(tmpName.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getType(String filename) {
        if(filename == null) return "";
        // Returns the text after the last dot: "a.b.png" gives "png". With no dot, lastIndexOf
        // returns -1, so the whole name comes back.
        return filename.substring(filename.lastIndexOf(".")+1,filename.length());
    }

    public byte[] resizeImg(byte[] srcData, Integer wIn, Integer hIn) {
        // A null width or height falls back to the 160x120 defaults independently, so passing only
        // a width of 200 gives 200x120.
        int w = (wIn == null) ? DEFAULT_RESIZEDIMG_WIDTH : wIn.intValue();
        int h = (hIn == null) ? DEFAULT_RESIZEDIMG_HEIGHT : hIn.intValue();

        byte[] newByte = null;
        ByteArrayInputStream byteIn = new ByteArrayInputStream(srcData);
        Image buffImg = null;
        try {
            buffImg = ImageIO.read(byteIn);
            // The ImageIcon decode is used only to read the source size; the image actually drawn
            // is the one decoded by ImageIO.
            ImageIcon ii = new ImageIcon(srcData);
            Image i = ii.getImage();
            BufferedImage bImage = new BufferedImage(w, h,
                    BufferedImage.TYPE_INT_RGB);
            // Scales only when the target is smaller than the source in at least one dimension,
            // stretching to exactly w by h without keeping the aspect ratio. A 100x80 source with
            // the defaults returns the original bytes unchanged, in their original format; an
            // 800x600 source becomes a 160x120 JPEG.
            if (w < i.getWidth(null) || h < i.getHeight(null)) { //小图的尺寸不会比大图大
                bImage.getGraphics().drawImage(buffImg, 0, 0, w, h, null);
            } else { // 若小图片尺寸比大图尺寸大，则返回大图片
                return srcData;
            }
            ByteArrayOutputStream newimageout = new ByteArrayOutputStream();
            ImageIO.write(bImage, "jpeg", newimageout);
            newByte = newimageout.toByteArray();
            newimageout.close();
        }
        catch (IOException e) {
            // On a read or encode failure the method returns null.
            e.printStackTrace();
        }
        return newByte;
    }

    public byte[] getFileData(HttpServletRequest request) throws IOException {
        boolean boundaryFound = false;
        byte[] data = null;
        String mBoundary = "";
        int mStartData;
        int mEndData;
        int mCurrentIndex = 0;

        InputStream in = request.getInputStream();
        int contentLength = request.getContentLength();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];

        // Reads up to Content-Length bytes in 4096-byte chunks and stops early at end of stream;
        // an unknown length (-1) leaves the body empty.
        int remaining = contentLength;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                break;
            }
            received.write(chunk, 0, n);
            remaining -= n;
        }
        byte[] mBinArray = received.toByteArray();
        int totalSize = mBinArray.length;
        //get boundary
        while (!boundaryFound && mCurrentIndex < totalSize) {
            if (mBinArray[mCurrentIndex] == 13) {
                boundaryFound = true;
            }
            else {
                mBoundary = mBoundary
                        + (char) mBinArray[mCurrentIndex];
            }
            mCurrentIndex++;
        }
        // A CR as the very first byte means an empty boundary line, and an empty array is
        // returned.
        if (mCurrentIndex == 1) //empty form ends
        {
            return new byte[0];
        }
        mCurrentIndex++; // skip \n after \r
        while (mCurrentIndex < totalSize) {
            int headerStart = mCurrentIndex;
            int headerEnd = 0;
            boolean headerDone = false;
            while (!headerDone && mCurrentIndex + 2 < totalSize) {
                // A CR followed two bytes later by another CR marks the blank line after a part's
                // headers; headerEnd excludes that CR, and the two skips that follow step over the
                // full CRLF CRLF.
                if (mBinArray[mCurrentIndex] == 13
                        && mBinArray[mCurrentIndex + 2] == 13) {
                    headerDone = true;
                    headerEnd = mCurrentIndex - 1;
                    mCurrentIndex = mCurrentIndex + 2;
                }
                else {
                    mCurrentIndex++;
                }
            }
            // Stops parsing when a header block has no terminating blank line, which is how the
            // final boundary line ends the loop.
            if (!headerDone || headerEnd < headerStart - 1) {
                break;
            }
            //check header for filename
            String header = new String(mBinArray, headerStart, headerEnd
                    - headerStart + 1);
            mCurrentIndex = mCurrentIndex + 2; // skip \n after \r
            //here mCurrentIndex starts the data
            mStartData = mCurrentIndex;
            int bpos = 0;
            int boundaryLength = mBoundary.length();
            mEndData = 0;
            boolean boundaryMatched = false;
            while (mCurrentIndex < totalSize) {
                if (mBinArray[mCurrentIndex] == (byte) mBoundary.charAt(bpos)) {
                    if (bpos == (boundaryLength - 1)) {
                        // Steps back from the boundary's last byte to its first, then back three
                        // more over the CR, the LF and onto the last data byte: data ending at
                        // index 100 with the boundary starting at 103 gives mEndData = 100.
                        mEndData = mCurrentIndex - boundaryLength + 1 - 3;
                        boundaryMatched = true;
                        break;
                    }
                    mCurrentIndex++;
                    bpos++;
                }
                else {
                    //boundary mismatch
                    mCurrentIndex++;
                    bpos = 0;
                }
            }
            if (!boundaryMatched) {
                break;
            }
            // Moves to the first byte after the matched boundary, where the next part begins.
            mCurrentIndex = mEndData + boundaryLength + 3;
            //analyze whether we've got a file or not
            if (header.indexOf("filename") > 0) {

                String mac = "application/x-macbinary";
                int macPos = header.indexOf(mac);
                // For a MacBinary content type, the first 128 bytes of the data are skipped.
                if (macPos > 0) { // skip mac header
                    mStartData = mStartData + 128;
                }
                // Clamped at zero so an empty file part, or one shortened by the skip, yields an
                // empty array.
                int dataLength = Math.max(0, mEndData - mStartData + 1);
                data = new byte[dataLength];
                if (dataLength > 0) {
                    System.arraycopy(mBinArray, mStartData, data, 0, dataLength);
                }

            }
        }
        return data;
    }
}
