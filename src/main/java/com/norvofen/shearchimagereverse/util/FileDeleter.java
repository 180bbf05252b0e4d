/*
 * Deletes the file at a URI's path on a new background thread, ignoring whether deletion
 * succeeded.
 */
package com.norvofen.shearchimagereverse.util;

import android.net.Uri;

import java.io.File;

public class FileDeleter {
	
	public static void deleteFileAsync(final Uri uri) {
		(new Thread(new Runnable() {			
			@Override
			public void run() {
				File f = new File(uri.getPath());
				f.delete();
			}
		})).start();
	}
}
