/*
 * Hosts every screen in one container. On a fresh start it adds the camera screen, and later
 * screens are added on top of it with fades and a back-stack entry, so back removes them in
 * reverse order. Each attached fragment is kept through a weak reference, and activity and
 * permission results are sent to all of them, so each fragment must ignore request codes it did
 * not send. onCreate starts analytics, ads and the delay settings before setting the layout. Each
 * resume refreshes the config and the purchases.
 */
package com.norvofen.shearchimagereverse.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.manager.AdManager;
import com.norvofen.shearchimagereverse.manager.Analytics;
import com.norvofen.shearchimagereverse.manager.BackendClient;
import com.norvofen.shearchimagereverse.manager.Preferences;
import com.norvofen.shearchimagereverse.util.BillingManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Weak references let detached fragments be collected. Dead entries are skipped on each walk
     * but never removed from the list.
     */
    private List<WeakReference<Fragment>> fragments = new ArrayList<>();

    private void addCameraFragment() {
        CameraFragment fragment = new CameraFragment();

        // Added without a back-stack entry, so back from the camera screen leaves the activity.
        getFragmentManager().beginTransaction()
                .add(R.id.content_layout, fragment)
                .commit();
    }

    protected void addFragment(Fragment fragment) {
        // The four animators cover enter, exit, and the pop enter and pop exit run when back
        // undoes this transaction.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out)
                .add(R.id.content_layout, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Every screen is tracked once attached, so those restored with the saved state are too.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        fragments.add(new WeakReference(fragment));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments == null)return;
        // Every live tracked fragment receives the result, not only the one that started the
        // request.
        for (WeakReference<Fragment> reference : fragments) {
            Fragment fragment= reference.get();
            if (fragment == null) continue;

            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getApplicationContext();
        Analytics.initAnalytics(this);
        AdManager.initAds(context);
        Preferences.loadDelays(context);
        setContentView(R.layout.activity_main);
        // After a rotation or a restore, the saved screens come back by themselves.
        if (savedInstanceState == null) addCameraFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment= getVisibleFragment();
        // Only the back key is offered to the visible screen. If it returns true the press stops
        // here; otherwise the activity's default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null && fragment instanceof BaseFragmentRx) {
            if (((BaseFragmentRx) fragment).handleBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (fragments == null)return;
        for (WeakReference<Fragment> reference : fragments) {
            Fragment fragment= reference.get();
            if (fragment == null) continue;

            // Fragment.onRequestPermissionsResult exists only from API 23, so older devices pass
            // nothing on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BackendClient.fetchConfig();
        BillingManager.getInstance().refreshPurchases();
    }

    /**
     * Walks the list in attach order and keeps the last visible fragment. Example: camera
     * attached, then more, with both visible, gives the more screen. Returns null when none is
     * visible.
     */
    public Fragment getVisibleFragment() {
        Fragment visibleFragment= null;
        if (fragments != null) {
            for (WeakReference<Fragment> reference : fragments) {
                Fragment fragment= reference.get();
                if (fragment == null) continue;
                if (fragment.isVisible()) visibleFragment= fragment;
            }

        }
        return visibleFragment;
    }
}
