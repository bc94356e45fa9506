/*
 * Fixes the generic success-or-error callback's result type to Perfil.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.data.model.Perfil;

public interface ProfileCallback extends ResponseCallback<Perfil> { }
