package com.lannevia.vpn.enums;

/**
 * Keys of the extras that screens hand to each other.
 */
public enum ActivityAction {
    SELECTED_SERVER("selected_server"),
    STEP_TO_SPLASH("step_to_splash");

    private final String key;

    ActivityAction(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
