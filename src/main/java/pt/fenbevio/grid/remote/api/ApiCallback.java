package pt.fenbevio.grid.remote.api;

import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.util.NetworkUtil;

/**
 * Base for every request in this package. Each reply or failure becomes exactly one onSuccess or
 * onError call, and that call runs on the background executor, not on the calling thread.
 */
abstract class ApiCallback<T> implements Callback<T> {

    ApiCallback() {
    }

    private ApiException defaultError() {
        return new ApiException(0);
    }

    private ApiException errorForHttpCode(int httpCode) {
        // Observar codigos possíveis
        ApiException apiException;
        // Only 401 and 403 get their own code (1), and both also log the user out when a session
        // is held (a refused login has none). Every other failing status falls back to 0.
        switch (httpCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_FORBIDDEN:
                apiException = new ApiException(1);
                if (!AuthManager.getInstance().isLoginRequired()) AuthManager.getInstance().logout();
                break;
            default:
                apiException = new ApiException(0);
        }

        return apiException;
    }

    private ApiException errorForThrowable(Throwable t) {
        ApiException apiException;

        if (t instanceof MalformedJsonException) {
            // Ocorreu um erro a serializar / deserializar o JSON
            apiException = new ApiException(3);

        } else if (t instanceof IOException) {

            // An IOException counts as "no network" (2) only when there really is no connection.
            // With a connection up, it is reported as the generic 0.
            if (NetworkUtil.isNetworkConnected()) {
                // Existe rede, mas o pedido falhou
                apiException = new ApiException(0);

            } else {
                // Não existe rede
                apiException = new ApiException(2);
            }

        } else {
            // Erro nao identificado
            apiException = new ApiException(0);
        }

        return apiException;
    }

    abstract protected void onError(ApiException apiException);

    abstract protected void onSuccess(T data);

    @Override
    public void onResponse(retrofit2.Call<T> call, Response<T> response) {

        // Devolver no thread de background
        ExecutorManager.getInstance().getBackgroundExecutor().execute(() -> {

            // A 204 passes this success check but is reported as error 4. A success with a null
            // body becomes error 0, so onSuccess never receives null.
            if (response.isSuccessful()) {
                // Resposta positiva do servidor

                if (response.code() == 204) {
                    // Sem conteudo
                    onError(new ApiException(4));

                } else if (response.body() != null) {
                    onSuccess(response.body());

                } else {
                    onError(defaultError());
                }

            } else {
                // Descartar a resposta do servidor -> erro
                onError(errorForHttpCode(response.code()));
            }
        });
    }

    @Override
    public void onFailure(retrofit2.Call<T> call, Throwable t) {
        // Logged on the thread that delivered the failure, before the hand-off to the background
        // executor.
        Timber.tag("GridApiCallback").e("onFailure() called with: call = [" + call + "], t = [" + t + "]");

        // Devolver no thread de background
        ExecutorManager.getInstance().getBackgroundExecutor().execute(() -> onError(errorForThrowable(t)));
    }
}
