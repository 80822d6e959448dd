package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import de.blinkt.openvpn.e_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the OpenVPN engine's profile manager (see de.blinkt.openvpn.e_2): the profiles, kept
 * in the app's preferences, and the one that is connected.
 */
public class y {
    private static final String PREFS = "vpn_profiles";
    private static final String KEY_PROFILES = "profiles";
    private static final String KEY_CONNECTED = "connected_profile";
    private static y instance;
    private final List<e_2> profiles = new ArrayList<>();

    private y() {
    }

    public static synchronized y g(Context context) {
        if (instance == null) {
            instance = new y();
            SharedPreferences prefs = prefs(context);
            for (String uuid : prefs.getStringSet(KEY_PROFILES, new HashSet<>())) {
                String exported = prefs.getString(uuid, null);
                if (exported != null) {
                    instance.profiles.add(e_2.parse(exported));
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Marks no profile as connected.
     */
    public static void s(Context context) {
        prefs(context).edit().remove(KEY_CONNECTED).apply();
    }

    public static void setConnected(Context context, e_2 profile) {
        prefs(context).edit().putString(KEY_CONNECTED, profile.I().toString()).apply();
    }

    public synchronized void a(e_2 profile) {
        profiles.add(profile);
    }

    /**
     * Saves the profile.
     */
    public void o(Context context, e_2 profile) {
        prefs(context).edit().putString(profile.I().toString(), profile.export()).apply();
    }

    /**
     * Saves the list of profiles.
     */
    public synchronized void q(Context context) {
        Set<String> uuids = new HashSet<>();
        for (e_2 profile : profiles) {
            uuids.add(profile.I().toString());
        }
        prefs(context).edit().putStringSet(KEY_PROFILES, uuids).apply();
    }

    /**
     * The newest profile of that name, or null.
     */
    public synchronized e_2 j(String name) {
        e_2 found = null;
        for (e_2 profile : profiles) {
            if (profile.s.equals(name)) {
                found = profile;
            }
        }
        return found;
    }

    public synchronized e_2 get(String uuid) {
        for (e_2 profile : profiles) {
            if (profile.I().toString().equals(uuid)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Removes the profile and saves the list; null removes nothing.
     */
    public void n(Context context, e_2 profile) {
        if (profile == null) {
            return;
        }
        synchronized (this) {
            profiles.remove(profile);
        }
        prefs(context).edit().remove(profile.I().toString()).apply();
        q(context);
    }
}
