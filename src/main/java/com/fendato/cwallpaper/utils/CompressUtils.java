/*
 * Writes a bitmap to a file as JPEG at quality 85, creating missing parent folders first; an
 * IOException is logged rather than thrown, so callers cannot tell from the call whether the file
 * was written.
 */
package com.fendato.cwallpaper.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class CompressUtils {

    /**
     * 把图片压成 JPEG 写入文件（目录不存在时先创建）
     */
    public static void compressToFile(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
        } catch (IOException e) {
            CUtils.logInfo("压缩图片失败：" + e.getMessage());
        } finally {
            // Close runs even after a failed write, and an error while closing is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
