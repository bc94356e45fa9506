/*
 * Lets an object accept a DataWrapper of T through register.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.ui.common.DataWrapper;

public interface Subscribable<T> {
    void register(DataWrapper<T> dataWrapper);
}
