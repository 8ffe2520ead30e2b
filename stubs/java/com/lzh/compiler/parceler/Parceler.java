// Stand-in for the Parceler library (com.lzh.compiler.parceler), which is not served: finds the
// injector the app ships for a class (X$$Injector, else XBundleInjector) and runs it.
package com.lzh.compiler.parceler;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class Parceler {

    /**
     * Used for classes with no injector anywhere up their hierarchy.
     */
    private static final ParcelInjector NONE = new ParcelInjector() {
        @Override
        public void toEntity(Object entity, Bundle bundle) {
        }

        @Override
        public void toBundle(Object entity, Bundle bundle) {
        }
    };

    /** Each class's own injector, or NONE when it has none. */
    private static final Map<Class, ParcelInjector> INJECTORS = new HashMap<>();
    private static final Map<Class, BundleConverter> CONVERTERS = new HashMap<>();
    private static Class<? extends BundleConverter> defaultConverter;

    private Parceler() {
    }

    public static <T> T toEntity(T entity, Intent intent) {
        if (intent == null) {
            return entity;
        }
        return toEntity(entity, intent.getExtras());
    }

    /**
     * Fills the @Arg fields of {@code entity} from {@code bundle}; a null bundle changes nothing.
     */
    @SuppressWarnings("unchecked")
    public static <T> T toEntity(T entity, Bundle bundle) {
        if (entity == null || bundle == null) {
            return entity;
        }
        injectorFor(entity.getClass()).toEntity(entity, bundle);
        return entity;
    }

    /**
     * Writes the @Arg fields of {@code entity} into {@code bundle} (a new one when null).
     */
    @SuppressWarnings("unchecked")
    public static Bundle toBundle(Object entity, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (entity != null) {
            injectorFor(entity.getClass()).toBundle(entity, bundle);
        }
        return bundle;
    }

    /**
     * The injector of the nearest superclass of {@code clz} that has one, or one that does
     * nothing.
     */
    public static ParcelInjector getParentInjectorByClass(Class clz) {
        return injectorFor(clz.getSuperclass());
    }

    public static BundleFactory createFactory(Bundle bundle) {
        return new BundleFactory(bundle);
    }

    public static void setDefaultConverter(Class<? extends BundleConverter> converter) {
        defaultConverter = converter;
    }

    /**
     * An instance of {@code converter}, or of the default converter when it is null; null when
     * neither is set.
     */
    static synchronized BundleConverter getConverter(Class<? extends BundleConverter> converter) {
        Class<? extends BundleConverter> clz = converter != null ? converter : defaultConverter;
        if (clz == null) {
            return null;
        }
        BundleConverter instance = CONVERTERS.get(clz);
        if (instance == null) {
            try {
                instance = clz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Could not create converter " + clz.getName(), e);
            }
            CONVERTERS.put(clz, instance);
        }
        return instance;
    }

    /**
     * The injector of {@code clz} or of its nearest superclass that has one. Framework classes
     * (android.*, java.*) have none.
     */
    private static ParcelInjector injectorFor(Class clz) {
        for (Class c = clz; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            ParcelInjector injector = ownInjector(c);
            if (injector != NONE) {
                return injector;
            }
        }
        return NONE;
    }

    private static synchronized ParcelInjector ownInjector(Class clz) {
        ParcelInjector injector = INJECTORS.get(clz);
        if (injector == null) {
            injector = load(clz.getName() + "$$Injector", clz);
            if (injector == null) {
                injector = load(clz.getName() + "BundleInjector", clz);
            }
            if (injector == null) {
                injector = NONE;
            }
            INJECTORS.put(clz, injector);
        }
        return injector;
    }

    private static ParcelInjector load(String name, Class owner) {
        try {
            Class<?> clz = Class.forName(name, true, owner.getClassLoader());
            return (ParcelInjector) clz.newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            throw new RuntimeException("Could not create injector " + name, e);
        }
    }
}
