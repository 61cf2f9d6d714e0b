package io.realm;

/**
 * Stand-in for Realm's RealmObject: the base of stored model classes. An object is in a Realm
 * once copied into it, until deleteFromRealm() takes it out.
 */
public abstract class RealmObject {
    /** The Realm holding this object, or null while unmanaged. */
    transient Realm realm;

    /** Deletes this object from its Realm; needs a write transaction, as in Realm. */
    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        realm.remove(this);
        realm = null;
    }
}
