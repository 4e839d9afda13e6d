// Stands in for Realm's io.realm.RealmModel (marker of storable classes).
package io.realm;

public interface RealmModel {
}
