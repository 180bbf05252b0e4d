// Stand-in for the image-cropping library's crop screen: writes the whole image to the destination and
// returns it as the crop result (no cropping UI).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int NONE = 0;
    public static final int SCALE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(UCrop.Options.EXTRA_TOOLBAR_TITLE));
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Read whole before writing: a second crop has the same file as source and destination.
        try {
            byte[] image;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                image = in.readAllBytes();
            }
            try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                out.write(image);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
