/*
 * Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
 */
package com.norvofen.shearchimagereverse.util;

import android.view.View;

public class ViewUtils {

    public static void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
