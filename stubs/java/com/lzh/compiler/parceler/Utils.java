// Stand-in for the Parceler library (com.lzh.compiler.parceler), which is not served: the cast
// helper the generated injectors use.
package com.lzh.compiler.parceler;

public final class Utils {

    private Utils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T wrapCast(Object obj) {
        return (T) obj;
    }
}
