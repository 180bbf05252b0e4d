/*
 * Opens web links and a social profile through ACTION_VIEW intents, either catching or checking in
 * advance the case where no installed app can handle them.
 */
package com.norvofen.shearchimagereverse.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.norvofen.shearchimagereverse.R;

import java.util.List;

public class IntentUtils {	
		
	/**
	 * Returns false when activity is null or no app handles the link, and true once the activity
	 * has started; the error toast appears only when emitError is set.
	 */
	public static boolean openUrlIntent(Activity activity, String url, boolean emitError) {
        if (activity != null) {
            try {
                activity.startActivity(createViewIntent(url));
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                if (emitError) {
                    ToastUtils.showErrorToast(activity, activity.getString(R.string.no_such_app));
                }
                return false;
            }
        }

        return activity != null;
	}

    public static boolean openUrl(Activity activity, String url) {
        return openUrlIntent(activity, url, true);
    }

    private static Intent createViewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
    }

    /**
     * Tries the Instagram app first by pinning the intent to its package with the "_u/" profile
     * path; isIntentHandled decides whether that app is present.
     */
    public static void openInstagramProfile(Activity activity,  String nickname) {
        Uri uri = Uri.parse("http://instagram.com/_u/" + nickname);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        
        likeIng.setPackage("com.instagram.android");
        
        if (isIntentHandled(activity, likeIng)) {
        	activity.startActivity(likeIng);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,  
            						Uri.parse("http://instagram.com/" + nickname)));
        }
	}
		
	/**
	 * MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which are
	 * the ones startActivity can reach with an implicit intent.
	 */
	private static boolean isIntentHandled(Context activity, Intent intent) {
	    PackageManager packageManager = activity.getPackageManager();
	    List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
	                                        PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}
}
