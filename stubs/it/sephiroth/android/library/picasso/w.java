// Stand-in for the image-loading library's request (Picasso's RequestCreator): decodes the image into the view.
package it.sephiroth.android.library.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class w {
    private final Context context;
    private final Uri uri;
    private ImageView.ScaleType scaleType;
    private boolean fit;

    w(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** Centre inside the view. */
    public w a() {
        scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    /** Centre crop. */
    public w b() {
        scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    /** Decode no larger than the view needs. */
    public w c() {
        fit = true;
        return this;
    }

    public void a(ImageView view) {
        a(view, null);
    }

    public void a(ImageView view, e_2 callback) {
        Bitmap bitmap = decode(view);
        if (bitmap == null) {
            if (callback != null) callback.a();
            return;
        }
        if (scaleType != null) view.setScaleType(scaleType);
        view.setImageBitmap(bitmap);
        if (callback != null) callback.onSuccess();
    }

    private Bitmap decode(ImageView view) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (fit && view.getWidth() > 0 && view.getHeight() > 0) {
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= view.getWidth()
                        && options.outHeight / (options.inSampleSize * 2) >= view.getHeight()) {
                    options.inSampleSize *= 2;
                }
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
