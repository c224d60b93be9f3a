/*
 * Enumerates the supported languages, giving each a short code, a flag drawable, a title resource,
 * a translated title resource and a second locale-style code. The static lookups turn a code into
 * a constant, falling back to ENGLISH, and then read its icon or translated title, so every lookup
 * yields a usable constant. TargetLanguageRes builds its lists from these constants, and
 * LanguageTitleComparator sorts them by title resource.
 */
package com.application.xeropan.models;

import android.content.Context;

import com.application.xeropan.R;

public enum SelectableLanguageRes {

    ENGLISH("en", R.drawable.ux_login_flag_en,
            R.string.gameHudItem_LANG_EN, R.string.selectable_language_en, "en-US"),
    /**
     * GERMAN is the only constant whose fifth value is not "en-US".
     */
    GERMAN("de", R.drawable.ux_login_flag_de,
            R.string.gameHudItem_LANG_DE, R.string.selectable_language_de, "de-DE"),
    SPANISH("es", R.drawable.ux_login_flag_es,
            R.string.gameHudItem_LANG_ES, R.string.selectable_language_es, "en-US"),
    FRENCH("fr", R.drawable.ux_login_flag_fr,
            R.string.gameHudItem_LANG_FR, R.string.selectable_language_fr, "en-US"),
    HINDI("hi", R.drawable.ux_login_flag_hi,
            R.string.gameHudItem_LANG_HI, R.string.selectable_language_hi, "en-US"),
    HUNGARIAN("hu", R.drawable.ux_login_flag_hu,
            R.string.gameHudItem_LANG_HU, R.string.selectable_language_hu, "en-US"),
    JAPAN("ja", R.drawable.ux_login_flag_ja,
            R.string.gameHudItem_LANG_JA, R.string.selectable_language_ja, "en-US"),
    KOREAN("ko", R.drawable.ux_login_flag_ko,
            R.string.gameHudItem_LANG_KO, R.string.selectable_language_ko, "en-US"),
    PORTUGUESE("pt", R.drawable.ux_login_flag_pt,
            R.string.gameHudItem_LANG_PT, R.string.selectable_language_pt, "en-US"),
    ITALIAN("it", R.drawable.ux_login_flag_it,
            R.string.gameHudItem_LANG_IT, R.string.selectable_language_it, "en-US"),
    /**
     * The code and the translated title use tr, while the flag and title resource names use tk;
     * findByIdentifier matches only "tr".
     */
    TURKISH("tr", R.drawable.ux_login_flag_tk,
            R.string.gameHudItem_LANG_TK, R.string.selectable_language_tr, "en-US"),
    RUSSIAN("ru", R.drawable.ux_login_flag_ru,
            R.string.gameHudItem_LANG_RU, R.string.selectable_language_ru, "en-US"),
    ARABIC("ar", R.drawable.ux_login_flag_ar,
            R.string.gameHudItem_LANG_AR, R.string.selectable_language_ar, "en-US"),
    INDONESIAN("id", R.drawable.ux_login_flag_id,
            R.string.gameHudItem_LANG_ID, R.string.selectable_language_id, "en-US"),
    VIETNAM("vi", R.drawable.ux_login_flag_vi,
            R.string.gameHudItem_LANG_VI, R.string.selectable_language_vi, "en-US"),
    POLISH("pl", R.drawable.ux_login_flag_pl,
            R.string.gameHudItem_LANG_PL, R.string.selectable_language_pl, "en-US"),
    ROMANIAN("ro", R.drawable.ux_login_flag_ro,
            R.string.gameHudItem_LANG_RO, R.string.selectable_language_ro, "en-US");

    private final String languageCode;
    private final int languageIconRes;
    private final int languageTitleRes;
    private final int languageTranslatedTitleRes;
    private final String srLanguageCode;

    SelectableLanguageRes(String code, int iconRes, int titleRes, int translatedTitleRes, String srLang) {
        this.languageCode = code;
        this.languageIconRes = iconRes;
        this.languageTitleRes = titleRes;
        this.languageTranslatedTitleRes = translatedTitleRes;
        this.srLanguageCode = srLang;
    }

    /**
     * Scans the constants in declaration order and compares codes with case-sensitive equals. A
     * null, unknown or differently cased code such as "DE" returns ENGLISH, so the result is never
     * null; "de" returns GERMAN.
     */
    public static SelectableLanguageRes findByIdentifier(String identifier) {
        for (SelectableLanguageRes language : SelectableLanguageRes.values()) {
            if (language.languageCode.equals(identifier)) {
                return language;
            }
        }
        return ENGLISH;
    }

    /**
     * An unknown code yields the English flag rather than a missing icon.
     */
    public static int findIconResById(String languageCode){
        final SelectableLanguageRes language = findByIdentifier(languageCode);

        return language.getLanguageIconRes();
    }

    /**
     * A null context returns an empty string; an unknown code returns the English translated
     * title.
     */
    public static String findTranslatedTitleById(String languageCode, final Context context){
        final SelectableLanguageRes language = findByIdentifier(languageCode);

        return context != null ? context.getResources().getString(language.getLanguageTranslatedTitleRes()) : "";
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public int getLanguageIconRes() {
        return languageIconRes;
    }

    public int getLanguageTitleRes() {
        return languageTitleRes;
    }

    public int getLanguageTranslatedTitleRes() {
        return languageTranslatedTitleRes;
    }

    public String getSrLanguageCode() {
        return srLanguageCode;
    }
}
