/*
 * Converts HTML strings to styled text, picking the Html.fromHtml overload by Android version. It
 * either sets the result on a TextView or hides the view when the input is empty.
 */
package pt.fenbevio.grid.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import pt.fenbevio.grid.App;

public class HtmlUtil {
    public static Spanned fromHtml(String html) {
        // The flag-taking overload exists from API 24 (N). Older versions use the legacy
        // single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static Spanned fromHtmlOrEmpty(String html) {
        // Null becomes empty text instead of being passed to Html.fromHtml.
        if (html == null) html = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Uses a different flag from fromHtml, so block spacing in the result can differ
            // between the two methods.
            return Html.fromHtml(html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static void setHtmlOrHide(TextView textView, String html) {
        if (TextUtils.isEmpty(html)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(fromHtml(html));
        }
    }

    public static void setFormattedHtml(TextView textView, String html, int formatRes) {
        if (TextUtils.isEmpty(html)) {
            textView.setVisibility(View.GONE);
        } else {
            // The raw HTML is inserted into the format string resource first, and the combined
            // result is then parsed. This lets the resource add markup around the value.
            textView.setText(fromHtml(App.getInstance().getString(formatRes, html)));
        }
    }
}
