package com.application.xeropan.classroom.utils;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ShowClassNotFoundExplanationPopupEvent;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.interfaces.ClassroomRetryCallback;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;

import retrofit.RetrofitError;

/**
 * Shows a failed classroom request: a class that the server does not know (404) gets the "class
 * not found" explanation; any other failure an error dialog whose retry repeats the request.
 */
public final class ClassRoomErrorHandler {

    private static final int NOT_FOUND = 404;
    private static final int CONFLICT = 409;

    private ClassRoomErrorHandler() {
    }

    public static void handleError(RetrofitError error, XActivity activity, ClassroomRetryCallback retryCallback) {
        handleError(error, null, activity, retryCallback);
    }

    /**
     * teacherName, when given, names the class's teacher in the message of a refused join (409).
     */
    public static void handleError(RetrofitError error, String teacherName, final XActivity activity, final ClassroomRetryCallback retryCallback) {
        // A failure with no response (such as a network error) gives status 0 and falls through to
        // the generic retry dialog.
        int status = error != null && error.getResponse() != null ? error.getResponse().getStatus() : 0;
        // A 404 only posts the event and returns, so no dialog or retry is offered.
        if (status == NOT_FOUND) {
            ServiceBus.triggerEvent(new ShowClassNotFoundExplanationPopupEvent());
            return;
        }
        String message;
        // A 409 without a teacher name gets the generic message.
        if (status == CONFLICT && teacherName != null) {
            message = activity.getString(R.string.classroom_join_refused_message, teacherName);
        } else {
            message = activity.getString(R.string.classroom_request_failed_message);
        }
        // activity is first used here, so only the 404 path works without one.
        activity.handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                // The screen may already be closing (the join dialog closes on any error); the
                // retry still runs.
                if (retryCallback != null) {
                    retryCallback.onRetryRequest();
                }
            }
        }));
    }
}
