// Stand-in for the image-loading library's load callback (Picasso's Callback).
package it.sephiroth.android.library.picasso;

public interface e_2 {
    void onSuccess();

    /** The image could not be loaded. */
    void a();
}
