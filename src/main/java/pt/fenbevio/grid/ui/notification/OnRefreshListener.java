package pt.fenbevio.grid.ui.notification;

/**
 * The notification fragment acts only when isNew is true and ignores unreadCount.
 */
public interface OnRefreshListener
{
    void onRefresh(int unreadCount, boolean isNew);
}
