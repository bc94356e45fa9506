// Stand-in for QBadgeView of the QBadgeView badge library (not on Maven Central): only the members the app calls.
package l.a.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red round badge with a number, drawn over the top end corner of its target. It is added to the
 * target's parent, which replaces a badge bound there before.
 */
public class e_2 extends TextView implements a_2 {

    private float offsetX;
    private float offsetY;

    public e_2(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        setVisibility(View.GONE);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** setBadgeNumber: 0 hides the badge, a negative number shows a dot. */
    @Override
    public a_2 b(int number) {
        setText(number > 0 ? String.valueOf(number) : "");
        setVisibility(number != 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    /** setGravityOffset: moves the badge from the corner, in dp when isDpValue. */
    public a_2 c(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? dp(x) : x;
        offsetY = isDpValue ? dp(y) : y;
        setTranslationX(-offsetX);
        setTranslationY(offsetY);
        return this;
    }

    /** bindTarget: shows the badge over the target, inside the target's parent. */
    public a_2 a(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (!(target.getParent() instanceof FrameLayout)) {
            return this;
        }
        FrameLayout parent = (FrameLayout) target.getParent();
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof e_2) {
                parent.removeViewAt(i);
            }
        }
        parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return this;
    }
}
