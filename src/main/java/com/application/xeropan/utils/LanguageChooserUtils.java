/*
 * Static helpers that map a language identifier or target-language enum to per-language values
 * (island count, share link, text-to-speech locale) and build the popups shown around language
 * choice. Identifiers are resolved with SelectableLanguageRes.findByIdentifier and switched on.
 * German has its own branch, and every other language falls back to the English value. Server
 * progress is merged into one SelectableLanguageModel per TargetLanguageRes constant through an
 * intermediate CollectedStarsModel list. Each dialog builder passes a UXDialogManager.Builder to
 * SimplePopupHelper.showUXDialog, and its buttons route to openSurvey, a mail chooser or
 * caller-supplied callbacks.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.application.xeropan.R;
import com.application.xeropan.models.ClickableTextDelegate;
import com.application.xeropan.models.CollectedStarsModel;
import com.application.xeropan.models.ImageSpanDelegate;
import com.application.xeropan.models.SelectableLanguageModel;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.TargetLanguageRes;
import com.application.xeropan.models.TextHighlighterSpanDelegate;
import com.application.xeropan.models.dto.LanguageProgressDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members; the private constructor prevents instances.
 */
public class LanguageChooserUtils {

    /**
     * Island totals returned by getIslandCount: 7 for German and 13 for any other language.
     * hasNextIsland compares a level order against these.
     */
    public static final int ENGLISH_LEVEL_COUNTER = 13;
    public static final int GERMAN_LEVEL_COUNTER = 7;

    private LanguageChooserUtils() {
    }

    /**
     * Spanish and French targets get their own message string; a null or any other target gets the
     * default one. Returns an empty string when context is null, even though the text is read from
     * resources.
     */
    private static String getCantFindLearnableLanguageTitle(Context context, Resources resources, TargetLanguageRes targetLanguageRes) {
        if (context != null) {
            if (targetLanguageRes == null) {
                return resources.getString(R.string.Cant_Find_Default_Target_Language_Dialog_Message);
            }
            switch (targetLanguageRes) {
                case SPANISH_TARGET_LANGUAGE:
                    return resources.getString(R.string.Cant_Find_Spanish_Target_Language_Dialog_Message);
                case FRENCH_TARGET_LANGUAGE:
                    return resources.getString(R.string.Cant_Find_French_Target_Language_Dialog_Message);
                default:
                    return resources.getString(R.string.Cant_Find_Default_Target_Language_Dialog_Message);
            }
        }
        return "";
    }

    /**
     * German maps to the German share string and every other identifier to the English one. A null
     * context yields an empty string.
     */
    public static String getFacebookShareUrl(Context context, String currentLanguage) {
        if (context != null) {
            switch (SelectableLanguageRes.findByIdentifier(currentLanguage)) {
                case GERMAN:
                    return context.getResources().getString(R.string.share_on_facebook_de);
                default:
                    return context.getResources().getString(R.string.share_on_facebook_en);
            }
        }
        return "";
    }

    /**
     * Example: a German identifier returns 7, any other returns 13. Because Java throws
     * NullPointerException when switching on a null enum, a null result from findByIdentifier
     * would throw here.
     */
    public static int getIslandCount(String currentLanguage) {

        switch (SelectableLanguageRes.findByIdentifier(currentLanguage)) {
            case GERMAN:
                return GERMAN_LEVEL_COUNTER;
            default:
                return ENGLISH_LEVEL_COUNTER;

        }

    }

    /**
     * Builds the full list of learnable languages in TargetLanguageRes declaration order, one
     * model per constant, and attaches star progress where the input has an entry for that
     * language. Progress is keyed by the SelectableLanguageRes looked up from each item's language
     * code. If two items map to the same language, the later one wins because HashMap.put
     * replaces. A null or empty input yields models with no progress attached.
     */
    private static ArrayList<SelectableLanguageModel> getLearnableLanguagesAsLanguageModels(ArrayList<CollectedStarsModel> collectedStarsModels) {
        ArrayList<SelectableLanguageModel> fullListOfLanguages = new ArrayList<>();
        HashMap<SelectableLanguageRes, CollectedStarsModel> map = new HashMap<>();
        if (!(collectedStarsModels == null || collectedStarsModels.isEmpty())) {
            for (CollectedStarsModel item : collectedStarsModels) {
                map.put(SelectableLanguageRes.findByIdentifier(item.getLanguageCode()), item);
            }
        }
        // Iterating the enum rather than the map means the output size always equals
        // TargetLanguageRes.values().length, and languages in the input without a matching
        // constant are dropped. For example, four constants with progress for one give four
        // models, one of them carrying stars.
        for (TargetLanguageRes l : TargetLanguageRes.values()) {
            if (map.containsKey(l.getTargetLanguageRes())) {
                fullListOfLanguages.add(new SelectableLanguageModel(l.getTargetLanguageRes(), map.get(l.getTargetLanguageRes())));
            } else {
                fullListOfLanguages.add(new SelectableLanguageModel(l.getTargetLanguageRes()));
            }
        }
        return fullListOfLanguages;
    }

