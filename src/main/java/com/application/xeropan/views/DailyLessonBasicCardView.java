package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.DailyLessonItemClickListener;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.presentation.CardStyleHolder;

/**
 * Card of one lesson in a horizontal lesson list: its name, the user's best result, a badge while
 * the lesson is new to the user, and an info button. Tapping the card opens the lesson, the info
 * button its details. A skeleton lesson shows an empty card that takes no taps.
 */
public class DailyLessonBasicCardView extends FrameLayout {

    /**
     * The part of the card that was tapped.
     */
    public enum ClickAction {
        INFO,
        OPEN_LESSON
    }

    private final View cardFrame;
    private final TextView lessonName;
    private final TextView lessonResult;
    private final ImageView badge;
    private final View infoButton;

    public DailyLessonBasicCardView(Context context) {
        super(context);
        inflate(context, R.layout.view_daily_lesson_basic_card, this);
        cardFrame = findViewById(R.id.cardFrame);
        lessonName = findViewById(R.id.lessonName);
        lessonResult = findViewById(R.id.lessonResult);
        badge = findViewById(R.id.badge);
        infoButton = findViewById(R.id.infoButton);
    }

    public void bind(final LessonDTO lesson, CardStyleHolder style, final int position, final DailyLessonItemClickListener listener) {
        // The style is applied before the skeleton check, so skeleton cards get the frame and
        // badge image too.
        cardFrame.setBackgroundResource(style.getCardFrameRes());
        badge.setImageResource(style.getBadgeRes());
        if (lesson.isSkeleton()) {
            // bind can run again on the same card, so the texts and handlers of a lesson shown
            // before are cleared.
            lessonName.setText("");
            lessonResult.setText("");
            badge.setVisibility(GONE);
            // INVISIBLE keeps the button's space, so a skeleton card keeps the size of a real one.
            infoButton.setVisibility(INVISIBLE);
            cardFrame.setOnClickListener(null);
            infoButton.setOnClickListener(null);
            return;
        }
        lessonName.setText(lesson.getName());
        lessonResult.setText(getResources().getString(R.string.lesson_card_best_result, lesson.getBestResult()));
        // The badge shows only while the lesson was not seen before.
        badge.setVisibility(lesson.seenBefore() ? GONE : VISIBLE);
        infoButton.setVisibility(VISIBLE);
        cardFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the taps do nothing. position is the one given at bind.
                if (listener != null) {
                    listener.onClick(v, position, ClickAction.OPEN_LESSON);
                }
            }
        });
        infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, position, ClickAction.INFO);
                }
            }
        });
    }
}
