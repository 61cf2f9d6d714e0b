package io.realm.exceptions;

/**
 * Stand-in for Realm's RealmMigrationNeededException (the in-memory store is always created at
 * the configured schema version, so it is never thrown here).
 */
public final class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String message) {
        super(message);
    }
}
