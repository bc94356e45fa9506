/*
 * Declares the HTTP endpoints that Retrofit turns into request objects, while RemoteDataSource
 * builds the implementation and supplies every argument. Every request targets the same relative
 * path, app.php, resolved against the base URL given to Retrofit, and the operation is picked by
 * the "m" query value rather than by the path. Each method only builds a Call, and nothing is sent
 * until the caller runs execute or enqueue on it. Responses are parsed by the Gson converter into
 * the declared model types.
 */
package pt.fenbevio.grid.remote.api;

import okhttp3.MultipartBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.grid.data.model.AccessLog;
import pt.fenbevio.grid.data.model.ActivitiesResponse;
import pt.fenbevio.grid.data.model.AppConfig;
import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.data.model.ClassResponse;
import pt.fenbevio.grid.data.model.ClassesCalendarResponse;
import pt.fenbevio.grid.data.model.ClassesResponse;
import pt.fenbevio.grid.data.model.DayDetailResponse;
import pt.fenbevio.grid.data.model.Event;
import pt.fenbevio.grid.data.model.EventGroup;
import pt.fenbevio.grid.data.model.NotificationResponse;
import pt.fenbevio.grid.data.model.Ocorrencia;
import pt.fenbevio.grid.data.model.PlanResponse;
import pt.fenbevio.grid.data.model.ProfileResponse;
import pt.fenbevio.grid.data.model.ResponseAuth;
import pt.fenbevio.grid.data.model.ScheduleResponse;
import pt.fenbevio.grid.data.model.Weekplan;

/**
 * Most methods take the session token as "hash". Only login and recoverPassword go without it, and
 * login also sends no "m" value. Retrofit leaves out any query parameter whose argument is null,
 * so a null hash simply drops the key.
 */
public interface GridApi {

    /**
     * Autenticação
     */
    @GET("app.php")
    Call<ResponseAuth> login(@Query("auth") String auth, @Query("pin") String pin);

    /**
     * The "m" value here and in every method below is a plain string the compiler does not check.
     * RemoteDataSource passes a literal for each call, for example "logout" for this one.
     */
    @GET("app.php")
    Call<BaseResponse> logout(@Query("hash") String hash, @Query("m") String method);

    /**
     * The user's e-mail goes under the "auth" key, as in login.
     */
    @GET("app.php")
    Call<BaseResponse> recoverPassword(@Query("auth") String auth, @Query("m") String method);

    /**
     * Calendário
     */
    @GET("app.php")
    Call<ClassesCalendarResponse> fetchCalendar(@Query("hash") String hash, @Query("m") String method);

    /**
     * All six values travel in the URL query of a GET, so Retrofit URL-encodes them, and longer
     * text makes a longer request URL.
     */
    @GET("app.php")
    Call<BaseResponse> addEvent(@Query("hash") String hash,
                                 @Query("m") String method,
                                 @Query("data") String date,
                                 @Query("tipo") String type,
                                 @Query("text") String text,
                                 @Query("resultado") String result);

    /**
     * Only the event id and the new "resultado" value are sent. The date, type and text fields of
     * addEvent are not part of an update.
     */
    @GET("app.php")
    Call<BaseResponse> updateEvent(@Query("hash") String hash,
                                    @Query("m") String method,
                                    @Query("id") String id,
                                    @Query("resultado") String resultado);

    /**
     * The body is parsed straight into Event, with no wrapping response type, unlike most other
     * fetches here.
     */
    @GET("app.php")
    Call<Event> fetchEvent(@Query("hash") String hash, @Query("m") String method, @Query("id") String id);

    /**
     * The server's reply is read as a bare JSON array and parsed into a list of EventGroup.
     */
    @GET("app.php")
    Call<List<EventGroup>> fetchEventTypes(@Query("hash") String hash, @Query("m") String method);

    /**
     * Notificações
     */
    @GET("app.php")
    Call<NotificationResponse> fetchNotifications(@Query("hash") String hash, @Query("m") String method);

    /**
     * Shares its signature with markNotificationRead. The two differ only by the "m" value the
     * caller passes, "delnotification" here.
     */
    @GET("app.php")
    Call<BaseResponse> deleteNotification(@Query("hash") String hash, @Query("m") String method, @Query("id") String id);

    /**
     * Same query shape as deleteNotification, sent with "m" set to "readnotification" by
     * RemoteDataSource.
     */
    @GET("app.php")
    Call<BaseResponse> markNotificationRead(@Query("hash") String hash, @Query("m") String method, @Query("id") String id);

    /**
     * Aulas e Reservas
     */
    @GET("app.php")
    Call<BaseResponse> reserveClass(@Query("hash") String hash, @Query("m") String method, @Query("id") int itemId, @Query("dia") String day, @Query("cancela") int cancel);

    /**
     * Only the session token and method are sent, with no date filter.
     */
    @GET("app.php")
    Call<ClassesResponse> fetchClasses(@Query("hash") String hash, @Query("m") String method);

