// Stands in for Realm's io.realm.Case (string matching mode of queries).
package io.realm;

public enum Case {
    INSENSITIVE
}
