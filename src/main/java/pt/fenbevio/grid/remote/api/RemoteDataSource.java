/*
 * Wraps GridApi in one lazily built shared instance and turns each request's outcome into
 * callbacks for the app's data layer. Each asynchronous method enqueues a Call with an
 * ApiCallback, whose onSuccess or onError runs on the background executor. Most results are then
 * wrapped in a DataWrapper and handed to a Subscribable, while login, password recovery, photo
 * upload and app configuration report through their own listener types. Many BaseResponse requests
 * share the private enqueue helper. Three fetches check the network first and register an error at
 * once without sending anything. The token update is sent synchronously and its result only
 * logged.
 */
package pt.fenbevio.grid.remote.api;

import android.net.Uri;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.app.ConfigManager;
import pt.fenbevio.grid.data.manager.service.listener.AuthCallback;
import pt.fenbevio.grid.data.manager.service.listener.CompletionCallback;
import pt.fenbevio.grid.data.manager.service.listener.ConfigCallback;
import pt.fenbevio.grid.data.manager.service.listener.Subscribable;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.grid.data.model.AccessLog;
import pt.fenbevio.grid.data.model.ActivitiesResponse;
import pt.fenbevio.grid.data.model.AppConfig;
import pt.fenbevio.grid.data.model.BaseResponse;
import pt.fenbevio.grid.data.model.ClassResponse;
import pt.fenbevio.grid.data.model.ClassesCalendarResponse;
import pt.fenbevio.grid.data.model.ClassesResponse;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.DayDetailResponse;
import pt.fenbevio.grid.data.model.Event;
import pt.fenbevio.grid.data.model.EventGroup;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.data.model.NotificationResponse;
import pt.fenbevio.grid.data.model.Ocorrencia;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.model.PlanResponse;
import pt.fenbevio.grid.data.model.ProfileFieldWrapper;
import pt.fenbevio.grid.data.model.ProfileResponse;
import pt.fenbevio.grid.data.model.ResponseAuth;
import pt.fenbevio.grid.data.model.ScheduleResponse;
import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.grid.files.UriPathResolver;
import pt.fenbevio.grid.ui.common.DataWrapper;
import pt.fenbevio.grid.util.FileUtils;
import pt.fenbevio.grid.util.NetworkUtil;
import timber.log.Timber;

/**
 * Instances come only from getInstance, and the GridApi held here is fixed at construction.
 */
public class RemoteDataSource {

    /**
     * Created on the first getInstance call and then reused. The base URL is read only at that
     * moment, so a later change to the configured URL does not reach this instance.
     */
    private static RemoteDataSource instance;
    private GridApi api;

    private RemoteDataSource(GridApi api) {
        this.api = api;
    }

