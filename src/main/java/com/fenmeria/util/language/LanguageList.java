/*
 * Holds the code, display name and flag drawable id of each language the picker offers. CURRENCIES
 * is a fixed table of 17 entries. allCurrenciesList is built lazily from that table by the first
 * LanguagePicker that is constructed.
 */
package com.fenmeria.util.language;

import com.reposkitchen.R;

import java.util.List;

/**
 * The language list the app shows.
 */
public final class LanguageList {
    public final String code;
    public final String name;
    public final int flag;

    public LanguageList(String code, String name, int flag) {
        this.code = code;
        this.name = name;
        this.flag = flag;
    }

    /**
     * The picker copies this table in order, so the order here is the order of the rows shown.
     */
    public static final LanguageList[] CURRENCIES = {
            new LanguageList("en", "English", R.drawable.flag_gb), new LanguageList("ar", "عربي", R.drawable.flag_sa), new LanguageList("az", "Azərbaycan", R.drawable.flag_az), new LanguageList("de", "Deutsch", R.drawable.flag_de), new LanguageList("el", "Ελληνικά", R.drawable.flag_gr), new LanguageList("es", "español", R.drawable.flag_es), new LanguageList("fr", "Français", R.drawable.flag_fr), new LanguageList("in", "Bahasa Indonesia", R.drawable.flag_id), new LanguageList("it", "Italiano", R.drawable.flag_it), new LanguageList("lo", "ພາສາລາວ", R.drawable.flag_la), new LanguageList("pt", "Português", R.drawable.flag_pt), new LanguageList("ru", "Русский", R.drawable.flag_ru), new LanguageList("th", "ไทย", R.drawable.flag_th), new LanguageList("tk", "Türkmenler", R.drawable.flag_tm), new LanguageList("tr", "Türkçe", R.drawable.flag_tr), new LanguageList("zh", "中国人", R.drawable.flag_cn), new LanguageList("zh-rTW", "中國人", R.drawable.flag_tw)
    };

    /**
     * This stays null until a LanguagePicker is constructed. After that it is a fixed-size list
     * view backed by the CURRENCIES array.
     */
    public static List allCurrenciesList;
}
