/*
 * Checks Server's stored queries against the test database: the order of findAll and its node
 * loading, the choice made by findFirstValid, the delay and config updates, and deleteAll. The
 * store helper builds a server from JSON, saves it, then saves each of its nodes itself, so the
 * tests control exactly which rows exist.
 */
package com.lannevia.vpn.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannevia.vpn.AppTestBase;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ServerTest extends AppTestBase {

    private static Server store(String json) throws Exception {
        Server server = new Server(new JSONObject(json));
        server.save();
        // The null check lets JSON without childNode go through the helper.
        if (server.getNodes() != null) {
            for (Node node : server.getNodes()) {
                node.save();
            }
        }
        return server;
    }

    @Test
    public void findAllPutsFreeServersFirstWithTheirNodesAndLocalizedNames() throws Exception {
        store("{id:1, geo:'de', ip:'127.0.0.5', vip:true, langShowName:{en:'Germany', es:'Alemania'}}");
        store("{id:2, geo:'us', ip:'127.0.0.1', langShowName:{en:'United States'},"
                + " childNode:[{id:21, pid:2, ip:'127.0.0.2', vip:true, langShowName:{zh:'纽约'}}]}");

        List<Server> servers = Server.findAll();

        // Server 2 is stored second but read first: it has no vip flag while server 1 is vip, so
        // free servers sort ahead.
        assertEquals(2, servers.get(0).getSid());
        // A server whose delay was never updated reads back with -1.
        assertEquals(-1, servers.get(0).getDelay());
        Node node = servers.get(0).getNodes().get(0);
        assertEquals(21, node.getSid());
        assertTrue(node.isVip());
        assertEquals("纽约", node.getLangShowName().getZh());
        assertEquals("Alemania", servers.get(1).getLangShowName().getEs());
        // A language missing from langShowName reads back as an empty string, not null.
        assertEquals("", servers.get(1).getLangShowName().getRu());
        assertTrue(servers.get(1).getNodes().isEmpty());
    }

    @Test
    public void findFirstValidGivesTheFirstNodeOfTheFirstServerWithAnIp() throws Exception {
        store("{id:1, geo:'jp'}");
        // Server 1 has no ip, so nothing qualifies yet and the result is null.
        assertNull(Server.findFirstValid());

        store("{id:2, ip:'127.0.0.6', vip:true, showName:'Japan'}");
        // Server 2 has an ip but no nodes, so the server itself is returned.
        assertEquals("Japan", Server.findFirstValid().getShowName());

        store("{id:3, ip:'127.0.0.1', childNode:[{id:31, pid:3, showName:'New York'}, {id:32, pid:3}]}");
        // Server 3 is not vip and, in line with the free-first order above, comes before server 2.
        // Its first node, New York, is returned.
        assertEquals("New York", Server.findFirstValid().getShowName());
    }

    @Test
    public void updatesReachEveryRowOfTheSidAndDeleteAllClearsServersAndNodes() throws Exception {
        Server server = store("{id:4, ip:'127.0.0.7', childNode:[{id:41, pid:4}]}");
        server.setDelay(42);
        server.setConfigData("sealed");
        Server.updateDelay(server);
        Server.updateConfigData(server);
        Node node = server.getNodes().get(0);
        node.setDelay(7);
        node.setConfigData("sealed node");
        Node.updateDelay(node);
        Node.updateConfigData(node);

        // Reading back through findAll shows that the updates reached the stored rows, not just
        // the objects in memory.
        Server stored = Server.findAll().get(0);
        assertEquals(42, stored.getDelay());
        assertEquals("sealed", stored.getConfigDataValue());
        assertEquals(7, stored.getNodes().get(0).getDelay());
        assertEquals("sealed node", stored.getNodes().get(0).getConfigDataValue());

        Server.deleteAll();
        assertTrue(Server.findAll().isEmpty());
        // An empty findByPid(4) shows that deleteAll removed the nodes as well as the servers.
        assertTrue(Node.findByPid(4).isEmpty());
    }
}
