/*
 * Runs the pick-or-shoot then crop flow through static state. openGallery or openCamera remember
 * the calling Activity and the target files, and the later cropImage, cropCapturedImage and
 * getters read those same fields. Only one flow can be in progress at a time, because a second
 * open call overwrites the Activity and files of the first. The files live in the calling
 * Activity's cache folder and reach other apps through the AUTHORITY FileProvider, which
 * UpdateAppUtils also uses for the installer.
 */
package com.fendato.cwallpaper.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;


import java.io.File;

/**
 * 选图、拍照与裁剪。结果回到发起的 Activity 的 onActivityResult：
 * 相册 REQUEST_GALLERY(58) → cropImage(data.getData())；拍照 REQUEST_CAMERA(320) → cropCapturedImage()；
 * 裁剪 REQUEST_CROP(43) → 结果在 getCropImage()。
 */
public class ImageUtils {

    public static final int REQUEST_GALLERY = 58;
    public static final int REQUEST_CAMERA = 320;
    public static final int REQUEST_CROP = 43;

    public static final String AUTHORITY = "com.fendato.cwallpaper.fileprovider";

    private static Activity activity;//发起选图的页面
    private static File cropFile;//裁剪结果
    private static File tempFile;//拍照结果

    /**
     * Depends on activity already being set, which is why each open method assigns it before
     * calling this.
     */
    private static File fileOf(String name) {
        // the cache folder of the screen that asks (Constant.CACHE_PATH is the same folder, fixed once per process)
        File dir = activity.getCacheDir();
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * 打开相册选图，之后裁剪到 cropName
     */
    public static void openGallery(Activity from, String cropName) {
        activity = from;
        cropFile = fileOf(cropName);
        // The gallery returns the chosen image's uri as the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        from.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 拍照存到 tempName，之后裁剪到 cropName
     */
    public static void openCamera(Activity from, String tempName, String cropName) {
        activity = from;
        tempFile = fileOf(tempName);
        cropFile = fileOf(cropName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to tempFile through a content uri, and the write grant
        // lets it do so.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(from, AUTHORITY, tempFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        from.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 裁剪成正方形，结果写入 getCropImage()
     */
    public static void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // With return-data false, the cropper writes to EXTRA_OUTPUT instead of putting a bitmap
        // in the result; read is granted for the source uri and write for cropFile.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, cropFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static void cropCapturedImage() {
        // Crops the photo saved by openCamera, so it is only valid after openCamera in the same
        // flow.
        cropImage(FileProvider.getUriForFile(activity, AUTHORITY, tempFile));
    }

    public static File getCropImage() {
        return cropFile;
    }

    public static File getTempFile() {
        return tempFile;
    }

    public static void deleteCropImage() {
        // A missing file is ignored, and the field keeps pointing at the path afterwards.
        if (cropFile != null) cropFile.delete();
    }

    public static void deleteTempFile() {
        if (tempFile != null) tempFile.delete();
    }

    /**
     * 比屏幕宽的图缩到屏幕宽（保持比例），否则原样返回
     */
    public static Bitmap scaleToScreen(Bitmap bitmap, Activity context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Example: a screen 1080 wide and a bitmap of 2160x1000 give a factor of 0.5 and a
        // 1080x500 copy; a bitmap no wider than the screen is returned as the same object.
        if (bitmap.getWidth() <= width) return bitmap;
        int height = Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 把已布局的视图画成图片
     */
    public static Bitmap viewToBitmap(View view) {
        // Sizes are raised to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, which a view that has not been laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 分享图：卡片缩到屏幕宽，四周留白边
     */
    public static Bitmap makeShareBitmap(Bitmap card, Activity context) {
        Bitmap scaled = scaleToScreen(card, context);
        // The margin on every side is one twentieth of the scaled width: a card 1080 wide gives
        // 54, so the canvas is 1188 wide and is painted opaque white before the card is drawn.
        int margin = scaled.getWidth() / 20;
        Bitmap bitmap = Bitmap.createBitmap(scaled.getWidth() + margin * 2, scaled.getHeight() + margin * 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFFFFF);
        canvas.drawBitmap(scaled, margin, margin, null);
        return bitmap;
    }
}
