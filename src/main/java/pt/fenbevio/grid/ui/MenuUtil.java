package pt.fenbevio.grid.ui;

import android.view.Menu;
import android.view.MenuItem;

import pt.fenbevio.grid.App;

public class MenuUtil {
    /**
     * Group and order are Menu.NONE, so items appear in the order they are added.
     */
    public static void addMenuItem(Menu menu, int itemId, int titleId, int iconId) {
        // A BottomNavigationView holds at most 5 items and throws on a 6th: later ones are left out.
        if (menu.size() >= 5) return;
        MenuItem item = menu.add(Menu.NONE, itemId, Menu.NONE, App.getInstance().getString(titleId));
        item.setIcon(iconId);
    }
}
