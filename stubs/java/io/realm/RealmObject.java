// Stands in for Realm's io.realm.RealmObject: base of stored models; deleting removes the stored object itself.
package io.realm;

public abstract class RealmObject implements RealmModel {

    public final void deleteFromRealm() {
        if (!Realm.remove(this)) {
            throw new IllegalStateException("This object is not in any store");
        }
    }
}
