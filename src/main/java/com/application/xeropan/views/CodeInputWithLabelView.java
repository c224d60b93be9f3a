/*
 * Looks up a class by the code typed into codeInput: every edit, trimmed, starts a server request,
 * and the reply sets the label under the field and reaches the caller's callbacks. The code's
 * shape picks the kind of class and the service to ask. A reply is used only while the field still
 * holds the code it was asked for, so answers that arrive late are dropped.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ClassroomType;
import com.application.xeropan.classroom.net.ClassRoomWebServerService;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.fragments.ClassRoomCodeInputCallback;
import com.application.xeropan.fragments.ClassRoomJoinErrorCallback;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A class code input with a label under it: each typed code is looked up, and the label shows the
 * class found or what is wrong with the code.
 */
@EViewGroup(R.layout.view_code_input_with_label)
public class CodeInputWithLabelView extends LinearLayout {

    /**
     * HTTP status of a failed lookup that means no class has this code; any other failure shows
     * the request-failed message.
     */
    private static final int NOT_FOUND = 404;

    @ViewById
    EditText codeInput;
    @ViewById
    TextView codeLabel;

    @Bean
    ClassRoomWebServerService classRoomWebServerService;
    @Bean
    SessionManager sessionManager;

    public CodeInputWithLabelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * inputCallback hears the kind of class the code is for; lookupCallback the class found (one
     * the user may join) or the failed lookup; errorCallback a class the user may not join.
     */
    public void bind(final ClassRoomCodeInputCallback inputCallback, final Callback<ClassRoomDTO> lookupCallback,
                     final ClassRoomJoinErrorCallback errorCallback) {
        // Needs codeInput bound from the layout, so call it after the view is built; each call
        // adds another watcher.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                lookUp(s.toString().trim(), inputCallback, lookupCallback, errorCallback);
            }
        });
    }

    private void lookUp(final String code, ClassRoomCodeInputCallback inputCallback, final Callback<ClassRoomDTO> lookupCallback,
                        final ClassRoomJoinErrorCallback errorCallback) {
        // Blank input (also only spaces, as the text is trimmed) shows the empty-code error and
        // reports a failure with a null error, with no request sent.
        if (code.isEmpty()) {
            showLabel(getContext().getString(R.string.classroom_code_empty), true);
            lookupCallback.failure(null);
            return;
        }
        // The code is uppercased only for the regex test; the request sends it as typed. The type
        // is told to inputCallback and chooses the service before the call.
        ClassroomType type = code.toUpperCase().matches(getContext().getString(R.string.nexus_code_regex)) ? ClassroomType.NEXUS : ClassroomType.CLASSROOM;
        inputCallback.onClassroomTypeSelected(type);
        classRoomWebServerService.setRestService(type == ClassroomType.NEXUS);
        classRoomWebServerService.getClassByCode(code, new Callback<ClassRoomDTO>() {
            @Override
            public void success(ClassRoomDTO classRoom, Response response) {
                // Drops stale replies: typing AB1 then AB12 starts two requests, and if the AB1
                // reply comes last it no longer matches the field and is ignored.
                if (!code.equals(codeInput.getText().toString().trim())) {
                    return;
                }
                // A class the user may not join goes only to errorCallback; the label keeps its
                // previous text.
                if (classRoom.canJoinToClass(sessionManager.isDktMember())) {
                    showLabel(classRoom.getName(), false);
                    lookupCallback.success(classRoom, response);
                } else {
                    errorCallback.onClassNotFound();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!code.equals(codeInput.getText().toString().trim())) {
                    return;
                }
                // No response at all, as on a network failure, counts as a failed request, not a
                // wrong code.
                boolean notFound = error.getResponse() != null && error.getResponse().getStatus() == NOT_FOUND;
                showLabel(getContext().getString(notFound ? R.string.classroom_code_wrong : R.string.classroom_request_failed_message), true);
                lookupCallback.failure(error);
            }
        });
    }

    /**
     * Error text takes the error colour, a found class name the label colour.
     */
    private void showLabel(String text, boolean error) {
        codeLabel.setText(text);
        codeLabel.setTextColor(ContextCompat.getColor(getContext(), error ? R.color.classroom_code_error : R.color.classroom_code_label));
    }
}
