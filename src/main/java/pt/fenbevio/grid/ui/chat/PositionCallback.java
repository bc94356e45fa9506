/*
 * Callback interface that hands a single int position to its implementer.
 */
package pt.fenbevio.grid.ui.chat;

public interface PositionCallback {
    void onPosition(int position);
}
