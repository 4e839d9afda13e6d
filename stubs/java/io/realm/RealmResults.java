// Stands in for Realm's io.realm.RealmResults: a list of the stored objects a query found.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults() {
    }

    private RealmResults(Collection<E> objects) {
        super(objects);
    }

    /** A new, stably sorted result; nulls first, strings without regard to case. */
    public RealmResults<E> sort(String field, Sort sortOrder) {
        Comparator<Object> order = (a, b) -> compare(Realm.get(a, field), Realm.get(b, field));
        RealmResults<E> sorted = new RealmResults<>(this);
        sorted.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return sorted;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof String) {
            return ((String) a).compareToIgnoreCase((String) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    public boolean deleteAllFromRealm() {
        if (isEmpty()) {
            return false;
        }
        for (E object : this) {
            Realm.remove(object);
        }
        clear();
        return true;
    }
}
