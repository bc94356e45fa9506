/*
 * Gson fills this user profile from JSON with name, email, phone, photo and three notification
 * flags. The id field is not exposed, so it never comes from or goes into the JSON. TABLE gives
 * the name string for this type.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Perfil {
    public static final String TABLE = "Perfil";

    /**
     * Gson builds this object through the implicit no-argument constructor, so the initializer
     * runs and a deserialized profile keeps id 1 until setId changes it.
     */
    private int id = 1;
    @Expose
    @SerializedName("nome")
    private String nome;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("telemovel")
    private String telemovel;
    /**
     * The notification flags are boxed Booleans, so a missing key gives null, which is different
     * from false, and unboxing that null into a boolean throws NullPointerException.
     */
    @Expose
    @SerializedName("notificacao1")
    private Boolean notificacao1;
    @Expose
    @SerializedName("notificacao2")
    private Boolean notificacao2;
    @Expose
    @SerializedName("notificacao3")
    private Boolean notificacao3;
    @Expose
    @SerializedName("foto")
    private String foto;

    public String getEmail() {
        return email;
    }

    public String getFoto() {
        return foto;
    }

    public int getId() { return id; }

    public String getNome() {
        return nome;
    }

    public Boolean getNotificacao1() {
        return notificacao1;
    }

    public Boolean getNotificacao2() {
        return notificacao2;
    }

    public Boolean getNotificacao3() {
        return notificacao3;
    }

    public String getTelemovel() {
        return telemovel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public void setId(int id) { this.id = id; }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNotificacao1(Boolean notificacao1) {
        this.notificacao1 = notificacao1;
    }

    public void setNotificacao2(Boolean notificacao2) {
        this.notificacao2 = notificacao2;
    }

    public void setNotificacao3(Boolean notificacao3) {
        this.notificacao3 = notificacao3;
    }

    public void setTelemovel(String telemovel) {
        this.telemovel = telemovel;
    }
}
