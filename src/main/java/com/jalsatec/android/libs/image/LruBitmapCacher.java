package com.jalsatec.android.libs.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.collection.LruCache;

import com.jalsatec.android.libs.utils.Log;

/**
 * 基于LRU策略实现的图片内存缓存器
 *
 */
public class LruBitmapCacher extends LruCache<String, Bitmap> {

	private static final Log log = Log.getLog(LruBitmapCacher.class, false);


	public LruBitmapCacher(int maxSize) {
		super(maxSize);
		log.setEnable(false);
		log.v("LruBitmapCacher maxSize = " + maxSize);
	}

	public LruBitmapCacher() {
		this(getSuggestCacheSize());
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected int sizeOf(String key, Bitmap value) {
		// Sizes are in bytes, so maxSize is a byte budget.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) ? value.getByteCount() : value.getRowBytes() * value.getHeight();
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
		log.v("entryRemoved " + key);
	}

	/**
	 * 建议缓存大小
	 */

	public static int getSuggestCacheSize() {
		// One eighth of the maximum heap, in bytes: a 256 MB heap gives 32 MB. Divided before the
		// cast, so a heap of 4 GB or more does not wrap to 0 or below (which LruCache refuses).
		return (int) (Runtime.getRuntime().maxMemory() / 8);
	}


	public void clear() {
		evictAll();
	}


}
