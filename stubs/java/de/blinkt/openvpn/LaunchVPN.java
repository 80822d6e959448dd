package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Stand-in for the OpenVPN engine's launcher screen (see VpnProfile): starts OpenVPNService on the
 * profile whose UUID the extra names, then closes.
 */
public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent service = new Intent(this, OpenVPNService.class);
        service.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, getIntent().getStringExtra(EXTRA_KEY));
        startService(service);
        finish();
    }
}
