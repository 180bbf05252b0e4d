// Stand-in for the image-loading library's entry point (Picasso): loads images from a Uri into views.
package it.sephiroth.android.library.picasso;

import android.content.Context;
import android.net.Uri;

public class Picasso {
    private final Context context;

    private Picasso(Context context) {
        this.context = context;
    }

    public static Picasso with(Context context) {
        return new Picasso(context.getApplicationContext());
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(context, uri);
    }
}