    /**
     * Converts each non-null DTO into a CollectedStarsModel (language code, collected stars, max
     * stars) and delegates to the private overload. A null list is treated like an empty one.
     */
    public static ArrayList<SelectableLanguageModel> getLearnableLanguagesAsLanguageModels(List<LanguageProgressDTO> languageProgressDTOs) {
        ArrayList<CollectedStarsModel> collectedStarsModels = new ArrayList<>();
        if (languageProgressDTOs != null) {
            for (LanguageProgressDTO languageProgressDTO : languageProgressDTOs) {
                if(languageProgressDTO != null) {
                    // getLearnedLanguage() is dereferenced without a check, so a DTO with no
                    // learned language throws here.
                    collectedStarsModels.add(new CollectedStarsModel(languageProgressDTO.getLearnedLanguage().getLanguageCode(), languageProgressDTO.getCollectedStars(), languageProgressDTO.getMaxStars()));
                }
            }
        }
        return getLearnableLanguagesAsLanguageModels(collectedStarsModels);
    }

    /**
     * A null or empty identifier returns English before the lookup, so the switch never sees it.
     * German maps to Locale.GERMAN and anything else to Locale.ENGLISH.
     */
    public static Locale getLocaleForAndroidTTS(String currentLanguage) {
        if (currentLanguage == null || currentLanguage.isEmpty()) {
            return Locale.ENGLISH;
        }
        switch (SelectableLanguageRes.findByIdentifier(currentLanguage)) {
            case GERMAN:
                return Locale.GERMAN;
            default:
                return Locale.ENGLISH;
        }
    }

    /**
     * True only when the list holds a non-null entry for the same enum constant whose
     * isNewProfile() is false. A null language, a null list or an empty list gives false.
     */
    public static boolean hasLanguageProgress(SelectableLanguageRes learnableLanguage, List<LanguageProgressDTO> languageProgress) {
        if (learnableLanguage == null || languageProgress == null || languageProgress.size() <= 0)
            return false;
        for (LanguageProgressDTO item : languageProgress) {
            if (item != null && item.getLearnedLanguage() == learnableLanguage && !item.isNewProfile())
                return true;
        }
        return false;
    }

    /**
     * Example: for a non-German language, levelOrder 12 gives true and 13 gives false; for German,
     * 6 gives true and 7 gives false.
     */
    public static boolean hasNextIsland(String currentLanguage, int levelOrder) {
        return levelOrder < getIslandCount(currentLanguage);
    }

    /**
     * Closes any open dialogs, then opens the link in a survey web view through a new LinkHelper.
     * LinkHelper casts its context to Activity, so the context must be an Activity. Nothing
     * happens when context is null, but simplePopupHelper must be non-null.
     */
    static void openSurvey(Context context, Resources resources, SimplePopupHelper simplePopupHelper, String link){
        if (context != null) {
            simplePopupHelper.closeDialogs();
            new LinkHelper(context).openSurveyForTargetLanguages(resources, link);
        }
    }

    /**
     * Shows a suggestion popup whose button opens the survey URL taken from resources. Skipped
     * when context or helper is null.
     */
    public static void showAskLearnableLanguageSuggestionDialog(Context context, Resources resources, SimplePopupHelper simplePopupHelper) {
        if (context != null && simplePopupHelper != null) {
            simplePopupHelper.showUXDialog(context, new UXDialogManager.Builder()
                    .setTitle(context.getResources().getString(R.string.ask_learnable_language_suggestion_dialog_title))
                    .setMessage(context.getResources().getString(R.string.ask_learnable_language_suggestion_dialog_message))
                    .setNextButtonText(context.getResources().getString(R.string.ask_learnable_language_suggestion_dialog_cta))
                    .setNextButtonListener(list -> {
                        openSurvey(context, resources, simplePopupHelper,
                                context.getResources().getString(R.string.ask_learnable_language_suggestion_dialog_url));
                        simplePopupHelper.closeDialogs();
                    })
                    .build(), true);
        }
    }

