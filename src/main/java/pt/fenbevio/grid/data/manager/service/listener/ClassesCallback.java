/*
 * Receives Classes grouped under Integer keys in a LinkedHashMap, which keeps the groups in
 * insertion order, or an ApiException.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.core.ApiException;

public interface ClassesCallback {
    void onClassesGrouped(LinkedHashMap<Integer, ArrayList<Classes>> result);
    void onError(ApiException exc);
}
