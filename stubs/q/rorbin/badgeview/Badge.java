// Stand-in for q.rorbin.badgeview.Badge (the QBadgeView badge library, not on Maven Central): only the member the app calls.
package q.rorbin.badgeview;

/**
 * A number badge bound to a view.
 */
public interface Badge {

    /** Sets the number shown; 0 hides the badge. */
    Badge setBadgeNumber(int number);
}
