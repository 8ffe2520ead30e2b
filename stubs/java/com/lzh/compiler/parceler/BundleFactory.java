// Stand-in for the Parceler library (com.lzh.compiler.parceler), which is not served: reads and
// writes Bundle values for the generated injectors, converting them to the field's type.
package com.lzh.compiler.parceler;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class BundleFactory {

    private final Bundle bundle;
    private boolean ignoreException;
    private boolean forceConvert;
    private Class<? extends BundleConverter> converter;

    BundleFactory(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /**
     * When true, a value that cannot be put or converted is skipped (get returns null) instead of
     * throwing.
     */
    public BundleFactory ignoreException(boolean ignore) {
        this.ignoreException = ignore;
        return this;
    }

    /**
     * The converter for the next calls; null means the default one (Parceler.setDefaultConverter).
     */
    public BundleFactory setConverter(Class<? extends BundleConverter> converter) {
        this.converter = converter;
        return this;
    }

    /**
     * When true, put stores every value as the converter makes it (a JSON string with
     * FastJsonConverter).
     */
    public BundleFactory setForceConvert(boolean force) {
        this.forceConvert = force;
        return this;
    }

    /**
     * Puts a value of any type: Parcelable, Serializable and CharSequence values as they are,
     * anything else as the converter makes it. A null key or value puts nothing.
     */
    public BundleFactory put(String key, Object data) {
        if (key == null || data == null) {
            return this;
        }
        try {
            BundleConverter bundleConverter = Parceler.getConverter(converter);
            if (forceConvert && bundleConverter != null) {
                data = bundleConverter.convertToBundle(data);
            }
            if (data instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) data);
            } else if (data instanceof CharSequence) {
                bundle.putCharSequence(key, (CharSequence) data);
            } else if (data instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) data);
            } else if (bundleConverter != null) {
                bundle.putString(key, String.valueOf(bundleConverter.convertToBundle(data)));
            } else {
                throw new IllegalArgumentException("Cannot put " + data.getClass().getName()
                        + " under " + key + " without a converter");
            }
        } catch (RuntimeException e) {
            if (!ignoreException) {
                throw e;
            }
        }
        return this;
    }

    /**
     * The value under {@code key} as an instance of {@code type}: as it is when it already is
     * one, parsed when it is a String and the type a String-convertible one (number, boolean,
     * char, Uri), else through the converter. Null when the key is absent.
     */
    public Object get(String key, Type type) {
        Object data = bundle.get(key);
        if (data == null || type == null) {
            return data;
        }
        try {
            return convert(data, type);
        } catch (RuntimeException e) {
            if (ignoreException) {
                return null;
            }
            throw e;
        }
    }

    public Bundle getBundle() {
        return bundle;
    }

    private Object convert(Object data, Type type) {
        Class<?> raw = boxed(rawClass(type));
        if (raw.isInstance(data)) {
            return data;
        }
        if (raw == String.class && !(data instanceof Parcelable)) {
            return String.valueOf(data);
        }
        if (data instanceof String) {
            String value = (String) data;
            if (raw == Uri.class) {
                return Uri.parse(value);
            } else if (raw == Integer.class) {
                return Integer.valueOf(value.trim());
            } else if (raw == Long.class) {
                return Long.valueOf(value.trim());
            } else if (raw == Boolean.class) {
                return Boolean.valueOf(value.trim());
            } else if (raw == Double.class) {
                return Double.valueOf(value.trim());
            } else if (raw == Float.class) {
                return Float.valueOf(value.trim());
            } else if (raw == Short.class) {
                return Short.valueOf(value.trim());
            } else if (raw == Byte.class) {
                return Byte.valueOf(value.trim());
            } else if (raw == Character.class && value.length() == 1) {
                return value.charAt(0);
            }
        }
        BundleConverter bundleConverter = Parceler.getConverter(converter);
        if (bundleConverter == null) {
            throw new ClassCastException("Cannot convert " + data.getClass().getName() + " to "
                    + type + " without a converter");
        }
        return bundleConverter.convertToEntity(data, type);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    private static Class<?> boxed(Class<?> clz) {
        if (!clz.isPrimitive()) {
            return clz;
        }
        if (clz == int.class) {
            return Integer.class;
        } else if (clz == long.class) {
            return Long.class;
        } else if (clz == boolean.class) {
            return Boolean.class;
        } else if (clz == double.class) {
            return Double.class;
        } else if (clz == float.class) {
            return Float.class;
        } else if (clz == short.class) {
            return Short.class;
        } else if (clz == byte.class) {
            return Byte.class;
        } else if (clz == char.class) {
            return Character.class;
        }
        return Void.class;
    }
}
