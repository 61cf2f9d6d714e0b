package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's DynamicRealm: the untyped view of a store that a RealmMigration works on,
 * with an editable schema. (The in-memory Realm never needs a migration, so none is made by it.)
 */
public final class DynamicRealm {
    final List<DynamicRealmObject> objects = new ArrayList<>();
    private final RealmSchema schema = new RealmSchema(this);

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public DynamicRealmObject createObject(String className) {
        DynamicRealmObject object = new DynamicRealmObject(className);
        objects.add(object);
        return object;
    }
}
