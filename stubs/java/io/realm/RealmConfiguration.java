package io.realm;

/**
 * Stand-in for Realm's RealmConfiguration: names the in-memory store and its schema version. The
 * store lives only as long as the app process and is created at the configured version, so it
 * never needs a migration; the migration settings are accepted and not used.
 */
public final class RealmConfiguration {
    private final String name;
    private final long schemaVersion;

    private RealmConfiguration(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    public String getRealmFileName() {
        return name;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public static final class Builder {
        private long schemaVersion;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration("default.realm", schemaVersion);
        }
    }
}
