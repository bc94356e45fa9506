package pt.fenbevio.grid.remote.api;

import i.c0;

import java.util.List;

import app.annotation.d_2;
import app.annotation.i_2;
import app.annotation.l_2;
import app.annotation.n_2;
import app.annotation.q;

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
 * Every call targets app.php, and the "m" query value selects the operation. RemoteDataSource
 * passes that value as a fixed string per call. Key names differ between operations and must be
 * kept exactly as written.
 */
public interface GridApi {

    /**
     * Autenticação
     */
    @d_2("app.php")
    m.d_2<ResponseAuth> login(@q("auth") String auth, @q("pin") String pin);

    @d_2("app.php")
    m.d_2<BaseResponse> logout(@q("hash") String hash, @q("m") String method);

    /**
     * The hash passed by RemoteDataSource arrives here under the "auth" key, not "hash".
     */
    @d_2("app.php")
    m.d_2<BaseResponse> recoverPassword(@q("auth") String auth, @q("m") String method);

    /**
     * Calendário
     */
    @d_2("app.php")
    m.d_2<ClassesCalendarResponse> fetchCalendar(@q("hash") String hash, @q("m") String method);

    @d_2("app.php")
    m.d_2<BaseResponse> addEvent(@q("hash") String hash,
                                 @q("m") String method,
                                 @q("data") String date,
                                 @q("tipo") String type,
                                 @q("text") String text,
                                 @q("resultado") String result);

    @d_2("app.php")
    m.d_2<BaseResponse> updateEvent(@q("hash") String hash,
                                    @q("m") String method,
                                    @q("id") String id,
                                    @q("resultado") String resultado);

    @d_2("app.php")
    m.d_2<Event> fetchEvent(@q("hash") String hash, @q("m") String method, @q("id") String id);

    @d_2("app.php")
    m.d_2<List<EventGroup>> fetchEventTypes(@q("hash") String hash, @q("m") String method);

    /**
     * Notificações
     */
    @d_2("app.php")
    m.d_2<NotificationResponse> fetchNotifications(@q("hash") String hash, @q("m") String method);

    @d_2("app.php")
    m.d_2<BaseResponse> deleteNotification(@q("hash") String hash, @q("m") String method, @q("id") String id);

    @d_2("app.php")
    m.d_2<BaseResponse> markNotificationRead(@q("hash") String hash, @q("m") String method, @q("id") String id);

    /**
     * Aulas e Reservas
     */
    @d_2("app.php")
    m.d_2<BaseResponse> reserveClass(@q("hash") String hash, @q("m") String method, @q("id") int itemId, @q("dia") String day, @q("cancela") int cancel);

    @d_2("app.php")
    m.d_2<ClassesResponse> fetchClasses(@q("hash") String hash, @q("m") String method);

    @d_2("app.php")
    m.d_2<ClassResponse> fetchClassDetail(@q("hash") String hash, @q("m") String method, @q("dia") String day, @q("id") String id);

    /**
     * Detalhe do dia
     */
    @d_2("app.php")
    m.d_2<DayDetailResponse> fetchDayDetail(@q("hash") String hash, @q("m") String method, @q("day") String day);

    @d_2("app.php")
    m.d_2<BaseResponse> updateDayDetailCheck(@q("hash") String hash, @q("m") String method, @q("id") String id, @q("checked") boolean checked);

    /**
     * Plano de aulas
     */
    @d_2("app.php")
    m.d_2<PlanResponse> fetchPlan(@q("hash") String hash, @q("m") String method);

    @d_2("app.php")
    m.d_2<BaseResponse> changePlan(@q("hash") String hash, @q("m") String method);

    /**
     * Atividades
     */
    @d_2("app.php")
    m.d_2<ActivitiesResponse> fetchActivities(@q("hash") String hash, @q("m") String method);

    /**
     * Horário
     */
    @d_2("app.php")
    m.d_2<ScheduleResponse> fetchSchedule(@q("hash") String hash, @q("m") String method, @q("inicio") String start, @q("fim") String end);

    /**
     * The week start is sent as "start", while schedule, absences and access logs use "inicio" and
     * "fim".
     */
    @d_2("app.php")
    m.d_2<Weekplan> fetchWeekplan(@q("hash") String hash, @q("m") String method, @q("start") String start);

    /**
     * Configuração
     */
    @d_2("app.php")
    m.d_2<AppConfig> fetchAppConfig(@q("hash") String hash, @q("m") String method, @q("client") String client, @q("version") int version);

    /**
     * Perfil
     */
    @d_2("app.php")
    m.d_2<ProfileResponse> fetchProfile(@q("hash") String hash, @q("m") String method);

    @d_2("app.php")
    m.d_2<BaseResponse> updateProfileText(@q("hash") String hash,
                                          @q("m") String method,
                                          @q("valor") String value);

    /**
     * The photo travels as the single part, while hash and method stay query values.
     */
    @i_2
    @l_2("app.php")
    m.d_2<BaseResponse> uploadProfilePhoto(@q("hash") String hash,
                                           @q("m") String method,
                                           @n_2 c0.b_2 file);

    /**
     * "valor" is a boolean here but a String in updateProfileText. The setting's key goes under
     * "chave".
     */
    @d_2("app.php")
    m.d_2<BaseResponse> updateNotificationSetting(@q("hash") String hash,
                                                  @q("m") String method,
                                                  @q("valor") boolean allow,
                                                  @q("chave") String mId);

    /**
     * Ocorrencias
     */
    @d_2("app.php")
    m.d_2<Ocorrencia> fetchOccurrence(@q("hash") String hash, @q("m") String method, @q("id") String id);

    @d_2("app.php")
    m.d_2<List<Absence>> fetchAbsences(@q("hash") String hash, @q("m") String method, @q("inicio") String start, @q("fim") String end);

    @d_2("app.php")
    m.d_2<List<AccessLog>> fetchAccessLogs(@q("hash") String hash, @q("m") String method, @q("inicio") String start, @q("fim") String end);

    @d_2("app.php")
    m.d_2<BaseResponse> updateFirebaseToken(@q("hash") String hash, @q("m") String method, @q("firebase_token_id") String token);

    /**
     * Justification
     */
    @d_2("app.php")
    m.d_2<BaseResponse> addJustificationEntry(@q("hash") String hash,
                                              @q("m") String method,
                                              @q("dia") String date,
                                              @q("aula") String lessonId,
                                              @q("texto") String text);

    @l_2("app.php")
    m.d_2<BaseResponse> updateJustification(@q("hash") String hash,
                                            @q("m") String method,
                                            @q("dia") String date,
                                            @q("id") String lessonId,
                                            @q("texto") String text);

    /**
     * Each part keeps the name it was given in RemoteDataSource, file_0 upwards.
     */
    @i_2
    @l_2("app.php")
    m.d_2<BaseResponse> addJustificationWithDocs(@q("hash") String hash,
                                                 @q("m") String method,
                                                 @q("dia") String date,
                                                 @q("id") String lessonId,
                                                 @q("texto") String text,
                                                 @n_2 List<c0.b_2> fileList);
}
