package com.lannevia.vpn.enums;

/**
 * Languages the app offers. Each code is also the column name of that language in the Language
 * model.
 */
public enum Language {
    EN("en"),
    ES("es"),
    PT("pt"),
    AR("ar"),
    FR("fr"),
    RU("ru"),
    DE("de"),
    ZH("zh");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * A null or unknown code gives English.
     */
    public static Language fromCode(String code) {
        for (Language language : values()) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        return EN;
    }
}
