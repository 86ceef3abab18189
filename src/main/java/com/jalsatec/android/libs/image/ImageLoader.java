/*
 * Loads images into ImageViews on a ten-thread pool, from a local file or a URL, through an
 * in-memory LRU cache keyed by path or URL hash plus requested size; URL images also get a disk
 * cache file. Each request stores its key in imageViewBimapBinder under the view's hash code. The
 * worker checks that key before starting and the main-thread setter checks it again, so when a
 * view is reused for a newer request, older results are dropped. setContext must run before any
 * load, and setCacheDir before URL loads, since both fields start null.
 */
package com.jalsatec.android.libs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.ImageView;

import com.jalsatec.android.libs.crypto.Md5Util;
import com.jalsatec.android.libs.net.Http;
import com.jalsatec.android.libs.utils.Log;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程异步加载图片
 * 
 */
public class ImageLoader {

	private static final Log log = Log.getLog(ImageLoader.class);
	/**
	 * At most ten loads run at once; further tasks wait in the pool's queue.
	 */
	private static final ExecutorService executorServicePool = Executors.newFixedThreadPool(10);// 最大线程数
	/**
	 * Maps a view's hash code to the key of its latest request; the entry is removed once that
	 * request's bitmap is shown.
	 */
	private static final Map<Integer, String> imageViewBimapBinder = new ConcurrentHashMap<>();
	/**
	 * A plain HashSet, so every access is wrapped in a synchronized block on the set itself.
	 */
	private static final Set<String> downloadingUrls = new HashSet<>();
	private static File cacheDir = null;
	private static Handler mainThreadHandler = null;
	/**
	 * Sized in bytes by getSuggestCacheSize.
	 */
	private static LruBitmapCacher memoryBitmapCacher = new LruBitmapCacher(LruBitmapCacher.getSuggestCacheSize());
	/**
	 * A non-positive id makes setDrawableResToImageView show a transparent drawable instead of a
	 * resource.
	 */
	private static int defaultLoadingDrawableId = -1;
	private static int defaultFaildDrawableId = -1;

	/**
	 * 从本地存储加载图片
	 */
	public static void loadImageFromFileAsyn(String absoluteFilePath, final ImageView imageView) {
		// A size of 0 by 0 means full-size decoding, since thumbnails need both bounds above 0.
		loadImageFromFileAsyn(absoluteFilePath, imageView, 0, 0, defaultLoadingDrawableId, defaultFaildDrawableId);
	}

	public static void loadImageFromFileAsyn(String absoluteFilePath, final ImageView imageView, int maxWidth, int maxHeight) {
		loadImageFromFileAsyn(absoluteFilePath, imageView, maxWidth, maxHeight, defaultLoadingDrawableId, defaultFaildDrawableId);
	}

	/**
	 * 从本地存储加载图片
	 *
	 * @param absoluteFilePath 文件绝对路径
	 * @param imageView        图片加载显示的ImageView
	 * @param maxWidth         缩略图的最大宽带
	 * @param maxHeight        缩略图的最大高度
	 * @param loadingDrawable  正在加载状态显示的Drawable
	 * @param faildDrawable    加载失败状态显示的Drawable
	 */
	public synchronized static void loadImageFromFileAsyn(String absoluteFilePath, final ImageView imageView, int maxWidth, int maxHeight,
														  int loadingDrawable, int faildDrawable) {
		// Example: a path at 200x100 gives "<md5>-200-100", so the same file at another size is
		// cached and bound separately.
		String digest = Md5Util.MD5(absoluteFilePath) + "-" + maxWidth + "-" + maxHeight;
		// The lock makes this put exclusive with the setter's check-then-remove, which also holds
		// it.
		synchronized (imageViewBimapBinder) {
			imageViewBimapBinder.put(imageView.hashCode(), digest);
		}
		executorServicePool.submit(new Runnable() {
			@Override
			public void run() {
				boolean needToLoad = false;
				synchronized (imageViewBimapBinder) {
					String bindDigest = imageViewBimapBinder.get(imageView.hashCode());
					// If a later call has rebound the view before this task runs, the stale task
					// does nothing.
					needToLoad = digest.equals(bindDigest);
				}
				if (needToLoad) {
					loadImageFromFile(absoluteFilePath, digest, imageView, maxWidth, maxHeight, loadingDrawable, faildDrawable);
				}
			}
		});
	}

