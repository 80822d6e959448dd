/*
 * Fetches a JSON array of servers from the server_list_url resource on the shared background pool.
 * It rebuilds the stored servers and their nodes from that array, fetching each one's config text,
 * then switches to the main thread to open MainActivity and finish. The stored list is cleared
 * only after the list has been fetched and parsed, so a failed download or bad JSON keeps the old
 * servers and adds a toast. A failed config download stores null instead of stopping the load.
 */
package com.lannevia.vpn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lannevia.vpn.R;
import com.lannevia.vpn.helper.AppExecutors;
import com.lannevia.vpn.helper.LocaleHelper;
import com.lannevia.vpn.model.Node;
import com.lannevia.vpn.model.Server;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Replaces the stored servers with the list from the server-list URL, downloads each server's and
 * node's encrypted config, then opens the main screen. When the list can't be had, it says so and
 * goes on with the servers already stored.
 */
public class SplashActivity extends AppCompatActivity {
    private static final int TIMEOUT_MS = 5000;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapWithLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final String listUrl = getString(R.string.server_list_url);
        // The network work runs off the main thread, and the result comes back through
        // runOnUiThread because the toast and startActivity belong on the UI thread.
        AppExecutors.getInstance().getFixedThreadPool().execute(() -> {
            final boolean loaded = loadServers(listUrl);
            runOnUiThread(() -> {
                if (!loaded) {
                    Toast.makeText(this, R.string.string_splash_load_failed, Toast.LENGTH_LONG).show();
                }
                startActivity(new Intent(this, MainActivity.class));
                finish();
            });
        });
    }

    private static boolean loadServers(String listUrl) {
        JSONArray list;
        try {
            // A network error, a non-200 answer, or text that is not a JSON array all end the load
            // here, before any stored row is touched.
            list = new JSONArray(download(listUrl));
        } catch (IOException | JSONException e) {
            return false;
        }
        // Old rows are deleted only once a new list has parsed, so the previous servers survive
        // any failure above.
        Server.deleteAll();
        for (int i = 0; i < list.length(); i++) {
            Server server = new Server(list.optJSONObject(i));
            // Each server and node row is saved before its config is downloaded and then written
            // by a separate update, so the row exists even when the config fetch yields null.
            server.save();
            server.setConfigData(downloadConfig(server.getUrl()));
            Server.updateConfigData(server);
            if (server.getNodes() != null) {
                for (Node node : server.getNodes()) {
                    node.save();
                    node.setConfigData(downloadConfig(node.getUrl()));
                    Node.updateConfigData(node);
                }
            }
        }
        return true;
    }

    /**
     * The encrypted config at the URL, or null when there is none.
     */
    private static String downloadConfig(String configUrl) {
        if (configUrl == null) {
            return null;
        }
        try {
            return download(configUrl);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Opens a new connection per address with 5-second connect and read timeouts. Any status other
     * than 200 becomes an IOException that names the address and the code.
     */
    private static String download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(address + " answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
                // The bytes are decoded as UTF-8 only once, at the end, so a multi-byte character
                // split across two chunks still decodes.
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including the non-200 throw and read failures.
            connection.disconnect();
        }
    }
}
