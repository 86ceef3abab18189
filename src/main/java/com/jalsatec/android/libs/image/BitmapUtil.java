/*
 * Two bitmap helpers. One decodes a file at reduced resolution: it reads the image bounds first
 * and then decodes with a sample size. The other crops a bitmap to a square and masks it to a
 * rounded shape.
 */
package com.jalsatec.android.libs.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;

/**
 * 图片处理类
 * 
 */
public class BitmapUtil {

	/**
	 * 加载本地图片缩略图
	 */
	public static Bitmap loadBitmapThumbnails(File file, int minWidth,
			int minHeight) {

		// 判断是文件否存在
		if (!file.exists()) {
			return null;
		}
		// The first decode, with inJustDecodeBounds, fills only outWidth and outHeight without
		// allocating pixels; the second decodes with the chosen sample size.
		BitmapFactory.Options options = new BitmapFactory.Options();

		// 设置Options的inJustDecodeBounds属性为true
		options.inJustDecodeBounds = true;

		// decodeFile
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		// 判断图片的宽和高是否大于目标宽和高
		if (options.outHeight > minHeight || options.outWidth > minWidth) {

			// Per-axis ratio of actual to target size, kept at 1 when a target is 0 or less to
			// avoid dividing by zero. Example: a 1200x800 image with targets 300x300 gives 4 and
			// 2, and the larger, 4, is used, decoding about 300x200.
			int sizeHeight = 1;
			if (minHeight > 0)
				sizeHeight = options.outHeight / minHeight;
			int sizeWidth = 1;
			if (minWidth > 0)
				sizeWidth = options.outWidth / minWidth;
			// 计算bitmap的尺寸跟目标尺寸的比，取较大值。
			// 设置Options的inSampleSize属性
			options.inSampleSize = sizeHeight > sizeWidth ? sizeHeight
					: sizeWidth;
		}

		// 设置Options的inJustDecodeBounds属性为false
		options.inJustDecodeBounds = false;

		// 解析为bitmap对象
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
				options);
		return bitmap;
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		return toRoundBitmap(bitmap, true);
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap, boolean isRecycle) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			// Portrait or square: the top width-by-width square is cropped. Example: 100x150 gives
			// src (0,0,100,100), a 100x100 output and roundPx 45, since width / 2 is integer
			// division.
			roundPx = width / 2 - 5;
			left = 0;
			top = 0;
			right = width;
			bottom = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			// Landscape: the centered height-by-height square is cropped. Example: 200x100 gives
			// clip 50, src (50,0,150,100) and a 100x100 output.
			roundPx = height / 2 - 5;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		// The mask is inset by 15 on the left and top and by 20 on the right and bottom, so the
		// visible picture is smaller than the output.
		final RectF rectF = new RectF(15, 15, dst_right - 20, dst_bottom - 20);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the source pixels only where the mask was painted, so everything outside
		// the rounded rect stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		// With isRecycle true, which the one-argument overload uses, the input bitmap cannot be
		// used afterwards.
		if (isRecycle)
			bitmap.recycle();// 回收位图内存
		return output;
	}
}
