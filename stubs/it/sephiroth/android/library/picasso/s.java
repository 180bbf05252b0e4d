// Stand-in for the image-loading library's entry point (Picasso): loads images from a Uri into views.
package it.sephiroth.android.library.picasso;

import android.content.Context;
import android.net.Uri;

public class s {
    private final Context context;

    private s(Context context) {
        this.context = context;
    }

    public static s a(Context context) {
        return new s(context.getApplicationContext());
    }

    public w a(Uri uri) {
        return new w(context, uri);
    }
}
