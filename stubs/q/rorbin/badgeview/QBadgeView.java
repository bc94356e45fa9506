// Stand-in for q.rorbin.badgeview.QBadgeView (the QBadgeView badge library, not on Maven Central): only the members the app calls.
package q.rorbin.badgeview;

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
public class QBadgeView extends TextView implements Badge {

    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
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

    /** 0 hides the badge, a negative number shows a dot. */
    @Override
    public Badge setBadgeNumber(int number) {
        setText(number > 0 ? String.valueOf(number) : "");
        setVisibility(number != 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Moves the badge from the corner, in dp when isDpValue. */
    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? dp(x) : x;
        offsetY = isDpValue ? dp(y) : y;
        setTranslationX(-offsetX);
        setTranslationY(offsetY);
        return this;
    }

    /** Shows the badge over the target, inside the target's parent. */
    public Badge bindTarget(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Only a FrameLayout parent takes the badge in this stub; any other parent leaves it
        // unshown without error, whereas QBadgeView wraps the target in its own badge container
        // under any ViewGroup parent and throws when there is none.
        if (!(target.getParent() instanceof FrameLayout)) {
            return this;
        }
        FrameLayout parent = (FrameLayout) target.getParent();
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof QBadgeView) {
                parent.removeViewAt(i);
            }
        }
        parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return this;
    }
}
