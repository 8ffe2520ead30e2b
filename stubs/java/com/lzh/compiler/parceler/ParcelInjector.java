// Stand-in for the Parceler library (com.lzh.compiler.parceler), which is not served: the
// interface the app's generated X$$Injector / XBundleInjector classes implement.
package com.lzh.compiler.parceler;

import android.os.Bundle;

/**
 * Moves the @Arg fields of one class between an instance and a Bundle.
 */
public interface ParcelInjector<T> {

    void toEntity(T entity, Bundle bundle);

    void toBundle(T entity, Bundle bundle);
}
