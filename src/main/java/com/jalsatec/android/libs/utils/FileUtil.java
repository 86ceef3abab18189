/*
 * Helpers that check file-name characters, read a file or stream into a string, and copy an asset,
 * a file or a stream; all copying goes through copyStream. The readers and copiers other than
 * copyStream print any exception and report failure by returning null or false.
 */
package com.jalsatec.android.libs.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {


	/**
	 * 判断文件名是否合法
	 */
	public static final boolean isFileNameLegal(String fileName) {
		// Rejects any name that contains one of these nine characters; an empty name passes.
		boolean b = true;
		char arr[] = { '\\', '/', ':', '*', '?', '"', '<', 
				 '>', '|' };
		for (int loop = 0; loop < arr.length; loop++) {
			if (fileName.indexOf(arr[loop]) >= 0) {
				b = false;
				break;
			}
		}
		return b;
	}

	/**
	 * 将文件的内容以UTF-8字符串方式输出
	 */
	public static String fileToString(File inputFile) {
		return fileToString(inputFile, "UTF-8");
	}

	/**
	 * 将文件的内容以字符串方式输出
	 * 
	 * @param encode
	 *            字符串编码
	 */
	public static String fileToString(File inputFile, String encode) {
		// Returns null if the file can't be opened or decoded; the stream opened here is closed in
		// finally either way.
		String str = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(inputFile);
			str = streamToString(fis, encode);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}

	/**
	 * 将流内容按照字符串方式输出
	 */
	public static String streamToString(InputStream inputStream, String encode) {
		// The caller's stream is read to its end but not closed here; an unknown encoding leaves
		// the result null.
		String str = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			copyStream(inputStream, bos);
			str = new String(bos.toByteArray(), encode);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return str;
	}

	public static boolean copyAssetsToSdcard(Context context,
			String assetsFileName, File file) {
		InputStream in =null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetsFileName);
			
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// Any existing target is deleted before it is rewritten.
			if (file.exists()) {
				file.delete();
			}
			out = new FileOutputStream(file);
			FileUtil.copyStream(in, out);
			// The finally block still closes both streams after this return.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	public static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1 and then flushes; neither stream is
		// closed, so the caller owns both.
		byte[] buff = new byte[1024];
		int read;
		while ((read = in.read(buff)) != -1) {
			out.write(buff, 0, read);
		}
		out.flush();
	}

	public static boolean copyFile(File srcFile, File dstFile) {
		InputStream fis = null;
		OutputStream fos = null;
		try {
			if (!dstFile.getParentFile().exists()) {
				dstFile.getParentFile().mkdirs();
			}
			fis = new FileInputStream(srcFile);
			// Missing parent directories are made first, and opening the output truncates any
			// existing destination file.
			fos = new FileOutputStream(dstFile);
			copyStream(fis, fos);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
