/*
 * A generic write contract: each operation has a single-item form and a list form, both for the
 * same entity type.
 */
package pt.fenbevio.grid.data.source.local.dao;

import java.util.List;

/**
 * Writes shared by every DAO: inserts replace a row with the same key, deletes match by key.
 */
public interface BaseDao<T> {
    void insert(T item);

    void insertAll(List<T> items);

    void delete(T item);

    void deleteAll(List<T> items);
}
