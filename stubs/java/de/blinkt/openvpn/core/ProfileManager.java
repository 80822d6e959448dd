package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import de.blinkt.openvpn.VpnProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the OpenVPN engine's profile manager (see de.blinkt.openvpn.VpnProfile): the
 * profiles, kept in the app's preferences, and the one that is connected.
 */
public class ProfileManager {
    private static final String PREFS = "vpn_profiles";
    private static final String KEY_PROFILES = "profiles";
    private static final String KEY_CONNECTED = "connected_profile";
    private static ProfileManager instance;
    private final List<VpnProfile> profiles = new ArrayList<>();

    private ProfileManager() {
    }

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
            SharedPreferences prefs = prefs(context);
            for (String uuid : prefs.getStringSet(KEY_PROFILES, new HashSet<>())) {
                String exported = prefs.getString(uuid, null);
                if (exported != null) {
                    instance.profiles.add(VpnProfile.parse(exported));
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Marks no profile as connected (the name keeps the library's own spelling).
     */
    public static void setConntectedVpnProfileDisconnected(Context context) {
        prefs(context).edit().remove(KEY_CONNECTED).apply();
    }

    public static void setConnected(Context context, VpnProfile profile) {
        prefs(context).edit().putString(KEY_CONNECTED, profile.getUUID().toString()).apply();
    }

    /**
     * Adding a profile whose UUID is already listed keeps both entries here, while the engine's
     * manager, which keys its profiles by UUID in a map, replaces the old one.
     */
    public synchronized void addProfile(VpnProfile profile) {
        profiles.add(profile);
    }

    /**
     * Saves the profile.
     */
    public void saveProfile(Context context, VpnProfile profile) {
        prefs(context).edit().putString(profile.getUUID().toString(), profile.export()).apply();
    }

    /**
     * Saves the list of profiles.
     */
    public synchronized void saveProfileList(Context context) {
        Set<String> uuids = new HashSet<>();
        for (VpnProfile profile : profiles) {
            uuids.add(profile.getUUID().toString());
        }
        prefs(context).edit().putStringSet(KEY_PROFILES, uuids).apply();
    }

    /**
     * The newest profile of that name, or null.
     */
    public synchronized VpnProfile getProfileByName(String name) {
        VpnProfile found = null;
        for (VpnProfile profile : profiles) {
            if (profile.mName.equals(name)) {
                found = profile;
            }
        }
        return found;
    }

    public synchronized VpnProfile get(String uuid) {
        for (VpnProfile profile : profiles) {
            if (profile.getUUID().toString().equals(uuid)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Removes the profile and saves the list; null removes nothing.
     */
    public void removeProfile(Context context, VpnProfile profile) {
        if (profile == null) {
            return;
        }
        synchronized (this) {
            profiles.remove(profile);
        }
        prefs(context).edit().remove(profile.getUUID().toString()).apply();
        saveProfileList(context);
    }
}
