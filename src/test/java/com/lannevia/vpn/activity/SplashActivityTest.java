/*
 * Runs the splash screen with a served server list and without one. With the list served, a stored
 * server with id 9 is replaced by the four served servers. Their names and their nodes' names come
 * back localized, and their configs decrypt to text holding the expected remote lines. Without the
 * list, the splash shows the load-failed toast, still opens MainActivity and keeps the stored
 * server.
 */
package com.lannevia.vpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lannevia.vpn.AppTestBase;
import com.lannevia.vpn.R;
import com.lannevia.vpn.helper.AesCrypto;
import com.lannevia.vpn.model.Node;
import com.lannevia.vpn.model.Server;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import serverlist.ServerListServer;

public class SplashActivityTest extends AppTestBase {

    private static void assertOpensMain(Intent started) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Decrypts a stored sealed config with AesCrypto and reads the bytes as UTF-8 so the test can
     * search the text.
     */
    private static String config(String sealed) {
        return new String(AesCrypto.decrypt(sealed), StandardCharsets.UTF_8);
    }

    @Test
    public void replacesTheStoredServersWithTheServedOnesAndTheirConfigs() throws Exception {
        new Server(new JSONObject("{id:9, ip:'127.0.0.9'}")).save();
        ServerListServer server = startServerList();
        try {
            assertOpensMain(runSplash());
        } finally {
            server.stop();
        }

        List<Server> servers = Server.findAll();
        assertEquals(4, servers.size());
        assertEquals("United States", servers.get(0).getLangShowName().getEn());
        assertTrue(config(servers.get(0).getConfigDataValue()).contains("remote 127.0.0.1 8766"));
        List<Node> nodes = servers.get(0).getNodes();
        assertEquals(3, nodes.size());
        assertEquals("Нью-Йорк", nodes.get(0).getLangShowName().getRu());
        assertTrue(config(nodes.get(2).getConfigDataValue()).contains("remote 127.0.0.1 8767"));
    }

    @Test
    public void withoutTheListItSaysSoAndGoesOnWithTheStoredServers() throws Exception {
        // No list server is started here, so the stored server 9 is the only data the splash can
        // fall back on.
        new Server(new JSONObject("{id:9, ip:'127.0.0.9'}")).save();

        assertOpensMain(runSplash());

        assertEquals(app.getString(R.string.string_splash_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(9, Server.findAll().get(0).getSid());
    }
}
