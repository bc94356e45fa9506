/*
 * Declares Perfil queries beyond BaseDao's: fetch the profile and delete all.
 */
package pt.fenbevio.grid.data.source.local.dao;

import pt.fenbevio.grid.data.model.Perfil;

public interface PerfilDao extends BaseDao<Perfil> {

    Perfil getPerfil();

    void deleteAll();

}
