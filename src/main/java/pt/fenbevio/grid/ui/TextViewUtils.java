/*
 * Helpers that either fill a TextView or hide it when the given string is null or empty.
 */
package pt.fenbevio.grid.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import pt.fenbevio.grid.util.HtmlUtil;

public class TextViewUtils {
    public static void setHtmlText(TextView textView, String html) {
        HtmlUtil.setHtmlOrHide(textView, html);
    }

    /**
     * An empty string only sets GONE. A view hidden earlier is not made visible again by a later
     * non-empty text.
     */
    public static void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }
}
