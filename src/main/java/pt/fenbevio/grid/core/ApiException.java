/*
 * Checked exception that carries an integer code and an empty message; isNoNetwork is true only
 * when the code is 2.
 */
package pt.fenbevio.grid.core;

public class ApiException extends Exception {

    private int code;

    public ApiException(int code) {
        super("");

        this.code = code;
    }


    public int getCode() {
        return code;
    }

    public boolean isNoNetwork() {
        return 2 == this.code;
    }

}
