package io.realm;

/**
 * Stand-in for Realm's FieldAttribute.
 */
public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
