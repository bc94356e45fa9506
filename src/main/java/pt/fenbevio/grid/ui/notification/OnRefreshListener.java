package pt.fenbevio.grid.ui.notification;

/**
 * The notification fragment acts only when isStartup is true and ignores page.
 */
public interface OnRefreshListener
{
    void onRefresh(int page, boolean isStartup);
}
