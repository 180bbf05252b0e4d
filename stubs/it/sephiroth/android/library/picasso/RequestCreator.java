// Stand-in for the image-loading library's request (Picasso's RequestCreator): decodes the image into the view.
package it.sephiroth.android.library.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class RequestCreator {
    private final Context context;
    private final Uri uri;
    private ImageView.ScaleType scaleType;
    private boolean fit;

    RequestCreator(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public RequestCreator centerInside() {
        scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public RequestCreator centerCrop() {
        scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    /** Decode no larger than the view needs. */
    public RequestCreator fit() {
        fit = true;
        return this;
    }

    public void into(ImageView view) {
        into(view, null);
    }

    public void into(ImageView view, Callback callback) {
        Bitmap bitmap = decode(view);
        if (bitmap == null) {
            if (callback != null) callback.onError();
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
