/*
 * Gson wrapper that maps the perfil object to a Perfil; it is null when the key is missing.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    @Expose
    @SerializedName("perfil")
    private Perfil perfil;

    public Perfil getPerfil() {
        return perfil;
    }
}
