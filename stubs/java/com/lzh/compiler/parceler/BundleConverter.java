// Stand-in for the Parceler library (com.lzh.compiler.parceler), which is not served: the
// converter contract behind Parceler.setDefaultConverter and BundleFactory.setConverter.
package com.lzh.compiler.parceler;

import java.lang.reflect.Type;

public interface BundleConverter {

    /**
     * Turns a value read from a Bundle into an instance of {@code type}.
     */
    Object convertToEntity(Object data, Type type);

    /**
     * Turns a value into something a Bundle can hold.
     */
    Object convertToBundle(Object data);
}
