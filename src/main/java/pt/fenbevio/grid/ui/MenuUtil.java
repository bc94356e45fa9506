/*
 * Adds an item with the given id, a title resolved from the application's string resources, and an
 * icon to a menu. The item has no group and no ordering category.
 */
package pt.fenbevio.grid.ui;

import android.view.Menu;
import android.view.MenuItem;

import pt.fenbevio.grid.App;

public class MenuUtil {
    public static void addMenuItem(Menu menu, int itemId, int titleId, int iconId) {
        MenuItem item = menu.add(Menu.NONE, itemId, Menu.NONE, App.getInstance().getString(titleId));
        item.setIcon(iconId);
    }
}
