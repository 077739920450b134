/*
 * Immutable record of the current edit-lock holder, built by UserRedisLogin.fetchEditLockStatus
 * from the Redis hash fields of the same names; a field missing from the hash arrives here as
 * null.
 */
package com.tibco.fos.configurator.model;

/**
 * Who holds the configurator's edit lock, as the Redis lock stores it.
 */
public class EditLock {

    private final String sessionid;
    private final String lockowner;
    /**
     * Instant.toString text written by acquireEditLockStatus when the lock was taken, kept as a
     * string and never parsed here.
     */
    private final String acquiretimestamp;

    public EditLock(String sessionid, String lockowner, String acquiretimestamp) {
        this.sessionid = sessionid;
        this.lockowner = lockowner;
        this.acquiretimestamp = acquiretimestamp;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getLockowner() {
        return lockowner;
    }

    public String getAcquiretimestamp() {
        return acquiretimestamp;
    }
}
