/*
 * Groups intents for feedback mail, sharing, rating and opening links, plus a blocking HTTP check
 * of whether a reverse image search returns any results. The search check fetches the result page
 * with HttpURLConnection, follows one link found in the body when the status is 302, and counts
 * class="srg" markers with a regular expression. Activity launches catch ActivityNotFoundException
 * and show a toast, except rateApp, which retries with the store web page instead.
 */
package com.norvofen.shearchimagereverse.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norvofen.shearchimagereverse.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareUtils {
	
	/**
	 * Opens an email app addressed to the feedback address with a localized subject and an empty
	 * body.
	 */
	public static void sendFeedback(Context context) {
		sendEmail(
			context,
			"feedback@mail.example", 
			context.getString(R.string.write_to_developer), 
			null
		);
	}
	
	/**
	 * Returns true only when a page was fetched and holds no class="srg" marker. An empty URL, a
	 * failed fetch, or any status other than up to 200 or 302 gives false. Performs network I/O on
	 * the calling thread, so it must not run on the Android main thread.
	 */
	public static boolean reverseImageSearch(final String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {

            // imageUrl is appended as given after image_url=.
            String googleUrl = "https://www.google.ru/searchbyimage?&image_url=" + imageUrl;
            HttpResult postResponse = fetchResponse(googleUrl);
            if (postResponse == null) {
                return false;
            }

            // Any status at or below 200 means the body itself is the result page.
            if (postResponse.statusCode <= 200) {
                return hasNoResults(postResponse.getBody());
            } else if (postResponse.statusCode == 302) {
                // For a 302, the body is searched for a link, and that page is fetched and checked
                // in its place.
                String headers = postResponse.getBody();
                // The match stays on one line because '.' excludes line breaks, but .+ is greedy
                // and runs to the last quote-bracket on that line; the two replace calls then
                // strip the tag so only the link remains.
                String redirectLink = RegexUtils.findFirstMatch(headers, "<A HREF=\".+\">");
                if (redirectLink != null) {
                    redirectLink = redirectLink.replace("<A HREF=\"", "").replace("\">", "");
                    String pageBody = fetchPageBody(redirectLink);

                    return hasNoResults(pageBody);
                }
            }
        }

        return false;
    }

    private static Intent createViewIntent(String url) {
		return new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
	}

    private static String fetchPageBody(String requestUrl) {
        HttpResult response = fetchResponse(requestUrl);
        return response == null ? null : response.getBody();
    }

    /**
     * Returns null on an IOException or a status of 400 or more; otherwise it returns the status
     * and the body, with each line ending in a newline. The connection is always disconnected.
     */
    private static HttpResult fetchResponse(String requestUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            int statusCode = connection.getResponseCode();
            if (statusCode >= 400) {
                return null;
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();

            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                sb.append(inputLine).append("\n");
            }
            in.close();

            String body = sb.toString();

            return new HttpResult(statusCode, body);

        } catch (IOException ex) {
            Logger.getLogger(ShareUtils.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    Logger.getLogger(ShareUtils.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return null;
    }
	
	/**
	 * ACTION_SENDTO with a mailto URI limits the choice to email apps; if none is installed, a
	 * toast is shown.
	 */
	private static void sendEmail(
            Context context,
            final String emailName,
            final String theme,
            String text
    ) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, theme);
		intent.putExtra(Intent.EXTRA_TEXT, text != null ? text : "");
		intent.setData(Uri.parse("mailto:" + emailName));
		// Needed because context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException ex) {
			ToastUtils.showErrorToast(context, R.string.no_email_clients);
		}
	}
	
	/**
	 * Shares a localized message followed by the store link, offered through a chooser.
	 */
	public static void shareApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.maybe_you_like_this) 
				+ " " + getStoreUrl(activity));
		
		try {
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.choose_app)));
		} catch (android.content.ActivityNotFoundException ex) {
			ex.printStackTrace();
			ToastUtils.showErrorToast(activity, activity.getString(R.string.no_such_app));
		}
	}
	
	/**
	 * Tries the market scheme first and, when no app handles it, opens the store web page instead.
	 */
	public static void rateApp(Activity activity) {
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		
		int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | 
					Intent.FLAG_ACTIVITY_MULTIPLE_TASK;		
		goToMarket.addFlags(flags);
		
		try {
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			activity.startActivity(
				new Intent(
					Intent.ACTION_VIEW, Uri.parse(getStoreUrl(activity))
				)
			);
		}
	}
	
	/**
	 * Same as IntentUtils.openUrl, except that activity must be non-null.
	 */
	public static boolean openUrl(Activity activity, String url) {
		try {
			activity.startActivity(createViewIntent(url));
			return true;
		} catch (android.content.ActivityNotFoundException ex) {
			ex.printStackTrace();
			ToastUtils.showErrorToast(activity, activity.getString(R.string.no_such_app));
			return false;
		}
	}
	
	/**
	 * Counts the class="srg" markers: a body with three gives false, a body with none gives true,
	 * and a null body gives false.
	 */
	private static boolean hasNoResults(String body) {
		int cnt = 0;
		if (body != null) {
			Pattern pattern = Pattern.compile("class=\"srg\"");
            Matcher matcher = pattern.matcher(body);
            while (matcher.find()) {
            	cnt++;
            }
		}
		return body != null && cnt == 0;
	}

	private static String getStoreUrl(Activity activity) {
		return "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
	}

	/**
	 * Pairs the status code with the full body text so callers can branch on either.
	 */
	private static class HttpResult {
        private int statusCode;
        private String body;

        HttpResult(int statusCode, String body) {
            super();
            this.statusCode = statusCode;
            this.body = body;
        }

        String getBody() {
            return this.body;
        }
    }
}
