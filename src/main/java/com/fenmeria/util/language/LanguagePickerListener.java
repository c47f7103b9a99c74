package com.fenmeria.util.language;

/** Gets the language picked in the LanguagePicker (a language has no dial code; it comes as null). */
public interface LanguagePickerListener {
    void onSelectLanguage(String name, String code, String dialCode, int flagDrawableResID);
}
