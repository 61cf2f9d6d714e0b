package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Realm's RealmObjectSchema: the field names of one class of a DynamicRealm.
 * Removing or renaming a field changes the objects already stored, as a Realm migration does;
 * field types and nullability are not checked.
 */
public final class RealmObjectSchema {
    private final DynamicRealm realm;
    private final String className;
    private final Set<String> fields = new LinkedHashSet<>();

    RealmObjectSchema(DynamicRealm realm, String className) {
        this.realm = realm;
        this.className = className;
    }

    /** Called for each object of the class by transform. */
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fields.add(fieldName);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        fields.add(fieldName);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        fields.remove(fieldName);
        for (DynamicRealmObject object : objects()) {
            object.values.remove(fieldName);
        }
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        fields.remove(currentFieldName);
        fields.add(newFieldName);
        for (DynamicRealmObject object : objects()) {
            object.values.put(newFieldName, object.values.remove(currentFieldName));
        }
        return this;
    }

    public RealmObjectSchema setNullable(String fieldName, boolean nullable) {
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (DynamicRealmObject object : objects()) {
            function.apply(object);
        }
        return this;
    }

    private ArrayList<DynamicRealmObject> objects() {
        ArrayList<DynamicRealmObject> result = new ArrayList<>();
        for (DynamicRealmObject object : realm.objects) {
            if (object.className.equals(className)) {
                result.add(object);
            }
        }
        return result;
    }
}
