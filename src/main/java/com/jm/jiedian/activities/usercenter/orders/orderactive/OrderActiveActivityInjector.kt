/*
 * Copies the order_id and from fields of OrderActiveActivity to and from a Bundle for Parceler;
 * toBundle and toEntity cast and delegate to the typed methods. Each direction first runs the
 * parent class's injector, then handles the two keys with a BundleFactory set to ignore exceptions
 * and use no converter.
 */
package com.jm.jiedian.activities.usercenter.orders.orderactive

import android.os.Bundle
import com.lzh.compiler.parceler.BundleFactory
import com.lzh.compiler.parceler.CacheManager
import com.lzh.compiler.parceler.ParcelInjector
import com.lzh.compiler.parceler.Parceler
import com.lzh.compiler.parceler.Utils
import java.lang.reflect.Type

// Parceler finds this class by its name, so the name must stay as it is.
class `OrderActiveActivity$$Injector` : ParcelInjector<Any> {
    override fun toBundle(o: Any, bundle: Bundle) {
        injectBundle(o as OrderActiveActivity, bundle)
    }

    override fun toEntity(o: Any, bundle: Bundle) {
        injectEntity(o as OrderActiveActivity, bundle)
    }

    fun injectEntity(target: OrderActiveActivity, source: Bundle) {
        Parceler.getParentInjectorByClass(OrderActiveActivity::class.java).toEntity(target, source)
        val factory: BundleFactory = Parceler.createFactory(source).ignoreException(true)
        // The declared field type is looked up so the bundle value is read as that type.
        var type: Type? = CacheManager.findType("order_id", OrderActiveActivity::class.java)
        var element: Any? = null
        factory.setConverter(null)
        element = factory.get("order_id", type)
        // A null or missing value is skipped, so the field keeps what it held; an absent from
        // extra leaves from null.
        if (null != element) target.order_id = Utils.wrapCast<Any>(element) as String?
        type = CacheManager.findType("from", OrderActiveActivity::class.java)
        var element_1: Any? = null
        factory.setConverter(null)
        element_1 = factory.get("from", type)
        if (null != element_1) target.from = Utils.wrapCast<Any>(element_1) as String?
    }

    fun injectBundle(target: OrderActiveActivity, source: Bundle) {
        Parceler.getParentInjectorByClass(OrderActiveActivity::class.java).toBundle(target, source)
        val factory: BundleFactory = Parceler.createFactory(source).ignoreException(true)
        factory.setConverter(null)
        factory.put("order_id", target.order_id)
        factory.setConverter(null)
        factory.put("from", target.from)
    }
}
