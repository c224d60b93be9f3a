package com.application.xeropan.chat.model;

import com.application.xeropan.models.dto.ChatBotGoalDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.modules.LessonSettingsManager;

import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the chat bot conversation on screen: its goals and which are reached, its progress
 * (0-100), the speaking speed, the expressions translated and the characters spoken. One instance
 * is shared, so the chat's views reach the same state; the screen registers itself as the
 * controller that hears of earned goals and progress.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ChatBotManager {

    /**
     * Progress at which the conversation is complete.
     */
    public static final int MAX_PROGRESS = 100;

    public interface ChatbotController {
        void onGoalEarned(String expression);

        void onProgressUpdated(int progress);
    }

    private ChatbotController controller;
    private LessonDTO lesson;
    private LessonSettingsManager lessonSettingsManager;
    private List<ChatBotGoalDTO> goals = new ArrayList<>();
    private final List<ExpressionDTO> learnedExpressions = new ArrayList<>();
    private ChatBotSpeed chatBotSpeakSpeed = ChatBotSpeed.NORMAL;
    private int progress;
    private int ttsCharacterCount;

    public void init(int level, LessonDTO lesson, ChatbotController controller) {
        this.lesson = lesson;
        this.controller = controller;
        // A missing chatbot or goal list gives no goals, so counts are 0 and isGoalsCompleted
        // stays false.
        goals = lesson.getChatbot() != null && lesson.getChatbot().getGoals() != null
                ? lesson.getChatbot().getGoals() : new ArrayList<>();
        // Expressions and the TTS count are cleared only here, not in reset, so starting over
        // keeps them.
        learnedExpressions.clear();
        ttsCharacterCount = 0;
        // reset marks the lesson's own goal objects unreached.
        reset();
    }

    /**
     * Starts the conversation over: no progress, no goal reached.
     */
    public void reset() {
        progress = 0;
        for (ChatBotGoalDTO goal : goals) {
            goal.setReached(false);
        }
    }

    /**
     * Clears only a matching controller, so an older screen cannot drop a newer one's
     * registration.
     */
    public void unregisterController(ChatbotController controller) {
        if (this.controller == controller) {
            this.controller = null;
        }
    }

    public LessonDTO getLesson() {
        return lesson;
    }

    public void setLessonSettingsManager(LessonSettingsManager lessonSettingsManager) {
        this.lessonSettingsManager = lessonSettingsManager;
    }

    public ChatBotSpeed getChatBotSpeakSpeed() {
        return chatBotSpeakSpeed;
    }

    public void setChatBotSpeakSpeed(ChatBotSpeed chatBotSpeakSpeed) {
        this.chatBotSpeakSpeed = chatBotSpeakSpeed;
    }

    /**
     * The conversation's goals, reached ones marked.
     */
    public List<ChatBotGoalDTO> getEarnedGoals() {
        return goals;
    }

    public int getMaxGoals() {
        return goals.size();
    }

    public int getEarnedGoalsCount() {
        int count = 0;
        for (ChatBotGoalDTO goal : goals) {
            if (goal.isReached()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keys earned in the conversation: one per reached goal.
     */
    public int getEarnedKeys() {
        return getEarnedGoalsCount();
    }

    public boolean isGoalsCompleted() {
        // With no goals the conversation is never goal-complete.
        return getMaxGoals() > 0 && getEarnedGoalsCount() >= getMaxGoals();
    }

    private ChatBotGoalDTO findOpenGoal(ChatBotGoalDTO earned) {
        for (ChatBotGoalDTO goal : goals) {
            // Goals match by name among those not reached; a goal with a null name never matches.
            if (!goal.isReached() && goal.getName() != null && goal.getName().equals(earned.getName())) {
                return goal;
            }
        }
        return null;
    }

    /**
     * How many of the conversation's goals not reached yet the earned list reaches.
     */
    public int getCompletionCount(List<ChatBotGoalDTO> earnedGoals) {
        int count = 0;
        if (earnedGoals != null) {
            for (ChatBotGoalDTO earned : earnedGoals) {
                // Only entries flagged reached count.
                if (earned.isReached() && findOpenGoal(earned) != null) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Marks the goals of the list reached; the controller hears of each newly reached one.
     */
    public void earnGoals(List<ChatBotGoalDTO> earnedGoals) {
        if (earnedGoals == null) {
            return;
        }
        for (ChatBotGoalDTO earned : earnedGoals) {
            // Earned entries not flagged reached are skipped.
            ChatBotGoalDTO goal = earned.isReached() ? findOpenGoal(earned) : null;
            if (goal != null) {
                goal.setReached(true);
                if (controller != null) {
                    controller.onGoalEarned(goal.getName());
                }
            }
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Not clamped to 0-100; the controller hears each call, even with the same value.
     */
    public void setProgression(int progress) {
        this.progress = progress;
        if (controller != null) {
            controller.onProgressUpdated(progress);
        }
    }

    public boolean isProgressionCompleted() {
        return progress >= MAX_PROGRESS;
    }

    /**
     * True when the reply both completes the progress and reaches every goal left.
     */
    public boolean isCompletionAndAllEarningsWillHappen(ChatMessageDTO response) {
        // With 4 goals, 2 already reached and a reply reaching 2 open ones, 2 + 2 >= 4; at
        // progress 100 this is true.
        return response.getProgress() >= MAX_PROGRESS
                && getMaxGoals() > 0
                && getEarnedGoalsCount() + getCompletionCount(response.getEarnedGoals()) >= getMaxGoals();
    }

    public void addLearnedExpression(String expression, String translatedExpression) {
        ExpressionDTO dto = new ExpressionDTO();
        dto.setExpression(expression);
        dto.setTranslatedExpression(translatedExpression);
        learnedExpressions.add(dto);
    }

    public List<ExpressionDTO> getLearnedExpressions() {
        return learnedExpressions;
    }

    public void addTTSCharacters(int count) {
        // Adds up across reset; only init sets it back to 0.
        ttsCharacterCount += count;
    }

    public int getTTSCharacterCount() {
        return ttsCharacterCount;
    }
}
