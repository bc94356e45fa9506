/*
 * An empty view model that ConfigsFragment obtains in onCreate; it holds no state.
 */
package pt.fenbevio.grid.ui.accesslog;

import androidx.lifecycle.ViewModel;

public class ConfigsViewModel extends ViewModel {

}
