/*
 * Null-safe emptiness checks for lists and maps that treat null as empty, so callers can test once
 * before iterating.
 */
package pt.fenbevio.grid.util;

import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
