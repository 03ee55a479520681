/*
 * Drives picking and cropping a picture. An action sheet offers camera capture or gallery pick,
 * each started for a result with its own request code. startPhotoZoom asks the system crop
 * activity for a 200x200 square returned as data, and getRequestImageFile writes whatever bitmap
 * is in cameraBitmap as JPEG to a fixed cache file. One shared instance carries the context and
 * the camera output file between these calls.
 */
package com.zenleza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenleza.view.ActionSheetDialog.ActionSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照/相册选择并裁剪头像
 */
public class ImageCropUtil {
	/** 从相册选择 */
	public static final int PHOTO_PICKED_WITH_DATA = 3020;
	/** 裁剪结果 */
	public static final int PHOTO_CROP_WITH_DATA = 3021;
	/** 拍照 */
	public static final int CAMERA_WITH_DATA = 3023;

	private static ImageCropUtil instance;
	private Context context;
	private File mCurrentPhotoFile;
	/** 裁剪后的图片 */
	public Bitmap cameraBitmap;

	private ImageCropUtil(Context context) {
		this.context = context;
	}

	/**
	 * Returns the single shared instance and replaces its context on every call, so later calls
	 * use the context from the latest getInstance or showPhotoGraphOrAlbum.
	 */
	public static ImageCropUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCropUtil(context);
		}
		instance.context = context;
		return instance;
	}

	/**
	 * 选择拍照或相册
	 */
	public void showPhotoGraphOrAlbum(final Activity activity) {
		context = activity;
		new ActionSheetDialog(activity)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The file is named by the current millisecond time under the
								// external cache dir and kept in mCurrentPhotoFile, because with
								// EXTRA_OUTPUT the camera writes the full image there instead of
								// returning it.
								mCurrentPhotoFile = new File(activity.getExternalCacheDir(),
										System.currentTimeMillis() + ".jpg");
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
								activity.startActivityForResult(intent, CAMERA_WITH_DATA);
							}
						})
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(Intent.ACTION_PICK, null);
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
							}
						})
				.show();
	}

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		// context must be an Activity for the cast below, as it is after showPhotoGraphOrAlbum;
		// return-data puts the cropped bitmap in the result intent, and aspect 1:1 with 200 output
		// gives a square.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		((Activity) context).startActivityForResult(intent, PHOTO_CROP_WITH_DATA);
	}

	public File getmCurrentPhotoFile() {
		return mCurrentPhotoFile;
	}

	/**
	 * 把裁剪后的图片写入缓存目录，返回该文件（用于上传）
	 */
	public File getRequestImageFile() {
		// Always writes the same avatar.jpg in internal cache, overwriting the previous one, at
		// JPEG quality 100; an IOException is only printed and the file is still returned.
		File file = new File(context.getCacheDir(), "avatar.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
