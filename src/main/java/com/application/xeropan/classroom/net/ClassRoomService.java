/*
 * Declares the classroom calls as Retrofit 1 asynchronous methods: each returns at once, and its
 * Callback later gets either the decoded answer or a RetrofitError. Path parameters fill the
 * braces of the relative URL, so the same interface serves whichever endpoint its adapter was
 * built for. Of these calls, only getStudentById sends an Auth-Token header.
 */
package com.application.xeropan.classroom.net;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The classroom server's calls (Retrofit). Answers come without an envelope.
 */
public interface ClassRoomService {

    /**
     * Looks a class up by its join code alone, without a user id.
     */
    @GET("/classes/code/{code}")
    void getClassByCode(@Path("code") String code, Callback<ClassRoomDTO> callback);

    /**
     * All classes of the user, decoded from a bare JSON array.
     */
    @GET("/students/{user_id}/classes")
    void getClassRooms(@Path("user_id") int userId, Callback<List<ClassRoomDTO>> callback);

    @GET("/students/{user_id}/classes/{class_id}")
    void getClassById(@Path("user_id") int userId, @Path("class_id") String classId, Callback<ClassRoomDTO> callback);

    @GET("/students/{user_id}/assignments/open")
    void getOpenAssignments(@Path("user_id") int userId, Callback<AssignmentResponse> callback);

    /**
     * Takes the DKT assignment id rather than the classroom server's own id.
     */
    @GET("/assignments/dkt/{dkt_assignment_id}")
    void getAssignmentByDktId(@Path("dkt_assignment_id") String dktAssignmentId, Callback<AssignmentDTO> callback);

    @GET("/students/{student_id}")
    void getStudentById(@Path("student_id") int studentId, @Header("Auth-Token") String accessToken, Callback<Student> callback);

    /**
     * Joins through an invitation: the student carries the invitation token.
     */
    @POST("/classes/{code}/join/invitation")
    void joinToClassWithInvitationToken(@Path("code") String code, @Body Student student, Callback<Student> callback);

    /**
     * Plain join by code; unlike the invitation path, the student body needs no invitation token.
     */
    @POST("/classes/{code}/join")
    void joinToClassWithoutInvitationToken(@Path("code") String code, @Body Student student, Callback<Student> callback);

    /**
     * Leaves the class; the answer is the student without it.
     */
    @DELETE("/students/{user_id}/classes/{class_id}")
    void leaveClass(@Path("user_id") int userId, @Path("class_id") String classId, Callback<Student> callback);
}
