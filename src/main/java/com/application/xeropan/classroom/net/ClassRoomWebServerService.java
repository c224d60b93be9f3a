/*
 * Routes every classroom call to one of two Retrofit proxies of the same interface, one for the
 * classroom server and one for the Nexus REST server. init builds both once, after injection. Each
 * public method then asks service() which proxy to use, reading useRestService at call time, so a
 * switch affects only calls made after it. The methods only forward their arguments and callback,
 * and answers arrive asynchronously.
 */
package com.application.xeropan.classroom.net;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.net.DateDeserializer;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Singleton bean for the classroom server. It talks to the classroom server until
 * setRestService(true) switches it to the REST server of Nexus members.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ClassRoomWebServerService {

    @App
    XeropanApplication app;

    /**
     * Set only by init, so init must have run before any call.
     */
    private ClassRoomService classRoomService;
    private ClassRoomService restService;
    /**
     * Defaults to false, so calls go to the classroom server until setRestService(true).
     */
    private boolean useRestService;

    @AfterInject
    void init() {
        classRoomService = createAdapter(XeropanApplication.CLASSROOM_ADDRESS).create(ClassRoomService.class);
        restService = createAdapter(XeropanApplication.NEXUS_ADDRESS).create(ClassRoomService.class);
    }

    /**
     * Both proxies share this setup: a Gson converter with a Date deserializer, and the app's log
     * level.
     */
    private RestAdapter createAdapter(String endpoint) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date-typed fields in the answers are parsed by DateDeserializer instead of Gson's
        // default date handling.
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .setLogLevel(app.getLogLevel())
                .build();
    }

    /**
     * True sends the following calls to the REST server of Nexus members, false back to the
     * classroom server.
     */
    public void setRestService(boolean useRestService) {
        this.useRestService = useRestService;
    }

    /**
     * Chosen per call, so a request already sent keeps its server even if the flag changes
     * afterwards.
     */
    private ClassRoomService service() {
        return useRestService ? restService : classRoomService;
    }

    /**
     * Like every method below, this only forwards to the selected proxy; the callback runs when
     * the answer or error arrives.
     */
    public void getClassByCode(String code, Callback<ClassRoomDTO> callback) {
        service().getClassByCode(code, callback);
    }

    public void getClassRooms(int userId, Callback<List<ClassRoomDTO>> callback) {
        service().getClassRooms(userId, callback);
    }

    public void getClassById(int userId, String classId, Callback<ClassRoomDTO> callback) {
        service().getClassById(userId, classId, callback);
    }

    public void getOpenAssignments(int userId, Callback<AssignmentResponse> callback) {
        service().getOpenAssignments(userId, callback);
    }

    public void getAssignmentByDktId(String dktAssignmentId, Callback<AssignmentDTO> callback) {
        service().getAssignmentByDktId(dktAssignmentId, callback);
    }

    public void getStudentById(int studentId, String accessToken, Callback<Student> callback) {
        service().getStudentById(studentId, accessToken, callback);
    }

    public void joinToClassWithInvitationToken(String code, Student student, Callback<Student> callback) {
        service().joinToClassWithInvitationToken(code, student, callback);
    }

    public void joinToClassWithoutInvitationToken(String code, Student student, Callback<Student> callback) {
        service().joinToClassWithoutInvitationToken(code, student, callback);
    }

    public void leaveClass(int userId, String classId, Callback<Student> callback) {
        // Goes to whichever server the flag selects now, not necessarily the one the class was
        // joined on.
        service().leaveClass(userId, classId, callback);
    }
}
