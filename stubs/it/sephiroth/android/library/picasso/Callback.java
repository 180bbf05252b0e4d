// Stand-in for the image-loading library's load callback (Picasso's Callback).
package it.sephiroth.android.library.picasso;

public interface Callback {
    void onSuccess();

    void onError();
}
