package com.melredor.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A game event for MLSDK.submitExtraData: the host puts eventName (createRole, upgrade,
 * enterGame, exitGame, itemChange, hwkf, kf, webActivity, ...) and the role fields (roleId,
 * roleName, roleLevel, serverId, serverName, ...) into the map.
 */
public class MLUserExtraData {
    private final Map<String, String> mapUserExtraData = new HashMap<String, String>();

    /**
     * Returns the live map, not a copy, so the host fills it in place before submitting.
     */
    public Map<String, String> getMapUserExtraData() {
        return this.mapUserExtraData;
    }
}
