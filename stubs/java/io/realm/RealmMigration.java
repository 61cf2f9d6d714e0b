package io.realm;

/**
 * Stand-in for Realm's RealmMigration: upgrades stored data from one schema version to another.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
