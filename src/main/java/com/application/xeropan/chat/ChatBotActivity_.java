package com.application.xeropan.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.utils.ErrorDialogHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * The plainest form of the chat bot lesson screen, until ChatBotActivity comes into the build
 * (issue "Chat bot conversation"), when this becomes its generated subclass: it opens and shows
 * the lesson it is handed.
 */
public final class ChatBotActivity_ extends XActivity {

    public static final String LESSON_EXTRA = "lesson";
    public static final String CLASS_CODE_EXTRA = "classCode";
    public static final String ASSIGNMENT_ID_EXTRA = "assignmentId";
    public static final String SHOW_CLASS_MATES_RESULTS_EXTRA = "showClassMatesResults";
    public static final String THEMATIC_ID_EXTRA = "thematicId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = XeropanApplication_.getInstance();
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_bot_placeholder);
        LessonDTO lesson = (LessonDTO) getIntent().getSerializableExtra(LESSON_EXTRA);
        if (lesson != null) {
            ((TextView) findViewById(R.id.contentTitle)).setText(lesson.getName());
            ((TextView) findViewById(R.id.contentInfo)).setText(getString(R.string.content_lesson_info,
                    String.valueOf(lesson.getLessonType()), lesson.getId()));
        }
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ChatBotActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ lesson(LessonDTO lesson) {
            return super.extra(LESSON_EXTRA, lesson);
        }

        public IntentBuilder_ classCode(String classCode) {
            return super.extra(CLASS_CODE_EXTRA, classCode);
        }

        public IntentBuilder_ assignmentId(String assignmentId) {
            return super.extra(ASSIGNMENT_ID_EXTRA, assignmentId);
        }

        public IntentBuilder_ showClassMatesResults(boolean showClassMatesResults) {
            return super.extra(SHOW_CLASS_MATES_RESULTS_EXTRA, showClassMatesResults);
        }

        public IntentBuilder_ thematicId(int thematicId) {
            return super.extra(THEMATIC_ID_EXTRA, thematicId);
        }
    }
}
