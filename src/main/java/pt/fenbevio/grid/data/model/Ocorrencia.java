/*
 * Wrapper whose only JSON key, "ocorrencia_view", holds the nested OcorrenciaView object.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ocorrencia {

    @Expose
    @SerializedName("ocorrencia_view")
    private OcorrenciaView ocorrenciaView;

    public OcorrenciaView getOcorrenciaView() {
        return ocorrenciaView;
    }

    public void setOcorrenciaView(OcorrenciaView ocorrenciaView) {
        this.ocorrenciaView = ocorrenciaView;
    }

}
