package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Realm's RealmQuery: filters the objects of one class in the in-memory store by
 * field values (read from the model's fields by name, as Realm does).
 */
public final class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<RealmObject> objects;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz, List<RealmObject> objects) {
        this.clazz = clazz;
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(field(fieldName));
        values.add(value);
        return this;
    }

    /** The first stored object matching every condition, or null. */
    public E findFirst() {
        for (RealmObject object : objects) {
            if (object.getClass() == clazz && matches(object)) {
                return clazz.cast(object);
            }
        }
        return null;
    }

    private boolean matches(RealmObject object) {
        try {
            for (int i = 0; i < fields.size(); i++) {
                if (!Objects.equals(fields.get(i).get(object), values.get(i))) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Field field(String name) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }
}
