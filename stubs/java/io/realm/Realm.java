// Stands in for Realm's io.realm.Realm: an in-memory store per configuration name, shared by every instance and thread.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Map<Class<?>, List<Object>>> stores = new ConcurrentHashMap<>();
    private static Context appContext;
    private static RealmConfiguration defaultConfiguration;

    private final String name;

    private Realm(String name) {
        this.name = name;
    }

    /** Looked up on each use, so an instance kept in a static field follows a new application. */
    private Map<Class<?>, List<Object>> store() {
        return stores.computeIfAbsent(name, n -> new HashMap<>());
    }

    /**
     * The stores live as long as the application's data: a new application (a fresh install, as in
     * each Robolectric test) starts with none.
     */
    public static synchronized void init(Context context) {
        if (context.getApplicationContext() != appContext) {
            appContext = context.getApplicationContext();
            stores.clear();
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration.name);
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Realm.init has not been called, so there is no default configuration");
        }
        return new Realm(defaultConfiguration.name);
    }

    /** Runs the whole transaction while holding the store, so queries and writes of other threads wait for it. */
    public void executeTransaction(Transaction transaction) {
        synchronized (store()) {
            transaction.execute(this);
        }
    }

    /** Stores a copy (as Realm does); an object with the same @PrimaryKey value is replaced in place. */
    public void insertOrUpdate(RealmModel object) {
        Map<Class<?>, List<Object>> store = store();
        synchronized (store) {
            List<Object> table = store.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
            Object copy = copy(object);
            Field key = primaryKey(object.getClass());
            for (int i = 0; key != null && i < table.size(); i++) {
                if (Objects.equals(get(table.get(i), key.getName()), get(copy, key.getName()))) {
                    table.set(i, copy);
                    return;
                }
            }
            table.add(copy);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        synchronized (store()) {
            for (RealmModel object : objects) {
                insertOrUpdate(object);
            }
        }
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    List<Object> snapshot(Class<?> clazz) {
        Map<Class<?>, List<Object>> store = store();
        synchronized (store) {
            List<Object> table = store.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        }
    }

    /** Removes this very object from whichever store holds it; false when none does. */
    static boolean remove(Object object) {
        for (Map<Class<?>, List<Object>> store : stores.values()) {
            synchronized (store) {
                List<Object> table = store.get(object.getClass());
                for (int i = 0; table != null && i < table.size(); i++) {
                    if (table.get(i) == object) {
                        table.remove(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The value of the field declared with this name in the object's class or a superclass. */
    static Object get(Object object, String name) {
        for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // declared further up, if anywhere
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no field " + name);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
        }
        return null;
    }

    private static Object copy(Object object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, field.get(object));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A stored class needs a no-arg constructor: " + object.getClass(), e);
        }
    }
}
