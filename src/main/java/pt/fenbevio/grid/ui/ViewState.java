/*
 * Describes a screen's load state as a Status value. Shared constants cover the common states, and
 * factories map thrown errors to a state.
 */
package pt.fenbevio.grid.ui;

import pt.fenbevio.grid.core.ApiException;

public class ViewState {

    /**
     * Shared instances. fromException returns two of them, so callers may receive the same object
     * more than once.
     */
    public static final ViewState success = new ViewState(Status.SUCCESS, "Success");
    public static final ViewState successSubmit = new ViewState(Status.SUCCESS_SUBMIT, "Success");
    public static final ViewState running = new ViewState(Status.RUNNING, "Running");
    public static final ViewState noResults = new ViewState(Status.NO_RESULTS, "No results");
    public static final ViewState noNetwork = new ViewState(Status.NO_NETWORK, "No network");

    public enum Status {
        RUNNING,
        NO_RESULTS,
        NO_NETWORK,
        FAILED,
        SUCCESS,
        SUCCESS_SUBMIT
    }

    private final Status state;

    public ViewState(Status state, String message) {
        this.state = state;
    }

    public static ViewState fromError(Throwable throwable) {
        return new ViewState(Status.FAILED, throwable.getMessage());
    }

    public static ViewState fromException(Throwable throwable) {
        // ApiException codes map to states: 2 gives the shared noNetwork, 4 gives noResults, and
        // 0, 1, 3, 10 or any other code give a new FAILED state. Any other throwable type also
        // ends as FAILED.
        if (throwable instanceof ApiException) {
            switch (((ApiException) throwable).getCode()) {
                case 0:
                case 1:
                case 3:
                case 10:
                    return new ViewState(Status.FAILED, throwable.getMessage());
                case 2:
                    return noNetwork;
                case 4:
                    return ViewState.noResults;

            }
        }

        return new ViewState(Status.FAILED, throwable.getMessage());
    }

    public Status getState() {
        return state;
    }
}
