/*
 * Lists the languages that can be learned, each with its allowed app languages, an
 * availableToLearn flag and an isActive flag. findByLanguage maps a SelectableLanguageRes to its
 * entry, falling back to ENGLISH_TARGET_LANGUAGE. getAvailableAppLanguagesByLearnedLanguage sorts
 * a copy of that entry's list by localized title and moves the current language to the front.
 * getAvailableLanguages joins the learnable titles.
 */
package com.application.xeropan.models;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum TargetLanguageRes {

    /**
     * Lists all 17 SelectableLanguageRes constants and is the only entry with isActive true.
     */
    ENGLISH_TARGET_LANGUAGE(SelectableLanguageRes.ENGLISH,
            Arrays.asList(SelectableLanguageRes.ENGLISH, SelectableLanguageRes.FRENCH, SelectableLanguageRes.GERMAN, SelectableLanguageRes.ITALIAN,
                    SelectableLanguageRes.HUNGARIAN, SelectableLanguageRes.SPANISH, SelectableLanguageRes.POLISH, SelectableLanguageRes.TURKISH,
                    SelectableLanguageRes.RUSSIAN, SelectableLanguageRes.PORTUGUESE,
                    SelectableLanguageRes.INDONESIAN, SelectableLanguageRes.KOREAN, SelectableLanguageRes.JAPAN, SelectableLanguageRes.HINDI,SelectableLanguageRes.VIETNAM, SelectableLanguageRes.ARABIC, SelectableLanguageRes.ROMANIAN),
            true, true),
    GERMAN_TARGET_LANGUAGE(SelectableLanguageRes.GERMAN,
            Arrays.asList(SelectableLanguageRes.FRENCH, SelectableLanguageRes.ITALIAN, SelectableLanguageRes.ENGLISH,
                    SelectableLanguageRes.HUNGARIAN, SelectableLanguageRes.SPANISH, SelectableLanguageRes.POLISH, SelectableLanguageRes.TURKISH,
                    SelectableLanguageRes.RUSSIAN, SelectableLanguageRes.PORTUGUESE),
            true, false),
    /**
     * Empty lists make the sorted result empty and every mother-language check false; both flags
     * are false, so getAvailableLanguages skips these entries.
     */
    FRENCH_TARGET_LANGUAGE(SelectableLanguageRes.FRENCH,
            Collections.<SelectableLanguageRes>emptyList(), false, false),
    SPANISH_TARGET_LANGUAGE(SelectableLanguageRes.SPANISH,
            Collections.<SelectableLanguageRes>emptyList(), false, false);

    private final SelectableLanguageRes targetLanguageRes;
    private final List<SelectableLanguageRes> availableAppLanguageResList;
    private final boolean availableToLearn;
    private final boolean isActive;

    TargetLanguageRes(SelectableLanguageRes targetLanguage, List<SelectableLanguageRes> availableAppLanguageResList, boolean availableToLearn, boolean active) {
        this.targetLanguageRes = targetLanguage;
        this.availableAppLanguageResList = availableAppLanguageResList;
        this.availableToLearn = availableToLearn;
        this.isActive = active;
    }

    /**
     * A null or unlisted language falls through to ENGLISH_TARGET_LANGUAGE, so the result is never
     * null.
     */
    public static TargetLanguageRes findByLanguage(SelectableLanguageRes learnedLanguage) {
        for (TargetLanguageRes targetLanguageRes : TargetLanguageRes.values()) {
            if (targetLanguageRes.getTargetLanguageRes().equals(learnedLanguage)) {
                return targetLanguageRes;
            }
        }
        return ENGLISH_TARGET_LANGUAGE;
    }

    public static List<SelectableLanguageRes> getAvailableAppLanguagesByLearnedLanguage(SelectableLanguageRes learnedLanguage, String fromLanguage, final Context context) {
        final SelectableLanguageRes selectableLanguageRes = SelectableLanguageRes.findByIdentifier(fromLanguage);
        final TargetLanguageRes targetLanguageRes = findByLanguage(learnedLanguage);

        // Sorting a copy keeps the stored list, shared by every caller, in its declared order.
        ArrayList<SelectableLanguageRes> arrayList = new ArrayList<>(targetLanguageRes.getAvailableAppLanguageResList());

        try{
            // A null context makes the comparator throw once two titles are compared. The catch
            // then returns the stored, unsorted list itself rather than a copy.
            Collections.sort(arrayList, new LanguageTitleComparator(context));

            int indexOfSelectedLanguage =  arrayList.indexOf(selectableLanguageRes);

            // Move the currently selected language to the top of the list
            if(indexOfSelectedLanguage > 0 && selectableLanguageRes != null){
                arrayList.remove(indexOfSelectedLanguage);
                arrayList.add(0, selectableLanguageRes);
            }

            return arrayList;
        }catch(Exception ex){
            return targetLanguageRes.getAvailableAppLanguageResList();
        }

    }

    public static String getAvailableLanguages(Resources resources) {
        final StringBuilder stringBuilder = new StringBuilder();

        for (TargetLanguageRes targetLanguageRes : TargetLanguageRes.values()) {
            if (targetLanguageRes.isAvailableToLearn()) {
                stringBuilder.append(resources.getString(targetLanguageRes.getTargetLanguageRes().getLanguageTranslatedTitleRes()).toLowerCase());
                stringBuilder.append(", ");
            }
        }

        // Each learnable title is lowercased in the default locale and followed by ", ". The final
        // two characters are then cut off, and with no learnable entry the result is "". With
        // English and German titles this yields "english, german", in declaration order.
        return stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 2) : "";
    }

    /**
     * Codes compare case-sensitively, and a null motherLanguage matches nothing. Example: "hu"
     * against ENGLISH_TARGET_LANGUAGE is true, while "de" against GERMAN_TARGET_LANGUAGE is false
     * because GERMAN is not in its own list.
     */
    public static boolean isAvailableToLearnWithActualMotherLanguage(String motherLanguage,
                                                         TargetLanguageRes actualTargetLanguage) {
        for (SelectableLanguageRes appLanguage : actualTargetLanguage.getAvailableAppLanguageResList()) {
            if (appLanguage.getLanguageCode().equals(motherLanguage)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the stored list itself, not a copy; the Arrays.asList lists reject add and remove,
     * and the empty lists reject every change.
     */
    public List<SelectableLanguageRes> getAvailableAppLanguageResList() {
        return availableAppLanguageResList;
    }

    public SelectableLanguageRes getTargetLanguageRes() {
        return targetLanguageRes;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAvailableToLearn() {
        return availableToLearn;
    }
}
