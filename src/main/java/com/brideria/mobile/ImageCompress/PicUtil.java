/*
 * Shrinks an image file to a JPEG under a kilobyte budget, stores it in the app's external files
 * folder and hands the stored file back as a Base64 string through OnSaveSuccessListener.
 * saveBitmap drives that path. decodeSampledBitmapFromPath loads a downsampled bitmap using
 * caculateInSampleSize, a quality loop re-encodes it until it fits, and then the bytes are written
 * to disk and read back by getBase64StringFromFile. The two public decoders go the other way,
 * turning Base64 text into a Bitmap or raw bytes, and share no state with the save path.
 */
package com.brideria.mobile.ImageCompress;

import Decoder.BASE64Decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.brideria.mobile.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PicUtil {
    public static void saveBitmap(final String filePath, final String filename, final int pictureSize, OnSaveSuccessListener onSaveListener) {
        String p = filePath;
        if (p != null) {
            // Drops the first seven characters of the given path before decoding; a null path is
            // passed on as is.
            p = p.substring(7);
            Log.e("---path", p);
        }
        // The bounds 1440 and 2560 only steer the sample size, so the decoded bitmap can still be
        // larger than them, because sampling divides by a whole number.
        Bitmap bitmap = decodeSampledBitmapFromPath(p, 1440, 2560);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Sizes are measured in whole kilobytes by integer division, so 2047 bytes counts as 1 KB
        // against pictureSize.
        Log.e("---size33", (baos.toByteArray().length / 1024) + "");
        int quality = 100;
        // Each pass clears the buffer and re-encodes from the same bitmap, so the size always
        // reflects one encoding at the current quality. Quality steps 100, 90, and so on down to
        // 10, then 7, then 4; once it drops below 5 it encodes one last time and stops, even if
        // the result still exceeds pictureSize.
        while ((baos.toByteArray().length / 1024) > pictureSize) {
            baos.reset();
            if (quality > 10) {
                quality -= 10;
            } else {
                quality -= 3;
            }

            if (quality < 5) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                break;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        Log.e("---size51", (baos.toByteArray().length / 1024) + "");

        //内存卡路径
        String urladress = MainApplication.application.getExternalFilesDir(null) + "/HBJ";
        // The HBJ folder under the app's external files directory is created on first use, and an
        // existing file with the same name is overwritten.
        File file = new File(urladress);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(urladress, filename + ".jpg");
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(baos.toByteArray());
            os.flush();
            os.close();
            // The output is read back from disk rather than taken from baos, so the listener gets
            // what was actually stored; if the file cannot be opened, onSuccess receives null.
            String base64Str = getBase64StringFromFile(file.getAbsolutePath());
            onSaveListener.onSuccess(base64Str);
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOExceptions from writing or reading the file reach onError here.
            onSaveListener.onError(e);
        }
    }

    private static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth,
                                                      int reqHeight) {
        // 获得图片的宽、高，并不把图片加载到内存中
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // pixels, so this first pass costs little memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = caculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获得到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The second pass decodes pixels at 1/inSampleSize of each dimension.
        return BitmapFactory.decodeFile(path, options);
    }


    private static int caculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的宽度
        int width = options.outWidth;
        int height = options.outHeight;
        // Swaps the sides so width holds the longer side and height the shorter, which makes
        // portrait and landscape images sample alike.
        if (width <= height) {
            int newWidth = height;
            int newHeight = width;
            width = newWidth;
            height = newHeight;
        }
        int inSampleSize = 1;
        // Sampling starts when the shorter side reaches reqWidth or the longer side reaches
        // reqHeight; otherwise the image loads at full size.
        if (height >= reqWidth || width >= reqHeight) {
            // 计算出实际宽度和目标宽度的比率
            int widthRatio = Math.round((float) height / (float) reqWidth);
            // Both ratios divide the shorter side, so with reqWidth below reqHeight the first
            // ratio decides. For example, a 4000 by 3000 image gives round(3000/1440)=2 and
            // round(3000/2560)=1, so inSampleSize is 2. A 3000 by 500 image gives 0 for both,
            // which BitmapFactory treats as 1.
            int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }


    private static String getBase64StringFromFile(String fileSrc) {
        InputStream in;
        try {
            in = new FileInputStream(new File(fileSrc));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file yields null instead of an exception.
            return null;
        }
        byte[] data = new byte[8 * 1024];
        int len = 0;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Reads in 8 KB chunks; a read error stops the loop, and whatever was read so far is
            // still encoded.
            while ((len = in.read(data)) != -1) {
                outputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // NO_WRAP keeps the Base64 on one line with no inserted line breaks.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 字符串转图片
     */
    public static Bitmap stringToBitmap(String bString) {
        Bitmap bitmap = null;
        try {
            // Only the text after the first comma is decoded, so the input needs a prefix such as
            // a data URI header. With no comma, the index lookup throws; that is caught and null
            // is returned. decodeByteArray also yields null for bytes it cannot read as an image.
            byte[] decode = Base64.decode(bString.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 对字节数组字符串进行Base64解码
     */
    public static byte[] stringToByte(String imgStr) {
        System.out.print("已经收到了把字节码转化为图片的方法");
        // Null input and any decoding exception both return null rather than throwing.
        if (imgStr == null) // 图像数据为空
            return null;
        // Decodes with BASE64Decoder from the Decoder package, not with the Android Base64 class
        // used by the other methods here.
        BASE64Decoder decoder = new BASE64Decoder();
        try {
            // Base64解码
            byte[] b = decoder.decodeBuffer(imgStr);
            for (int i = 0; i < b.length; ++i) {
                if (b[i] < 0) {// 调整异常数据
                    b[i] += 256;
                }
            }
            return b;
        } catch (Exception e) {
            return null;
        }
    }
}