    /**
     * The message is chosen by getCantFindLearnableLanguageTitle. The available-languages text
     * from TargetLanguageRes.getAvailableLanguages is passed, with a bold font path, to a
     * TextHighlighterSpanDelegate so that substring is styled within the dialog. The button opens
     * the waiting-for-language survey. Paddings read as float dimensions are rounded to whole
     * pixels with Math.round.
     */
    public static void showCantFindLearnableLanguageDialog(Context context, Resources resources, SimplePopupHelper simplePopupHelper, TargetLanguageRes targetLanguageRes) {
        if (context != null && simplePopupHelper != null) {
            String available = TargetLanguageRes.getAvailableLanguages(resources);
            simplePopupHelper.showUXDialog(context, new UXDialogManager.Builder()
                    .setTitle(resources.getString(R.string.Cant_Find_Target_Language_Title))
                    .setTitleBottomPadding(Math.round((context.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding))))
                    .setMessage(getCantFindLearnableLanguageTitle(context, resources, targetLanguageRes))
                    .setNextButtonText(resources.getString(R.string.Cant_Find_Target_Language_Button_Title))
                    .setNextButtonTopMargin(Math.round(context.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                    .setNextButtonListener(list -> openSurvey(
                            context,
                            resources,
                            simplePopupHelper,
                            context.getString(R.string.waiting_for_language_survey)))
                    .setTextHighlighterSpanDelegate(new TextHighlighterSpanDelegate(
                            "fonts/Roboto-Bold.ttf",
                            available))
                    .showCloseButton()
                    .build(), true);
        }
    }

    /**
     * Native-language variant. An ImageSpanDelegate places the flag drawable at a key string, and
     * the support address is made clickable to start a mail intent. The button only closes
     * dialogs.
     */
    public static void showCantFindNativeLanguageDialog(Context context, Resources resources, SimplePopupHelper simplePopupHelper) {
        if (context != null && simplePopupHelper != null) {
            simplePopupHelper.showUXDialog(context, new UXDialogManager.Builder()
                    .setTitle(resources.getString(R.string.Cant_Find_Language_Dialog_Title))
                    .setTitleBottomPadding(Math.round(context.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                    .setMessage(resources.getString(R.string.Cant_Find_Language_Dialog_Message))
                    .setNextButtonText(resources.getString(R.string.Cant_Find_Language_Dialog_Next_Button))
                    .setNextButtonTopMargin(Math.round(context.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                    .setImageSpanDelegate(new ImageSpanDelegate(
                            resources.getString(R.string.Cant_Find_Language_Dialog_Flag_Key),
                            R.drawable.ux_login_flag_en,
                            R.dimen.level_jump_popup_span_icon_size))
                    .setClickableTextDelegate(
                            new ClickableTextDelegate(
                                    resources.getString(R.string.mailAdress),
                                    () -> {
                                        // Opens a mail client addressed to the support address
                                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                                        intent.setData(Uri.parse("mailto: " + resources.getString(R.string.mailAdress)));
                                        // createChooser lets the user pick among apps that handle
                                        // ACTION_SENDTO, with Send_Email as the chooser title.
                                        context.startActivity(Intent.createChooser(intent, resources.getString(R.string.Send_Email)));
                                    }))
                    .setNextButtonListener(list -> simplePopupHelper.closeDialogs())
                    .showCloseButton()
                    .build(), true);
        }
    }

    /**
     * The message is formatted with the translated title of targetLanguageRes, which is
     * dereferenced and so must be non-null. The primary button closes dialogs and then runs
     * primaryCallback; the secondary button's cancel callback runs secondaryCallback. Returns
     * without showing anything if context, helper or resources is null.
     */
    public static void showForceEnglish(Context context, Resources resources, TargetLanguageRes targetLanguageRes, SimplePopupHelper simplePopupHelper, SimpleSuccessCallback primaryCallback, SimpleSuccessCallback secondaryCallback) {
        if (context == null || simplePopupHelper == null || resources == null) return;
        simplePopupHelper.showUXDialog(context, new UXDialogManager.Builder()
                .setTitle(resources.getString(R.string.force_english_popup_title))
                .setTitleBottomPadding(Math.round(context.getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                .setMessage(resources.getString(R.string.force_english_popup_message, context.getString(targetLanguageRes.getTargetLanguageRes().getLanguageTranslatedTitleRes())))
                .setNextButtonText(resources.getString(R.string.force_english_popup_button))
                .setNextButtonTopMargin(Math.round(context.getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .setNextButtonListener(list -> {
                    // Dialogs are closed before primaryCallback runs, so the popup is already
                    // dismissed when the callback starts its work.
                    simplePopupHelper.closeDialogs();
                    if (primaryCallback != null) {
                        primaryCallback.success();
                    }
                })
                .setCancelButtonText(resources.getString(R.string.force_english_popup_secondary))
                .preventCancelCallbackInvokeOnDismiss()
                .setCancelCallback(() -> {
                    if (secondaryCallback != null) {
                        secondaryCallback.success();
                    }
                })
                .build(), true);
    }

}
