package com.tibco.om.configtransform.redis;

import com.tibco.fos.configurator.model.EditLock;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * The configurator's edit lock kept in Redis, as one hash under EDIT_LOCK.
 */
public class UserRedisLogin {

    private static final String LOCK_KEY = "EDIT_LOCK";

    private final JedisPool pool;

    public UserRedisLogin(String host, int port) {
        this.pool = new JedisPool(host, port);
    }

    /** The lock's holder, or null when nobody holds it. */
    public EditLock fetchEditLockStatus() {
        try (Jedis jedis = pool.getResource()) {
            Map<String, String> lock = jedis.hgetAll(LOCK_KEY);
            if (lock.isEmpty()) {
                return null;
            }
            return new EditLock(lock.get("sessionid"), lock.get("lockowner"), lock.get("acquiretimestamp"));
        }
    }

    public void acquireEditLockStatus(String user, String sessionId) {
        Map<String, String> lock = new HashMap<>();
        lock.put("sessionid", sessionId);
        lock.put("lockowner", String.valueOf(user));
        lock.put("acquiretimestamp", Instant.now().toString());
        try (Jedis jedis = pool.getResource()) {
            jedis.hset(LOCK_KEY, lock);
        }
    }

    /** Releases the lock; true when there was one to release. */
    public boolean deleteEditLockEntry() {
        try (Jedis jedis = pool.getResource()) {
            return jedis.del(LOCK_KEY) > 0;
        }
    }
}
