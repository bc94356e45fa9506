/*
 * Gson fills one plan week from JSON with the "inicio" and "fim" strings. The planId,
 * startTimestamp and endTimestamp fields are not exposed and are set by callers. equals and
 * hashCode cover the same seven fields, so two weeks with equal data and equal timestamps count as
 * one item in hash-based collections.
 */
package pt.fenbevio.grid.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanWeek {
    public static final String TABLE = "PlanWeek";
    /**
     * INICIO and FIM match the JSON keys of the inicio and fim fields.
     */
    public static final String INICIO = "inicio";
    public static final String FIM = "fim";

    /**
     * planId starts at 1 when Gson builds the object through the implicit constructor, and the
     * JSON cannot change it.
     */
    private int planId = 1;
    @Expose
    @SerializedName("designacao")
    private String designacao;
    @Expose
    @SerializedName("valor")
    private String valor;
    @Expose
    @SerializedName("inicio")
    private String inicio;
    @Expose
    @SerializedName("fim")
    private String fim;

    /**
     * The start and end timestamps are not exposed; they stay 0 until their setters are called.
     */
    private long startTimestamp;

    private long endTimestamp;

    public String getDesignacao() {
        return designacao;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public String getFim() {
        return fim;
    }

    public String getInicio() {
        return inicio;
    }

    public int getPlanId() {
        return planId;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public String getValor() {
        return valor;
    }

    @Override
    public boolean equals(Object o) {
        // The exact class check means a subclass instance is never equal to a PlanWeek, which
        // keeps equals symmetric.
        if (this == o) return true;
        if (o == null || PlanWeek.class != o.getClass()) return false;
        PlanWeek planWeek = (PlanWeek) o;
        // The cheap primitive fields are compared first; the null-safe String checks follow.
        if (planId != planWeek.planId) return false;
        if (startTimestamp != planWeek.startTimestamp) return false;
        if (endTimestamp != planWeek.endTimestamp) return false;
        if (valor != null ? !valor.equals(planWeek.valor) : planWeek.valor != null)
            return false;
        if (designacao != null ? !designacao.equals(planWeek.designacao) : planWeek.designacao != null)
            return false;
        // inicio and fim are compared without a null check, so this object must have both set, or
        // equals throws NullPointerException.
        if (!inicio.equals(planWeek.inicio)) return false;
        return fim.equals(planWeek.fim);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running result by 31 and adds the next field's hash, with null
        // Strings counted as 0; inicio and fim are again assumed non-null.
        int result = planId;
        result = 31 * result + (valor != null ? valor.hashCode() : 0);
        result = 31 * result + (designacao != null ? designacao.hashCode() : 0);
        result = 31 * result + inicio.hashCode();
        result = 31 * result + fim.hashCode();
        // A long is folded to an int by XOR of its high and low 32 bits; for example 0x100000001
        // gives 1 XOR 1, which is 0.
        result = 31 * result + (int) (startTimestamp ^ (startTimestamp >>> 32));
        result = 31 * result + (int) (endTimestamp ^ (endTimestamp >>> 32));
        return result;
    }

    public void setDesignacao(String designacao) {
        this.designacao = designacao;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setFim(String fim) {
        this.fim = fim;
    }

    public void setInicio(String inicio) {
        this.inicio = inicio;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
