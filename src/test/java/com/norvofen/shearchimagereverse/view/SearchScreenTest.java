/*
 * Drives the details screen from a gallery pick through the reverse image search. It covers the
 * scaled upload, the result check against served pages, the result links, the WebView's navigation
 * and Back handling, the rewarded video before a browser opens, and the promotion row. TestSupport
 * supplies a local server whose responses per path are set in WEB_PAGES, and an upload store under
 * STORAGE. setUp empties the upload folder and tearDown empties WEB_PAGES, so each test sees only
 * its own upload and pages. search() registers the page and waits for the progress bar to go.
 */
package com.norvofen.shearchimagereverse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.TestSupport;
import com.norvofen.shearchimagereverse.manager.Preferences;
import com.norvofen.shearchimagereverse.util.ShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The details screen's jobs, from the camera screen's "use this picture".
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    /**
     * The two pages differ only by a div of class srg, which is what flips
     * ShareUtils.reverseImageSearch.
     */
    private static final String NO_RESULTS_PAGE = "<html>nothing similar</html>";
    private static final String RESULTS_PAGE = "<div class=\"srg\">similar</div>";
    private MainActivity activity;
    private View details;

    @Before
    public void setUp() {
        // Both permissions are granted before launch, so the camera screen comes up with the
        // gallery usable.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = TestSupport.launch().get();
        File[] uploads = new File(TestSupport.STORAGE, "reverse-image-search/images").listFiles();
        // listFiles returns null when the folder does not exist yet. Removing old uploads lets
        // uploadedUrl expect exactly one.
        for (File upload : uploads == null ? new File[0] : uploads) upload.delete();
    }

    @After
    public void tearDown() {
        // Pages served by path are static state, and clearing them keeps one test's responses from
        // answering the next.
        TestSupport.WEB_PAGES.clear();
    }

    /** Picks a picture in the gallery and taps "use this picture". */
    static View openDetails(Activity activity, int width, int height) throws IOException {
        // The file name is fixed, so each call overwrites the previous picture.
        File image = new File(activity.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", image);
        activity.findViewById(R.id.gallery_button).performClick();
        TestSupport.idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestSupport.idle();
        activity.findViewById(R.id.use_this_picture).performClick();
        // Runs the pending fragment transaction now, so the returned view is the details screen's
        // and not the camera's.
        activity.getFragmentManager().executePendingTransactions();
        return ((MainActivity) activity).getVisibleFragment().getView();
    }

    private void search(String googlePage) throws IOException {
        // Each entry maps a request path to a status code and a body.
        TestSupport.WEB_PAGES.put("/searchbyimage", new Object[]{200, googlePage});
        details = openDetails(activity, 1200, 900);
        // The progress bar going away marks the end of the upload and check, whether they
        // succeeded or not.
        TestSupport.waitUntil(() -> details.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    private String uploadedUrl() {
        File[] uploads = new File(TestSupport.STORAGE, "reverse-image-search/images").listFiles();
        // Exactly one upload, which the cleanup in setUp makes possible.
        assertEquals(1, uploads.length);
        // Built from the s3.endpoint system property, the folder path and the stored file's name.
        return System.getProperty("s3.endpoint") + "/reverse-image-search/images/" + uploads[0].getName();
    }

    private WebView webView() {
        return details.findViewById(R.id.web_view);
    }

    @Test
    public void searchUploadsAScaledCopyAndLoadsGoogleWhenItHasResults() throws IOException {
        TestSupport.WEB_PAGES.put("/searchbyimage", new Object[]{200, RESULTS_PAGE});
        details = openDetails(activity, 1200, 900);
        assertTrue(activity.getVisibleFragment() instanceof PhotoDetailsFragment);
        assertTrue(((ImageView) details.findViewById(R.id.photo_iv)).getDrawable() != null);
        // Checked before waiting: the progress bar is up while the upload and check run.
        assertEquals(View.VISIBLE, details.findViewById(R.id.progress_bar).getVisibility());

        TestSupport.waitUntil(() -> details.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        BufferedImage scaled = ImageIO.read(new File(activity.getFilesDir(), "scaled_image.png"));
        // 1200x900 comes out as 600x450, halved on each side with the aspect kept.
        assertEquals(600, scaled.getWidth());
        assertEquals(450, scaled.getHeight());
        // With the srg page served, Google's search by image is loaded in the WebView with the
        // uploaded file's URL.
        assertEquals("https://www.google.ru/searchbyimage?&image_url=" + uploadedUrl(),
                shadowOf(webView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, details.findViewById(R.id.web_view_container).getVisibility());
    }

    @Test
    public void failedUploadHidesTheLoadingAndShowsItsMessage() throws IOException {
        // The server is down during the search. finally brings it back even if the search throws,
        // since later tests need it.
        TestSupport.stopServer();
        try {
            search(RESULTS_PAGE);
        } finally {
            TestSupport.startServer();
        }
        // The connection's own message: refused, or the end of a kept-alive connection.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        // No page was loaded after the failure.
        assertEquals(null, shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void resultLinksOpenInTheWebViewAndTheBrowser() throws IOException {
        search(NO_RESULTS_PAGE);
        String uploaded = uploadedUrl();
        TestSupport.waitUntil(() -> details.findViewById(R.id.image_not_found_view).getVisibility() == View.GONE);
        // With the page without srg served, the search_with_face_sherlock link is visible.
        assertEquals(View.VISIBLE, details.findViewById(R.id.search_with_face_sherlock).getVisibility());

        details.findViewById(R.id.search_image_in_yandex_tv).performClick();
        // The expected URL is built with Uri.Builder, just as the link's own parameters are, so
        // the encoding matches.
        assertEquals(Uri.parse("https://yandex.com/images/touch/search").buildUpon()
                        .appendQueryParameter("url", uploaded).appendQueryParameter("rpt", "imageview")
                        .appendQueryParameter("img_type", "similar").build().toString(),
                shadowOf(webView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, details.findViewById(R.id.web_view_container).getVisibility());

        details.findViewById(R.id.search_with_face_sherlock).performClick();
        // This link opens an external browser instead, with the encoded upload URL as its
        // image_url.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://facesherlock.com/?image_url=" + Uri.encode(uploaded), browser.getDataString());

        // Robolectric lays no WebView out: it stays at the top of its parent. Scroll away from there first.
        details.findViewById(R.id.scroll_view_for_web_view).scrollTo(0, 200);
        details.findViewById(R.id.image_found_expand_iv).performClick();
        // The expand tap scrolls until the WebView's top is at the top of the scroll view.
        TestSupport.waitUntil(() -> details.findViewById(R.id.scroll_view_for_web_view).getScrollY() == webView().getTop());
    }

    @Test
    public void webViewNavigationAndBackSteps() throws IOException {
        search(NO_RESULTS_PAGE);
        details.findViewById(R.id.search_image_in_yandex_tv).performClick();
        WebView webView = webView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View back = details.findViewById(R.id.go_back_web_view_button);
        View forward = details.findViewById(R.id.go_forward_web_view_button);
        // History entries are pushed by hand and onPageFinished is called directly; the buttons
        // follow the history after each finished page.
        shadowOf(webView).pushEntryToHistory("https://yandex.com/1");
        client.onPageFinished(webView, "https://yandex.com/1");
        // One entry: there is nothing to go back to.
        assertFalse(back.isEnabled());
        client.shouldOverrideUrlLoading(webView, "https://yandex.com/2");
        assertEquals("https://yandex.com/2", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory("https://yandex.com/2");
        client.onPageFinished(webView, "https://yandex.com/2");
        // Two entries: back is possible, forward is not.
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());

        details.findViewById(R.id.refresh_web_view_button).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        back.performClick();
        client.onPageFinished(webView, "https://yandex.com/1");
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
        forward.performClick();
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());

        // Device Back: a step back in the history, then the WebView closes, then the screen is left.
        pressBack();
        // Two goBack calls: one from the back button above and one from this Back press.
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        // With the history at its start, the next Back closes the WebView and shows
        // image_not_found_view while staying on the details screen.
        pressBack();
        assertEquals(View.GONE, details.findViewById(R.id.web_view_container).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.image_not_found_view).getVisibility());
        assertTrue(activity.getVisibleFragment() instanceof PhotoDetailsFragment);
        pressBack();
        TestSupport.waitUntil(() -> activity.getVisibleFragment() instanceof CameraFragment);
    }

    @Test
    public void backButtonClosesTheWebViewFirst() throws IOException {
        search(NO_RESULTS_PAGE);
        details.findViewById(R.id.search_image_in_yandex_tv).performClick();
        // The screen's back button closes an open WebView before it leaves the screen.
        details.findViewById(R.id.back_button).performClick();
        TestSupport.idle();
        assertEquals(View.GONE, details.findViewById(R.id.web_view_container).getVisibility());
        assertTrue(activity.getVisibleFragment() instanceof PhotoDetailsFragment);
        details.findViewById(R.id.back_button).performClick();
        TestSupport.waitUntil(() -> activity.getVisibleFragment() instanceof CameraFragment);
    }

    @Test
    public void openInBrowserPlaysTheDueVideoFirstAndAdvancesItsCountdownOnce() throws IOException {
        search(RESULTS_PAGE);
        String googleUrl = "https://www.google.ru/searchbyimage?&image_url=" + uploadedUrl();
        // Due before the first tap; the loop then taps twice.
        assertTrue(Preferences.isRewardedVideoDue());
        for (int tap = 0; tap < 2; tap++) {
            // Each tap starts the browser with the Google URL. Only the first finds the video due,
            // so the countdown advances once.
            details.findViewById(R.id.open_link_in_browser_button).performClick();
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(googleUrl, browser.getDataString());
            // The config's interval is 1: a second advance would make the video due again.
            assertFalse(Preferences.isRewardedVideoDue());
        }
    }

    @Test
    public void datingPromotionOpensItsStoreLinkAndIsLogged() throws IOException {
        // No search page is served here, since only the promotion row is tapped.
        details = openDetails(activity, 40, 30);
        details.findViewById(R.id.vk_dating_view).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promo", store.getDataString());
        // The tap is also logged under the Analytics tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(log -> log.msg.equals("photo_details_promo_app_tapped")));
    }

    /** The check behind the two kinds of links: Google's redirect page is followed; an error page means results. */
    @Test
    public void reverseSearchCheckFollowsGooglesRedirect() {
        String image = "http://localhost/image.png";
        TestSupport.WEB_PAGES.put("/searchbyimage",
                new Object[]{302, "<A HREF=\"https://www.google.ru/search?tbs=sbi:1\">here</A>"});
        TestSupport.WEB_PAGES.put("/search", new Object[]{200, NO_RESULTS_PAGE});
        // The link in the 302 body is followed to /search, and a page without the srg div gives
        // true.
        assertTrue(ShareUtils.reverseImageSearch(image));
        TestSupport.WEB_PAGES.put("/search", new Object[]{200, RESULTS_PAGE});
        // With the srg div in the followed page, the result is false.
        assertFalse(ShareUtils.reverseImageSearch(image));
        TestSupport.WEB_PAGES.put("/searchbyimage", new Object[]{404, NO_RESULTS_PAGE});
        // A 404 from /searchbyimage also gives false.
        assertFalse(ShareUtils.reverseImageSearch(image));
    }

    private void pressBack() {
        TestSupport.pressBack(activity);
    }
}
