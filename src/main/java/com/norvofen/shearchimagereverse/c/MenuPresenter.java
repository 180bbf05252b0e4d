/*
 * Owns the menu's MoreAdapter, created once with the presenter, and fills it with rows; the screen
 * receives that same adapter from getMenuAdapterSource and hears row taps back through
 * observeMenuClicks. buildMenu reads ad ownership at call time, so a rebuild after a purchase
 * update from getAdsSubscription drops the promotion rows. getVersionText supplies the installed
 * version name.
 */
package com.norvofen.shearchimagereverse.c;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import io.reactivex.Observable;

import com.norvofen.shearchimagereverse.R;
import com.norvofen.shearchimagereverse.c.e.MoreAdapter;
import com.norvofen.shearchimagereverse.manager.MenuItem;
import com.norvofen.shearchimagereverse.manager.MenuItem.MenuItemType;
import com.norvofen.shearchimagereverse.manager.Singleton;
import com.norvofen.shearchimagereverse.util.BillingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the menu screen. The promotion items are left out while "disable_ads" is owned.
 */
public class MenuPresenter extends BasePresenter {
    private final Activity activity;
    /**
     * The one adapter every buildMenu fills; getMenuAdapterSource always hands out this instance.
     */
    private final MoreAdapter adapter;

    public MenuPresenter(Activity activity) {
        this.activity = activity;
        this.adapter = new MoreAdapter(activity);
    }

    @Override
    public void onCreate(Bundle arguments) {
        // Nothing to read: the menu is built when the screen subscribes to getAdsState.
    }

    public Observable<MoreAdapter> getMenuAdapterSource() {
        return Observable.just(adapter);
    }

    public Observable<MenuItemType> observeMenuClicks() {
        return adapter.getClickRelay();
    }

    public Observable<String> getVersionText() {
        try {
            // Asks about the app's own package; the checked exception is turned into an error
            // emission, so subscribers handle it in their onError.
            return Observable.just(activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return Observable.error(e);
        }
    }

    /**
     * Emits once at subscription, so the menu is built when the screen opens.
     */
    public Observable<Singleton> getAdsState() {
        return Observable.just(Singleton.INSTANCE);
    }

    public Observable<Singleton> getAdsSubscription() {
        return BillingManager.getInstance().getPurchasesObservable();
    }

    /**
     * Rows come out in a fixed order: share, write to developer, the two promotion rows when ads
     * are not disabled, web search, then the two social rows, the only ones with icons. That is
     * seven rows, or five once "disable_ads" is owned.
     */
    public void buildMenu() {
        List<MenuItem> items = new ArrayList<>();
        items.add(item(R.string.menu_share_app, null, MenuItemType.SAY_ABOUT_APP));
        items.add(item(R.string.menu_write_to_developer, null, MenuItemType.ASK_DEVELOPER));
        if (!BillingManager.getInstance().isPurchased("disable_ads")) {
            items.add(item(R.string.menu_versus_app, null, MenuItemType.VERSUS_APP));
            items.add(item(R.string.menu_dating_app, null, MenuItemType.VK_DATING_APP));
        }
        items.add(item(R.string.menu_web_search, null, MenuItemType.FACE_SHERLOCK_WEB_APP));
        items.add(item(R.string.menu_facebook_group, activity.getDrawable(R.drawable.ic_facebook),
                MenuItemType.APPSMOTOR_FACEBOOK_GROUP));
        items.add(item(R.string.menu_instagram, activity.getDrawable(R.drawable.ic_instagram),
                MenuItemType.APPSMOTOR_INSTAGRAM));
        adapter.setItems(items);
    }

    /**
     * Titles are resolved to text here, at build time.
     */
    private MenuItem item(int titleId, Drawable icon, MenuItemType type) {
        return new MenuItem(activity.getString(titleId), icon, type);
    }
}
