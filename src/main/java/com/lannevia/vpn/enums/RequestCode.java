package com.lannevia.vpn.enums;

/**
 * Request codes of the screens opened for a result.
 */
public enum RequestCode {
    MAIN_TO_CHOOSE(1),
    MAIN_TO_SUB(2),
    CHOOSE_TO_SUB(3);

    private final int code;

    RequestCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
