// Stands in for Realm's io.realm.Sort (sort order of queries and results).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
