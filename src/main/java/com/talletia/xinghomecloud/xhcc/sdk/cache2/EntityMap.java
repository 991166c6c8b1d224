/*
 * Indexes CloudAccount objects by their getAccount() value. replaceAll rebuilds the map wholesale,
 * and getByKey looks entries up.
 */
package com.talletia.xinghomecloud.xhcc.sdk.cache2;

import com.talletia.xinghomecloud.xhcc.sdk.entity.CloudAccount;

import java.util.HashMap;
import java.util.List;

public final class EntityMap {
    private HashMap<String, CloudAccount> entities = new HashMap<>();

    /**
     * Clears the map first, so null input leaves it empty. When two accounts share a key, the
     * later one in the list wins.
     */
    public final void replaceAll(List<CloudAccount> accounts) {
        entities.clear();

        if (accounts != null) {
            for (CloudAccount account : accounts) {
                entities.put(account.getAccount(), account);
            }
        }
    }

    public final CloudAccount getByKey(String key) {
        return entities.get(key);
    }
}
