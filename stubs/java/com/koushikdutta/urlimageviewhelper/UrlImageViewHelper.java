// Stand-in for com.koushikdutta.urlimageviewhelper.UrlImageViewHelper (the overloads the app calls):
// shows the placeholder, then the URL's image; Glide downloads, decodes and caches it.
// The trailing boolean of each overload is accepted and not used.
package com.koushikdutta.urlimageviewhelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class UrlImageViewHelper {

	private UrlImageViewHelper() {
	}

	public static void setUrlDrawable(ImageView imageView, String url, int defaultResource, boolean flag) {
		// A null model makes Glide show the placeholder and cancel the view's earlier load; 0 is no placeholder.
		RequestBuilder<Drawable> request = Glide.with(imageView.getContext()).load(url == null || url.length() == 0 ? null : url);
		(defaultResource == 0 ? request : request.placeholder(defaultResource)).into(imageView);
	}

	public static void setUrlDrawable(ImageView imageView, String url, boolean flag) {
		setUrlDrawable(imageView, url, 0, flag);
	}

	public static void loadUrlDrawable(Context context, final String url, final UrlImageViewCallback callback,
			boolean flag) {
		Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				// loadedFromCache is always false, even when Glide serves a cached copy.
				callback.onLoaded(null, resource, url, false);
			}

			@Override
			public void onLoadFailed(Drawable errorDrawable) {
				callback.onLoaded(null, null, url, false);
			}

			@Override
			public void onLoadCleared(Drawable placeholder) {
			}
		});
	}
}
