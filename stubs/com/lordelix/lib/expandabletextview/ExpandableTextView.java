// Stand-in for com.lordelix.lib.expandabletextview.ExpandableTextView (not on Maven Central): a text view that shows long text cut short with a label and expands on a tap.
package com.lordelix.lib.expandabletextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text longer than TRIM_LENGTH characters is shown cut, followed by the trim label; a tap toggles
 * between the cut and the whole text. setText keeps the whole text and applies the same rule.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int TRIM_LENGTH = 120;

    private CharSequence fullText;
    private CharSequence trimLabel;
    private boolean expanded;
    private boolean updating;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            expanded = !expanded;
            refresh();
        });
    }

    /** Sets the text and the label shown after it while it is cut. */
    public void setTextWithTrimLabel(String text, String label) {
        trimLabel = label;
        setText(text);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!updating) {
            fullText = text;
        }
        super.setText(displayText(), type);
    }

    private void refresh() {
        updating = true;
        setText(fullText);
        updating = false;
    }

    private CharSequence displayText() {
        if (fullText == null || expanded || fullText.length() <= TRIM_LENGTH) {
            return fullText;
        }
        CharSequence cut = fullText.subSequence(0, TRIM_LENGTH);
        return TextUtils.isEmpty(trimLabel) ? cut + "…" : cut + "… " + trimLabel;
    }
}
