// Stand-in for the badge interface of the QBadgeView badge library (not on Maven Central): only the member the app calls.
package l.a.a;

/**
 * A number badge bound to a view.
 */
public interface a_2 {

    /** Sets the number shown; 0 hides the badge. */
    a_2 b(int number);
}