    /**
     * Both "dia" and "id" are needed to pick one class entry. "dia" is the same key reserveClass
     * uses for the day.
     */
    @GET("app.php")
    Call<ClassResponse> fetchClassDetail(@Query("hash") String hash, @Query("m") String method, @Query("dia") String day, @Query("id") String id);

    /**
     * Detalhe do dia
     */
    @GET("app.php")
    Call<DayDetailResponse> fetchDayDetail(@Query("hash") String hash, @Query("m") String method, @Query("day") String day);

    /**
     * Retrofit writes the boolean into the query as the text true or false.
     */
    @GET("app.php")
    Call<BaseResponse> updateDayDetailCheck(@Query("hash") String hash, @Query("m") String method, @Query("id") String id, @Query("checked") boolean checked);

    /**
     * Plano de aulas
     */
    @GET("app.php")
    Call<PlanResponse> fetchPlan(@Query("hash") String hash, @Query("m") String method);

    /**
     * Takes no plan argument, so only the session token and method reach the server.
     */
    @GET("app.php")
    Call<BaseResponse> changePlan(@Query("hash") String hash, @Query("m") String method);

    /**
     * Atividades
     */
    @GET("app.php")
    Call<ActivitiesResponse> fetchActivities(@Query("hash") String hash, @Query("m") String method);

    /**
     * Horário
     */
    @GET("app.php")
    Call<ScheduleResponse> fetchSchedule(@Query("hash") String hash, @Query("m") String method, @Query("inicio") String start, @Query("fim") String end);

    /**
     * Uses the English key "start", while fetchSchedule, fetchAbsences and fetchAccessLogs send
     * their ranges as "inicio" and "fim".
     */
    @GET("app.php")
    Call<Weekplan> fetchWeekplan(@Query("hash") String hash, @Query("m") String method, @Query("start") String start);

    /**
     * Configuração
     */
    @GET("app.php")
    Call<AppConfig> fetchAppConfig(@Query("hash") String hash, @Query("m") String method, @Query("client") String client, @Query("version") int version);

    /**
     * Perfil
     */
    @GET("app.php")
    Call<ProfileResponse> fetchProfile(@Query("hash") String hash, @Query("m") String method);

    /**
     * The new text goes under "valor". Which profile field it changes depends only on the "m"
     * value the caller passes.
     */
    @GET("app.php")
    Call<BaseResponse> updateProfileText(@Query("hash") String hash,
                                          @Query("m") String method,
                                          @Query("valor") String value);

    @Multipart
    @POST("app.php")
    Call<BaseResponse> uploadProfilePhoto(@Query("hash") String hash,
                                           @Query("m") String method,
                                           @Part MultipartBody.Part file);

    /**
     * Shares the "valor" key with updateProfileText but sends a boolean, plus the setting's name
     * under "chave".
     */
    @GET("app.php")
    Call<BaseResponse> updateNotificationSetting(@Query("hash") String hash,
                                                  @Query("m") String method,
                                                  @Query("valor") boolean allow,
                                                  @Query("chave") String key);

    /**
     * Ocorrencias
     */
    @GET("app.php")
    Call<Ocorrencia> fetchOccurrence(@Query("hash") String hash, @Query("m") String method, @Query("id") String id);

    /**
     * Takes a date range as "inicio" and "fim" and reads the reply as a bare JSON array of
     * Absence.
     */
    @GET("app.php")
    Call<List<Absence>> fetchAbsences(@Query("hash") String hash, @Query("m") String method, @Query("inicio") String start, @Query("fim") String end);

    /**
     * Same range keys as fetchAbsences, with the reply read as a bare JSON array of AccessLog.
     */
    @GET("app.php")
    Call<List<AccessLog>> fetchAccessLogs(@Query("hash") String hash, @Query("m") String method, @Query("inicio") String start, @Query("fim") String end);

    /**
     * RemoteDataSource runs this one synchronously with execute rather than enqueue.
     */
    @GET("app.php")
    Call<BaseResponse> updateFirebaseToken(@Query("hash") String hash, @Query("m") String method, @Query("firebase_token_id") String token);

    /**
     * Justification
     */
    @GET("app.php")
    Call<BaseResponse> removeJustificationDoc(@Query("hash") String hash,
                                              @Query("m") String method,
                                              @Query("dia") String date,
                                              @Query("aula") String lessonId,
                                              @Query("texto") String fileId);

    @POST("app.php")
    Call<BaseResponse> addJustification(@Query("hash") String hash,
                                         @Query("m") String method,
                                         @Query("dia") String date,
                                         @Query("id") String lessonId,
                                         @Query("texto") String text);

    /**
     * The multipart form of addJustification takes the same query values, plus one part per file
     * in the list. RemoteDataSource picks it only when at least one file is attached.
     */
    @Multipart
    @POST("app.php")
    Call<BaseResponse> addJustificationWithDocs(@Query("hash") String hash,
                                                 @Query("m") String method,
                                                 @Query("dia") String date,
                                                 @Query("id") String lessonId,
                                                 @Query("texto") String text,
                                                 @Part List<MultipartBody.Part> fileList);
}
