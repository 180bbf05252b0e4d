/*
 * Loads, rotates and saves bitmaps. Loading and saving are wrapped in deferred RxJava Observables,
 * so the work runs only on subscription, on whatever scheduler the caller chooses. Loading reads
 * the image bounds first, derives a power-of-two sample size from a requested minimum size, and
 * then decodes a scaled-down bitmap.
 */
package com.norvofen.shearchimagereverse.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

public class BitmapUtils {

	/**
	 * Returns a new bitmap drawn through a rotation matrix with filtering on. For 90 or 270
	 * degrees the width and height swap, so a 400x300 input gives 300x400; the input bitmap is not
	 * recycled here.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.setRotate(angle);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		return rotated;
	}

	/**
	 * minSize acts as the minimum width; the minimum height is derived from the image's aspect
	 * ratio.
	 */
	public static Observable<Bitmap> loadBitmap(Uri uri, Integer minSize, Context context) {
		return decodeBitmap(uri, minSize, null, context);
	}

	/**
	 * Writes into the app's internal files directory as fileName plus ".png", replacing any file
	 * with that name; write errors come out as onError instead of being thrown.
	 */
	public static Observable<File> saveBitmap(final Bitmap bitmap, final String fileName, final Context context) {
		return Observable.defer(new Callable<ObservableSource<? extends File>>() {
			@Override
			public ObservableSource<? extends File> call() throws Exception {
				File directory = context.getFilesDir();
				File file = new File(directory, fileName + ".png");

				try (OutputStream fOut = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
					fOut.close();

					return Observable.just(file);
				} catch (Exception e) {
					return Observable.error(e);
				}
			}
		});
	}

	private static Observable<Bitmap> decodeBitmap(final Uri uri, final Integer minWidth, final Integer minHeight, final Context context) {
		return Observable.defer(new Callable<ObservableSource<Bitmap>>() {
			@Override
			public ObservableSource<Bitmap> call() throws Exception {
				Integer minImgWidth = minWidth;
				Integer minImgHeight = minHeight;

				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass fills only outWidth and outHeight without allocating pixels. That
				// stream is consumed, so it is closed and a fresh one is opened for the real
				// decode.
				options.inJustDecodeBounds = true;
				InputStream bmpStream = context.getContentResolver().openInputStream(uri);
				BitmapFactory.decodeStream(bmpStream, null, options);
				if (bmpStream != null) {
					bmpStream.close();
				}

				// Fills whichever minimum is missing from the other using the source ratio: for a
				// 4000x3000 image with minimum width 1000, the ratio is 1.333 and the minimum
				// height becomes 750.
				float aspectRatio = (float) options.outWidth / (float) options.outHeight;
				if (minImgHeight == null && minImgWidth != null) {
					minImgHeight = (int) ((float) minImgWidth / aspectRatio);
				}

				if (minImgWidth == null && minImgHeight != null) {
					minImgWidth = (int) ((float) minImgHeight * aspectRatio);
				}

				if (minImgWidth == null || minImgHeight == null) {
					return null;
				}

				options.inSampleSize = calculateInSampleSize(options, minImgWidth, minImgHeight);
				options.inJustDecodeBounds = false;
				bmpStream = context.getContentResolver().openInputStream(uri);

				try {
					Bitmap bitmap = BitmapFactory.decodeStream(bmpStream, null, options);
					return	Observable.just(bitmap);
				} catch(OutOfMemoryError e) {
					return	Observable.error(e);
				} finally {
					if (bmpStream != null) {
						bmpStream.close();
					}
				}
			}
		});
	}

	/**
	 * Doubles the sample size while either halved side, divided by it, still exceeds its minimum,
	 * so both decoded sides stay at or above the minimum. For 4000x3000 with minimum 1000x750, the
	 * halves are 2000 and 1500: at 1 they exceed the minimum and at 2 they equal it, so 2 is
	 * returned and the decode is 2000x1500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int minWidth, int minHeight) {
		int origHeight = options.outHeight;
		int origWidth = options.outWidth;
		int inSampleSize = 1;

		// An image no larger than the minimum on both sides keeps a sample size of 1 and is
		// decoded at full size.
		if (origHeight > minHeight || origWidth > minWidth) {
			int halfHeight = origHeight / 2;
			int halfWidth = origWidth / 2;

			while ((halfHeight / inSampleSize) > minHeight || (halfWidth / inSampleSize) > minWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
}