    /**
     * Instanciar servico
     */
    private static GridApi createApi(String baseUrl) {

        // Log lib
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Cliente HTTP
        OkHttpClient client = createClient();

        // Conversor para JSON
        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        // With this setting Gson reads and writes only model fields marked @Expose. An unannotated
        // field keeps its default after parsing even when the JSON contains it.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();

        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit rejects a base URL whose path does not end in a slash, which is why getInstance
        // appends one. The relative "app.php" in GridApi is resolved against this base.
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));
        builder.client(client);

        // create returns a runtime proxy that implements GridApi, and each call to one of its
        // methods builds a new Call.
        return builder.build().create(GridApi.class);
    }

    /**
     * Criar o cliente HTTP
     */
    private static OkHttpClient createClient() {
        // A client built with OkHttp's default timeouts and no interceptors.
        return new OkHttpClient.Builder().build();
    }

    /**
     * Método público para aceder a esta classe
     */
    public static RemoteDataSource getInstance() {
        if (instance == null) {

            // Obter a base URL
            String baseUrl = ConfigManager.getInstance().getBaseUrl() + "/";

            // The trailing slash added above keeps the last segment of the configured path. A base
            // ending in /api becomes /api/, so requests go to /api/app.php rather than replacing
            // "api".
            instance = new RemoteDataSource(createApi(baseUrl));
        }

        return instance;
    }

    public void login(String auth, String pin, AuthCallback authCallback) {
        // A refused login with 401 or 403 reaches onError as ApiException code 1. ApiCallback
        // calls logout only when AuthManager reports that login is not required.
        api.login(auth, pin).enqueue(new ApiCallback<ResponseAuth>() {
            // Both overrides run on ApiCallback's background executor, so authCallback is invoked
            // off the thread that called login.
            @Override
            protected void onError(ApiException apiException) {
                authCallback.onError(apiException);
            }

            @Override
            protected void onSuccess(ResponseAuth data) {
                authCallback.onAuthResponse(data);
            }
        });
    }

    public void logout(String hash, Subscribable<BaseResponse> subscribable) {
        // Goes through the shared enqueue helper, so the reply reaches the subscribable in a
        // DataWrapper that carries no id.
        enqueue(subscribable, api.logout(hash, "logout"));
    }

    public void recoverPassword(String email, AuthManager.SessionListener listener) {
        // The e-mail is sent as the "auth" query value, as in login. The response body is
        // discarded, and the listener only learns that the call succeeded.
        api.recoverPassword(email, "recovery").enqueue(new ApiCallback<BaseResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                listener.onSessionError(apiException);
            }

            @Override
            protected void onSuccess(BaseResponse data) {
                listener.onSessionReady();
            }
        });
    }

    public void addReservation(String hash, int lessonId, String day, int reserve, Subscribable<BaseResponse> subscribable) {
        // The reserve argument is sent under the "cancela" query key, and lessonId as "id".
        api.reserveClass(hash, "reserva", lessonId, day, reserve).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                // Both outcomes are wrapped together with lessonId, so the subscriber receives the
                // lesson id alongside the result or the error.
                DataWrapper<BaseResponse> dataWrapper = new DataWrapper<>(apiException, lessonId);
                subscribable.register(dataWrapper);
            }

            @Override
            protected void onSuccess(BaseResponse data) {
                DataWrapper<BaseResponse> dataWrapper = new DataWrapper<>(data, lessonId);
                subscribable.register(dataWrapper);
            }
        });
    }

    public void updateDayDetailCheck(String hash, String itemId, boolean checked, Subscribable<BaseResponse> listener) {
        // itemId is sent as "id", and the boolean is written as true or false.
        enqueue(listener, api.updateDayDetailCheck(hash, "day_detail_check", itemId, checked));
    }

    public void updateEvent(String hash, String eventId, String resultado, Subscribable<BaseResponse> subscribable) {
        // Only the id and the new resultado value are sent, under method "event_update".
        enqueue(subscribable, api.updateEvent(hash, "event_update", eventId, resultado));
    }

    public void updateFirebaseToken(String hash, String token) {

        // The outcome of this call is only logged. No caller is told whether the token update
        // worked. It is sent on the calling worker thread, so what the caller sends next follows it.
        Call<BaseResponse> call = api.updateFirebaseToken(hash, "firebaseusertoken", token);

        // call.execute() runs inside the string concatenation, so the request finishes before the
        // debug line is built. The logged text is the Response's string form, which shows status
        // and URL, not the parsed body.
        try {
            Timber
                        .tag("GridRemoteDataSource")
                        .d("updateFirebaseTokenId(): response = [" + call.execute() + "]");
        } catch (java.io.IOException e) {
            // Only IOException is caught, so a network failure is logged and the method returns
            // normally. A non-2xx status raises no exception here and shows up only in the debug
            // line above.
            Timber.tag("GridRemoteDataSource").e(e, "updateFirebaseTokenId()");
        }
    }

    public void deleteNotification(String hash, String id, Subscribable<BaseResponse> subscribable) {
        // Unlike the shared enqueue helper, this callback wraps each outcome together with the
        // notification id, so the subscriber gets the id back.
        api.deleteNotification(hash, "delnotification", id).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                DataWrapper<BaseResponse> dataWrapper = new DataWrapper<>(apiException, id);
                subscribable.register(dataWrapper);
            }

            @Override
            protected void onSuccess(BaseResponse data) {
                DataWrapper<BaseResponse> dataWrapper = new DataWrapper<>(data, id);
                subscribable.register(dataWrapper);
            }
        });
    }

    public void markNotificationRead(String hash, String id, Subscribable<BaseResponse> subscribable) {
        // Same shape as deleteNotification, differing only in the method string
        // "readnotification".
        api.markNotificationRead(hash, "readnotification", id).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                DataWrapper<BaseResponse> dataWrapper = new DataWrapper<>(apiException, id);
                subscribable.register(dataWrapper);
            }

            @Override
            protected void onSuccess(BaseResponse data) {
                DataWrapper<BaseResponse> dataWrapper = new DataWrapper<>(data, id);
                subscribable.register(dataWrapper);
            }
        });
    }

    public void uploadProfilePhoto(String hash, File photo, CompletionCallback callback) {
        // Criar part
        RequestBody data = RequestBody.create(MediaType.parse("image/*"), photo);
        // The form field is named "file", and the file's own name is sent as the filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", photo.getName(), data);

        api.uploadProfilePhoto(hash, "perfilfoto", part).enqueue(new ApiCallback<BaseResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                // Logs, then reports. Both overrides run on the background executor, so the
                // CompletionCallback is called off the caller's thread.
                Timber
                        .tag("GridApiCallback")
                        .e("onError() called with: e = [" + apiException + "]");
                callback.onCompletionError(apiException);
            }

            @Override
            protected void onSuccess(BaseResponse data) {
                Timber
                        .tag("GridApiCallback")
                        .d("onResponseData() called with: data = [" + data + "]");
                callback.onComplete();
            }
        });
    }

    public void addJustification(String hash,
                                 String dia,
                                 String lessonId,
                                 String message,
                                 List<Uri> files,
                                 Subscribable<BaseResponse> subscribable) {

        // One part per URI, in the same order as files.
        List<MultipartBody.Part> partList = new ArrayList<>();
        // currentIndex numbers the form fields. Two URIs give the fields file_0 and file_1.
        int currentIndex = 0;

        for (Uri uri : files) {
            // Converter URI em File
            UriPathResolver pathResolver = new UriPathResolver();
            // Each URI gets a new resolver. The File it returns must stay readable until the
            // request body is written, since OkHttp reads it only then.
            File file = pathResolver.getFile(uri);

            // Criar part
            RequestBody data = RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file);
            // The MIME type comes from FileUtils.getMimeType. The index in the field name keeps
            // several files from sharing a form field name.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file_" + currentIndex, file.getName(), data);

            partList.add(part);
            currentIndex++;
        }

        // The loop has already run. With an empty files list it added no parts, and the branch
        // below picks the plain POST.
        Call<BaseResponse> call;

        // Nao existem ficheiros associados
        if (files.isEmpty()) {
            call = api.addJustification(hash, "justificacao_add", dia, lessonId, message);

        } else {
            // Com ficheiros associados à justificação
            call = api.addJustificationWithDocs(hash, "justificacao_add", dia, lessonId, message, partList);
        }

        // Both variants return BaseResponse, so either one goes through the shared enqueue helper.
        enqueue(subscribable, call);
    }

    public void addEvent(String hash,
                         String date,
                         String type,
                         String text,
                         String result,
                         Subscribable<BaseResponse> subscribable) {

        // All five values go in the query string of a GET with method "event_add".
        enqueue(subscribable, api.addEvent(hash, "event_add", date, type, text, result));
    }

    public void updateProfileField(String hash, ProfileFieldWrapper wrapper, Subscribable<BaseResponse> subscribable) {

        Call<BaseResponse> call;

        // The wrapper decides both the endpoint and the cast of getData. A notification setting
        // needs a Boolean, sent with getKey() as "chave", and anything else needs a String sent as
        // "valor". Data of another type throws ClassCastException before any request is built.
        if (wrapper.isNotificationSettingUpdate()) {
            // Unboxing a null Boolean here throws NullPointerException.
            boolean allow = (boolean) wrapper.getData();
            // The method string comes from the wrapper, not from a literal in this class.
            call = api.updateNotificationSetting(hash, wrapper.getApiMethod(), allow, wrapper.getKey());

        } else {
            String text = (String) wrapper.getData();
            call = api.updateProfileText(hash, wrapper.getApiMethod(), text);
        }

        enqueue(subscribable, call);
    }

    /**
     * Enviar o pedido e entregar o resultado ao subscribable
     */
    private void enqueue(Subscribable<BaseResponse> subscribable, Call<BaseResponse> call) {
        // Used by every BaseResponse request that needs no tag. Success and error both become a
        // DataWrapper without an id, delivered on the background executor. Per ApiCallback, a 204
        // reply lands in onError with code 4, and a 2xx reply with no body lands there with code
        // 0.
        call.enqueue(new ApiCallback<BaseResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(BaseResponse data) {
                subscribable.register(new DataWrapper<>(data));
            }
        });
    }

    public void getAbsences(String hash, String start, String end, Subscribable<List<Absence>> subscribable) {
        // An empty JSON array arrives through onSuccess as an empty list, while a 204 reply
        // arrives as an error.
        api.fetchAbsences(hash, "absence_list", start, end).enqueue(new ApiCallback<List<Absence>>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(List<Absence> data) {
                subscribable.register(new DataWrapper<>(data));
            }
        });
    }

    public void getAccessLogs(String hash, String start, String end, Subscribable<List<AccessLog>> subscribable) {
        // Same flow as getAbsences, with method "accesslog".
        api.fetchAccessLogs(hash, "accesslog", start, end).enqueue(new ApiCallback<List<AccessLog>>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(List<AccessLog> data) {
                subscribable.register(new DataWrapper<>(data));
            }
        });
    }

    public void getActivities(String hash, Subscribable<ActivitiesResponse> subscribable) {

        // When offline, the error is registered at once on the calling thread and nothing is sent.
        // When online, the result arrives later on the background executor, so subscribers can be
        // called on either thread.
        if (NetworkUtil.isNetworkDisconnected()) {
            subscribable.register(DataWrapper.createError());
            return;
        }

        // Unlike getProfile and getPlan, the whole ActivitiesResponse is handed on without
        // unwrapping.
        api.fetchActivities(hash, "activities").enqueue(new ApiCallback<ActivitiesResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(ActivitiesResponse data) {
                DataWrapper<ActivitiesResponse> dataWrapper = new DataWrapper<>(data);
                subscribable.register(dataWrapper);
            }
        });
    }

    public void changePlan(String hash, Subscribable<BaseResponse> subscribable) {
        // Sends only hash and "change_plan".
        enqueue(subscribable, api.changePlan(hash, "change_plan"));
    }

    public void getClassDetail(String hash, String day, String id, Subscribable<ClassResponse> subscribable) {
        // Method "class", with day and id picking the entry.
        api.fetchClassDetail(hash, "class", day, id).enqueue(new ApiCallback<ClassResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(ClassResponse data) {
                subscribable.register(new DataWrapper<>(data));
            }
        });
    }

    public void getClasses(String hash, Subscribable<ClassesResponse> subscribable) {
        // Method "classes". The whole ClassesResponse is handed on.
        api.fetchClasses(hash, "classes").enqueue(new ApiCallback<ClassesResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(ClassesResponse data) {
                subscribable.register(new DataWrapper<>(data));
            }
        });
    }

    public void getCalendar(String hash, Subscribable<ClassesCalendarResponse> subscribable) {
        // Method "calendar". The whole ClassesCalendarResponse is handed on.
        api.fetchCalendar(hash, "calendar").enqueue(new ApiCallback<ClassesCalendarResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(ClassesCalendarResponse data) {
                subscribable.register(new DataWrapper<>(data));
            }
        });
    }

    public void getEventDetail(String hash, String id, Subscribable<Event> subscribable) {
        // Method "event_view". The parsed Event is handed on as is.
        api.fetchEvent(hash, "event_view", id).enqueue(new ApiCallback<Event>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(Event data) {
                subscribable.register(new DataWrapper<>(data));
            }
        });
    }

    public void getEventTypes(String hash, Subscribable<List<EventGroup>> subscribable) {
        // Method "event_type". The bare list of EventGroup is handed on.
        api.fetchEventTypes(hash, "event_type").enqueue(new ApiCallback<List<EventGroup>>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(List<EventGroup> data) {
                subscribable.register(new DataWrapper<>(data));
            }
        });
    }

    public void getAppConfig(String hash, ConfigCallback callback) {
        // Sends the fixed client "android" and the integer 9 as "version". The result goes to a
        // ConfigCallback rather than a Subscribable.
        api.fetchAppConfig(hash, "grid_config", "android", 9).enqueue(new ApiCallback<AppConfig>() {
            @Override
            protected void onError(ApiException apiException) {
                callback.onError(apiException);
            }

            @Override
            protected void onSuccess(AppConfig data) {
                callback.onConfigLoaded(data);
            }
        });
    }

    /**
     * Não efetuar o pedido se não existir rede
     */
    public void getNotifications(String hash, Subscribable<List<Notification>> subscribable) {

        // Same offline short-circuit as getActivities, so the error is registered synchronously on
        // the calling thread.
        if (NetworkUtil.isNetworkDisconnected()) {
            subscribable.register(DataWrapper.createError());
            return;
        }

        // The request is typed NotificationResponse, but the subscriber receives only the list
        // from getNotifications(), and the outer object is dropped.
        api.fetchNotifications(hash, "getnotification").enqueue(new ApiCallback<NotificationResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(NotificationResponse data) {
                DataWrapper<List<Notification>> dataWrapper = new DataWrapper<>(data.getNotifications());
                subscribable.register(dataWrapper);
            }
        });
    }

    public void getOccurrence(String hash, String id, Subscribable<Ocorrencia> subscribable) {
        // Method "ocorrencia_view". The parsed Ocorrencia is handed on as is.
        api.fetchOccurrence(hash, "ocorrencia_view", id).enqueue(new ApiCallback<Ocorrencia>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(Ocorrencia data) {
                subscribable.register(new DataWrapper<>(data));
            }
        });
    }

    public void getPlan(String hash, Subscribable<Plan> subscribable) {
        // The subscriber is typed Plan, so onSuccess unwraps PlanResponse and passes on only
        // getPlan().
        api.fetchPlan(hash, "plan").enqueue(new ApiCallback<PlanResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(PlanResponse data) {
                subscribable.register(new DataWrapper<>(data.getPlan()));
            }
        });
    }

    public void getDayDetail(String hash, String day, Subscribable<DayDetail> subscribable) {
        // The day goes under the key "day" here, not "dia" as in the class and justification
        // calls. Only getDayDetail() reaches the subscriber.
        api.fetchDayDetail(hash, "day_detail", day).enqueue(new ApiCallback<DayDetailResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(DayDetailResponse data) {
                subscribable.register(new DataWrapper<>(data.getDayDetail()));
            }
        });
    }

    public void getProfile(String hash, Subscribable<Perfil> subscribable) {

        // Same offline short-circuit as getActivities and getNotifications.
        if (NetworkUtil.isNetworkDisconnected()) {
            subscribable.register(DataWrapper.createError());
            return;
        }

        // The subscriber is typed Perfil, so onSuccess unwraps ProfileResponse and passes on only
        // getPerfil().
        api.fetchProfile(hash, "perfil").enqueue(new ApiCallback<ProfileResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(ProfileResponse data) {
                DataWrapper<Perfil> dataWrapper = new DataWrapper<>(data.getPerfil());
                subscribable.register(dataWrapper);
            }
        });
    }

    public void getSchedule(String hash, String start, String end, Subscribable<ScheduleResponse> subscribable) {
        // The range goes out as "inicio" and "fim", and the whole ScheduleResponse is handed on.
        api.fetchSchedule(hash, "schedule", start, end).enqueue(new ApiCallback<ScheduleResponse>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(ScheduleResponse data) {
                subscribable.register(new DataWrapper<>(data));
            }
        });
    }

    public void getWeekplan(String hash, String date, Subscribable<Weekplan> subscribable) {
        // The date argument is sent under "start", with method "weekplan".
        api.fetchWeekplan(hash, "weekplan", date).enqueue(new ApiCallback<Weekplan>() {
            @Override
            protected void onError(ApiException apiException) {
                subscribable.register(new DataWrapper<>(apiException));
            }

            @Override
            protected void onSuccess(Weekplan data) {
                subscribable.register(new DataWrapper<>(data));
            }
        });
    }

    /**
     * Goes through the shared enqueue helper, so the result reaches the subscriber without the
     * file id or lesson id attached.
     */
    public void deleteJustificationDoc(String hash, String day, String lessonId, String fileId, Subscribable<BaseResponse> subscribable) {
        // The method is "justificacao_doc_remove". The file id is sent as the "texto" query value,
        // and the lesson id as "aula".
        enqueue(subscribable, api.removeJustificationDoc(hash, "justificacao_doc_remove", day, lessonId, fileId));
    }
}
