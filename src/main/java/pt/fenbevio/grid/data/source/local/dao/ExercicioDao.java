/*
 * Data access for Exercicio rows, extending BaseDao: it empties the table, finds exercises by key
 * and sets check flags by id.
 */
package pt.fenbevio.grid.data.source.local.dao;

import java.util.List;

import pt.fenbevio.grid.data.model.Exercicio;

public interface ExercicioDao extends BaseDao<Exercicio> {
    void clearTable();

    /**
     * The exercises whose fkDate is key.
     */
    List<Exercicio> findByKey(String key);

    /**
     * Sets the check flag of every exercise with this id (each cached day holding it).
     */
    void updateCheck(boolean check, String id);
}
