// Stand-in for UrlImageViewHelper's com.koushikdutta.urlimageviewhelper.UrlImageViewCallback.
package com.koushikdutta.urlimageviewhelper;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface UrlImageViewCallback {
	void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}
