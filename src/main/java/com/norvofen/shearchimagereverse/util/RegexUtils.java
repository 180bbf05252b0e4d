/*
 * Returns the whole text of the first match of a pattern in a string, or null when nothing
 * matches; the pattern is compiled anew on each call.
 */
package com.norvofen.shearchimagereverse.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

    public static String findFirstMatch(String html, String regexpr) {
        Pattern pattern = Pattern.compile(regexpr);
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            return matcher.group(0);
        }

        return null;
    }
}