	private static void loadImageFromFile(final String absoluteFilePath, final String suggestDigest, final ImageView imageView, int maxWidth, int maxHeight,
										  int loadingDrawable, int faildDrawable) {
		// The placeholder is posted to the main thread before any decoding work.
		setDrawableResToImageView(loadingDrawable, imageView);
		// 读取图片缩略图
		boolean isThumbnail = maxWidth > 0 && maxHeight > 0;
		// 从内存中读取
		Bitmap bitmap = memoryBitmapCacher.get(suggestDigest);
		if (bitmap != null) {
			log.v("从内存中加载图片");
			safeSetBitmapToImageView(suggestDigest, bitmap, imageView);
			return;
		}
		// 从磁盘中读取
		File file = new File(absoluteFilePath);
		if (file.exists()) {
			// Thumbnails go through the sampled decode; either result is cached under the
			// size-specific key.
			bitmap = isThumbnail ? BitmapUtil.loadBitmapThumbnails(file, maxWidth, maxHeight) : BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				log.v("从磁盘中加载图片");
				memoryBitmapCacher.put(suggestDigest, bitmap);
				safeSetBitmapToImageView(suggestDigest, bitmap, imageView);
				return;
			}
		}
		// Reached when the file is missing or cannot be decoded.
		setFaildDrawableIfBound(suggestDigest, faildDrawable, imageView);
	}

	/**
	 * 加载网上图片
	 */
	public static void loadImageFromUrl(String imageUrl, final ImageView imageView) {
		// Sizes of 0 make the worker decode the image at full size.
		loadImageFromUrlAsyn(imageUrl, imageView, false, 0, 0, defaultLoadingDrawableId, defaultFaildDrawableId);
	}

	public static void loadImageFromUrl(String imageUrl, final ImageView imageView, int maxWidth, int maxHeight) {
		loadImageFromUrlAsyn(imageUrl, imageView, true, maxWidth, maxHeight, defaultLoadingDrawableId, defaultFaildDrawableId);
	}

	public static void loadImageFromUrl(String imageUrl, final ImageView imageView, int maxWidth, int maxHeight,
										int loadingDrawable, int faildDrawable) {
		loadImageFromUrlAsyn(imageUrl, imageView, true, maxWidth, maxHeight, loadingDrawable, faildDrawable);
	}

	public static void loadImageFromUrlAsyn(final String imageUrl, final ImageView imageView,
											final boolean isThumbnail, final int maxWidth, final int maxHeight,
											final int loadingDrawable, final int faildDrawable) {
		final String urlMd5 = Md5Util.MD5(imageUrl);
		// The disk file is named by the URL hash alone, so all sizes share one download. The
		// memory key adds the size. The ".img" keeps it apart from Http's temp file, which is the
		// bare hash in the same folder and is deleted after the download.
		final String suggestDigest = urlMd5 + "-" + maxWidth + "-" + maxHeight;
		// cacheDir must have been set, or building this path throws.
		final File cacheBitmapFile = new File(cacheDir.getAbsolutePath() + "/" + urlMd5 + ".img");
		synchronized (imageViewBimapBinder) {
			imageViewBimapBinder.put(imageView.hashCode(), suggestDigest);
		}
		executorServicePool.submit(new Runnable() {
			@Override
			public void run() {
				boolean needToLoad = false;
				synchronized (imageViewBimapBinder) {
					String bindDigest = imageViewBimapBinder.get(imageView.hashCode());
					needToLoad = suggestDigest.equals(bindDigest);
				}
				if (needToLoad) {
					loadImageFromUrl(imageUrl, cacheBitmapFile, suggestDigest, imageView, maxWidth, maxHeight, loadingDrawable, faildDrawable);
				}
			}
		});
	}

	/**
	 * 加载网络图片
	 */
	private static void loadImageFromUrl(final String imageUrl, final File cacheFile, final String suggestDigest, final ImageView imageView,
										 int maxWidth, int maxHeight, int loadingDrawable, int faildDrawable) {
		setDrawableResToImageView(loadingDrawable, imageView);
		// 如果正在下载则等待
		while (true) {
			boolean isDownloading;
			synchronized (downloadingUrls) {
				isDownloading = !downloadingUrls.add(imageUrl);
			}
			if (!isDownloading) {
				break;
			}
			SystemClock.sleep(500);
		}
		Bitmap bitmap = null;
		boolean isThumbnail = maxWidth > 0 && maxHeight > 0;
		// 从内存中读取
		bitmap = memoryBitmapCacher.get(suggestDigest);
		if (bitmap != null) {
			safeSetBitmapToImageView(suggestDigest, bitmap, imageView);
			// Each exit path removes the URL so threads waiting on it can proceed.
			synchronized (downloadingUrls) {
				downloadingUrls.remove(imageUrl);
			}
			return;
		}
		// 从磁盘中读取
		if (cacheFile.exists()) {
			bitmap = isThumbnail ? BitmapUtil.loadBitmapThumbnails(cacheFile, maxWidth, maxHeight) : BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			if (bitmap != null) {
				memoryBitmapCacher.put(suggestDigest, bitmap);
				safeSetBitmapToImageView(suggestDigest, bitmap, imageView);
				synchronized (downloadingUrls) {
					downloadingUrls.remove(imageUrl);
				}
				return;
			}
		}
		//从网络中加载
		boolean isSuccess = new Http().downloadToFile(imageUrl, cacheFile);
		if (isSuccess) {
			bitmap = isThumbnail ? BitmapUtil.loadBitmapThumbnails(cacheFile, maxWidth, maxHeight) : BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			if (bitmap != null) {
				memoryBitmapCacher.put(suggestDigest, bitmap);
				safeSetBitmapToImageView(suggestDigest, bitmap, imageView);
			} else
				setFaildDrawableIfBound(suggestDigest, faildDrawable, imageView);
		}

		synchronized (downloadingUrls) {
			downloadingUrls.remove(imageUrl);
		}
	}

	private static void setDrawableResToImageView(final int drawable, final ImageView imageView) {
		// ImageView calls must happen on the main thread, so the change is posted through the
		// handler made in setContext.
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (drawable > 0) {
					imageView.setImageResource(drawable);
				} else {
					//设置透明
					imageView.setImageDrawable(imageView.getResources().getDrawable(android.R.color.transparent));
				}
			}
		});
	}

	/**
	 * Shows the failure drawable only while the view is still bound to this request, so a failed
	 * older request does not cover a newer image.
	 */
	private static void setFaildDrawableIfBound(String suggestDigest, int faildDrawable, ImageView imageView) {
		synchronized (imageViewBimapBinder) {
			if (suggestDigest.equals(imageViewBimapBinder.get(imageView.hashCode())))
				setDrawableResToImageView(faildDrawable, imageView);
		}
	}

	/**
	 * 安全设置图片给ImageView
	 */
	private static void safeSetBitmapToImageView(final String suggestDigest, final Bitmap bitmap, final ImageView imageView) {
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// The check and removal run on the main thread under the same lock as the binding
				// puts, so a newer request cannot slip in between. Removing the binding means a
				// second result for the same key is ignored.
				synchronized (imageViewBimapBinder) {
					String bindDigest = imageViewBimapBinder.get(imageView.hashCode());
					if (suggestDigest.equals(bindDigest)) {
						//移除绑定
						imageViewBimapBinder.remove(imageView.hashCode());
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		});
	}

	/**
	 * 清除缓存
	 */
	public static void clearCache() {
		// Only the memory cache is emptied; downloaded files in cacheDir stay.
		memoryBitmapCacher.clear();
	}

	/**
	 * 设置缓存目录
	 */
	public static void setCacheDir(File cacheDir) {
		ImageLoader.cacheDir = cacheDir;
	}

	public static void setContext(Context context) {
		// Bound to the main looper so posted runnables run on the UI thread whatever thread calls
		// the loader.
		ImageLoader.mainThreadHandler = new Handler(context.getMainLooper());
	}

	public static void setDefaultFaildDrawableId(int defaultFaildDrawableId) {
		ImageLoader.defaultFaildDrawableId = defaultFaildDrawableId;
	}

	public static void setDefaultLoadingDrawableId(int defaultLoadingDrawableId) {
		ImageLoader.defaultLoadingDrawableId = defaultLoadingDrawableId;
	}
}
