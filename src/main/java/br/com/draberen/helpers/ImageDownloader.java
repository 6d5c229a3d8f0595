package br.com.draberen.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import br.com.draberen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageDownloader {

	/**
	 * A non-null background makes a bound image sit on a black background.
	 */
	public abstract static class ParamsAndAbstractions {
		Drawable background;

		public ParamsAndAbstractions(Drawable background) {
			this.background = background;
		}

		public ParamsAndAbstractions() {
		}

		/**
		 * Runs after any load without error, even when a newer loader has taken over the view.
		 */
		public void onPostExecuteAction(ImageView imageView) {

		}

		/**
		 * Names the cache file under the activity's cache directory, so each URL needs a stable
		 * name.
		 */
		public abstract String generateFileName(String url);
	}

	private ParamsAndAbstractions paramsAndAbstractions;
	private WeakReference<Activity> activityRef;

	public ImageDownloader(Activity activity,
			ParamsAndAbstractions paramsAndAbstractions) {
		super();
		this.activityRef = new WeakReference<Activity>(activity);
		this.paramsAndAbstractions = paramsAndAbstractions;
	}

	/**
	 * Loads the specified image asynchronously, from the cache or from the
	 * Internet, and binds it to the provided ImageView. A placeholder is shown
	 * while loading; if an error occurs the ImageView is left unchanged.
	 * 
	 * @param url
	 *            The URL of the image to download.
	 * @param imageView
	 *            The ImageView to bind the downloaded image to.
	 */
	public void download(String url, ImageView imageView) {
		// A false result means the same URL is already loading into this view, so nothing new
		// starts.
		if (cancelPotentialDownload(url, imageView)) {
			ImageLoader loader = new ImageLoader(imageView);
			DownloadedDrawable downloadedDrawable = new DownloadedDrawable(
					loader);
			// The placeholder goes in before execute so a later call can find and cancel this
			// loader through the view.
			imageView.setImageDrawable(downloadedDrawable);
			loader.execute(url);
		}
	}

	/**
	 * Returns true if the current download has been canceled or if there was no
	 * download in progress on this image view. Returns false if the download in
	 * progress deals with the same url. The download is not stopped in that
	 * case.
	 */
	private static boolean cancelPotentialDownload(String url,
			ImageView imageView) {
		ImageLoader currentLoader = getImageLoader(imageView);
		if (currentLoader != null) {
			String currentUrl = currentLoader.url;
			// url is only set once doInBackground starts, so a loader still queued is cancelled
			// even for the same URL.
			if ((currentUrl == null) || (!url.equals(currentUrl))) {
				currentLoader.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Placeholder showing the logo; it holds its loader weakly so the view does not keep the task
	 * alive.
	 */
	class DownloadedDrawable extends BitmapDrawable {
		private final WeakReference<ImageLoader> imageLoader;

		public DownloadedDrawable(ImageLoader imageLoader) {
			super(BitmapFactory.decodeResource(
					activityRef.get().getResources(),
					R.drawable.logo_preta_3_gray_reduz));
			this.imageLoader = new WeakReference<ImageLoader>(imageLoader);
		}

		public ImageLoader getImageLoader() {
			return imageLoader.get();
		}
	}

	/**
	 * Returns the ImageLoader associated with a given imageView.
	 */
	public static ImageLoader getImageLoader(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				return downloadedDrawable.getImageLoader();
			}
		}
		return null;
	}

	private class ImageLoader extends AsyncTask<String, Integer, Drawable> {
		private final static String TAG = "IMAGE_LOADER";
		private final WeakReference<ImageView> viewReference;
		private String url = null;
		private boolean hasError = false;

		public ImageLoader(ImageView imageView) {
			viewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Drawable doInBackground(String... params) {
			this.url = params[0];
			String fileName = paramsAndAbstractions.generateFileName(this.url);
			Drawable ret = null;
			InputStream is = null;
			// Held for this load; the activity may already be gone, and then nothing is loaded.
			Activity activity = activityRef.get();
			if (activity == null) {
				hasError = true;
				return null;
			}
			try {
				File cached = new File(activity.getCacheDir(),
						fileName);
				// A cache file that fails to decode leaves ret null and falls through to the
				// network.
				if (cached.exists()) {
					is = new FileInputStream(cached);
					ret = Drawable.createFromStream(is, "src");
				}
			} catch (IOException ioe) {
				Log.e(TAG,
						"IOException ao obter o Bitmap do cache: "
								+ ioe.toString());
				hasError = true;
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException ioe) {
						Log.e(TAG,
								"IOException ao fechar o InputStream usado para obter o Bitmap do cache: "
										+ ioe.toString());
					}
			}
			if (ret == null) {
				is = null;
				try {
					URL inputURL = new URL(this.url);
					is = inputURL.openConnection().getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					if (bitmap == null)
						throw new IOException("conteúdo não é uma imagem: " + this.url);
					ret = new BitmapDrawable(bitmap);
					// A failed cache read above no longer counts once the image came from the web.
					hasError = false;

					//tentativa de salvar a imagem baixada em cache
					final File cached = new File(activity
							.getCacheDir(), fileName);
					// executa o salvamento da imagem em outra thread
					new AsyncTask<Object, Object, Object>() {
						private static final String TAG = "SAVE_YOUTUBE_THUMBNAIL_ASYNC_TASK";

						// Caches the bitmap on a separate task so the drawable is returned without
						// waiting for the write.
						@Override
						protected Object doInBackground(Object... params) {
							FileOutputStream imageos = null;
							try {
								imageos = new FileOutputStream(cached);
								// PNG is lossless, so the quality value of 100 has no effect.
								bitmap.compress(Bitmap.CompressFormat.PNG, 100,
										imageos);
							} catch (FileNotFoundException fnfe) {
								Log.e(TAG,
										"FileNotFoundException ao gravar imagem do Youtube no cache: "
												+ fnfe.toString());
							} catch (Exception ex) {
								Log.e(TAG,
										"FileNotFoundException ao gravar imagem do Youtube no cache: "
												+ ex.toString());
							} finally {
								if (imageos != null)
									try {
										imageos.close();
									} catch (IOException ioe) {
										Log.e(TAG,
												"IOException ao gravar imagem do Youtube no cache: "
														+ ioe.toString());
									}
							}
							return null;
						}
					}.execute((Object) null);
					//acabou a tentativa de salvar em cache
				} catch (IOException ioe) {
					// On network failure ret is the logo, but hasError stops onPostExecute from
					// binding it.
					ret = new BitmapDrawable(
							BitmapFactory.decodeResource(
									activity.getResources(),
									R.drawable.logo_preta_3_gray_reduz));
					Log.e(TAG,
							"IOException ao obter imagem do Youtube da Web: "
									+ ioe.toString());
					hasError = true;
				} finally {
					if (is != null)
						try {
							is.close();
						} catch (IOException ioe2) {
							Log.e(TAG,
									"IOException ao fechar o InputStream usado para obter imagem do Youtube da Web: "
											+ ioe2.toString());
						}
				}
			}
			return ret;
		}

		// Once the image is processed, associates it to the imageView
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Drawable drawable) {
			// A cancelled loader must not touch a view that another download now owns.
			if (isCancelled()) {
				return;
			}

			if (viewReference != null) {
				ImageView imageView = viewReference.get();
				if (imageView != null) {
					int sdk = Build.VERSION.SDK_INT;
					if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
						// The background is cleared even on error; setBackground exists only from
						// JELLY_BEAN, hence the branch.
						imageView.setBackground(null);
					} else {
						imageView.setBackgroundDrawable(null);
					}
					if (!hasError) {
						ImageLoader currentLoader = getImageLoader(imageView);
						// Binds only if this loader is still the one in the view's placeholder, so
						// a reused view never shows an older image.
						if (this == currentLoader) {
							imageView.setImageDrawable(drawable);
							if (paramsAndAbstractions.background != null) {
								ColorDrawable newBackground = new ColorDrawable(
										(Color.BLACK));
								if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
									imageView.setBackground(newBackground);
								} else {
									imageView
											.setBackgroundDrawable(newBackground);
								}
							}
						}
						paramsAndAbstractions
								.onPostExecuteAction(imageView);
					}
				}
			}
		}

	}

	public void hideSpinner() {
		View spinner = activityRef.get()
				.findViewById(R.id.loadMoreSpinner);
		if (spinner != null)
			spinner.setVisibility(View.GONE);
	}
}
