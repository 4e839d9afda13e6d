// Stands in for Realm's io.realm.RealmQuery: predicates and an order over the stored objects, by declared field name.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> predicates = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> where(String field, Predicate<Object> test) {
        predicates.add(object -> test.test(Realm.get(object, field)));
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return where(field, v -> Objects.equals(v, value));
    }

    /** The app asks only with Case.INSENSITIVE. */
    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        // The casing argument is ignored here, whereas Realm matches case-sensitively for
        // Case.SENSITIVE.
        return where(field, v -> v != null && v.toString().equalsIgnoreCase(value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return where(field, v -> !Objects.equals(v, value));
    }

    /** The app asks only with Case.INSENSITIVE. */
    public RealmQuery<E> contains(String field, String value, Case casing) {
        // Also ignores casing, unlike Realm.
        return where(field, v -> v != null && v.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT)));
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, long value) {
        return where(field, v -> (long) v <= value);
    }

    /** Applies to the results whether it comes before or after the predicates. */
    public RealmQuery<E> sort(String field, Sort sortOrder) {
        this.sortField = field;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        // The results are a copy taken at this call, unlike Realm's live results, which update as
        // the store changes.
        for (Object object : realm.snapshot(clazz)) {
            if (predicates.stream().allMatch(p -> p.test(object))) {
                results.add(clazz.cast(object));
            }
        }
        return sortField == null ? results : results.sort(sortField, sortOrder);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
