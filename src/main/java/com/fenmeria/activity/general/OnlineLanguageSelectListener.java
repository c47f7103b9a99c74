package com.fenmeria.activity.general;

/**
 * Listener of the language picker (web-store language of the online settings): told the picked
 * language's name, code, dial code and flag image.
 */
public interface OnlineLanguageSelectListener {
    void onSelectLanguage(String name, String code, String dialCode, int flagDrawableResID);
}
