// Stand-in for the AWS Mobile SDK's configuration reader: loads the app's raw "awsconfiguration" JSON resource.
package com.amazonaws.mobile.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AWSConfiguration {

    private static final String DEFAULT_SECTION = "Default";

    private final JSONObject json;

    public AWSConfiguration(Context context) {
        int id = context.getResources().getIdentifier("awsconfiguration", "raw", context.getPackageName());
        if (id == 0) {
            throw new RuntimeException("Raw resource 'awsconfiguration' not found");
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new RuntimeException("Could not read awsconfiguration: " + e.getMessage(), e);
        }
    }

    /** Returns the "Default" object under the given key, or null when absent. */
    public JSONObject optJsonObject(String key) {
        JSONObject section = json.optJSONObject(key);
        if (section == null) {
            return null;
        }
        return section.optJSONObject(DEFAULT_SECTION);
    }
}
