/*
 * Immutable row data built by MenuPresenter.item, with the title already resolved to text and a
 * null icon for rows that have none.
 */
package com.norvofen.shearchimagereverse.manager;

import android.graphics.drawable.Drawable;

/**
 * One row of the menu screen. The icon is optional.
 */
public class MenuItem {
    private final String title;
    private final Drawable icon;
    private final MenuItemType menuType;

    public MenuItem(String title, Drawable icon, MenuItemType menuType) {
        this.title = title;
        this.icon = icon;
        this.menuType = menuType;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public MenuItemType getMenuType() {
        return menuType;
    }

    /**
     * observeMenuClicks emits these values, so taps are told apart by type.
     */
    public enum MenuItemType {
        SAY_ABOUT_APP,
        ASK_DEVELOPER,
        VERSUS_APP,
        VK_DATING_APP,
        FACE_SHERLOCK_WEB_APP,
        APPSMOTOR_FACEBOOK_GROUP,
        APPSMOTOR_INSTAGRAM
    }
}
