/*
 * Callback that receives the file a download produced.
 */
package com.jalsatec.android.libs.image;

import java.io.File;

public interface ImageDownloadCallBack {

	void onDownloadSuccess(File imageFile);

}
