/*
 * Common read view of Server and Node, so callers can handle a parent server or a child node
 * alike.
 */
package com.lannevia.vpn.model;

import java.io.Serializable;

public interface ServerInfo extends Serializable {
    int getPid();

    Language getLangShowName();

    String getGeo();

    String getIcon();

    int getSid();

    String getUrl();

    String getConfigDataValue();

    int getRandomDelay();

    String getShowName();
}
