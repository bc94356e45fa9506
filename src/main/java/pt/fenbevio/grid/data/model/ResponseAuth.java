/*
 * Gson model of the login reply, holding status and hash as strings. Nothing here checks status,
 * so callers decide from it whether hash is usable.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login call (app.php?auth=..&pin=..): the session hash for later calls.
 */
public class ResponseAuth {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("hash")
    private String hash;

    public String getStatus() {
        return status;
    }

    public String getHash() {
        return hash;
    }
}
