/*
 * Moves the order_id field of OrdersDetailActivity between the activity and a Bundle for the
 * Parceler library. toEntity and toBundle cast the entity and hand off to injectFromBundle and
 * saveToBundle. Each direction first runs the parent class's injector. It then handles the
 * "order_id" key with exceptions ignored and no converter.
 */
package com.jm.jiedian.activities.usercenter.orders

import android.os.Bundle

import com.lzh.compiler.parceler.BundleFactory
import com.lzh.compiler.parceler.CacheManager
import com.lzh.compiler.parceler.ParcelInjector
import com.lzh.compiler.parceler.Parceler
import com.lzh.compiler.parceler.Utils

import java.lang.reflect.Type

class `OrdersDetailActivity$$Injector` : ParcelInjector<Any> {

    /**
     * Throws ClassCastException when entity is not an OrdersDetailActivity.
     */
    override fun toBundle(entity: Any, bundle: Bundle) {
        saveToBundle(entity as OrdersDetailActivity, bundle)
    }

    override fun toEntity(entity: Any, bundle: Bundle) {
        injectFromBundle(entity as OrdersDetailActivity, bundle)
    }

    fun injectFromBundle(entity: OrdersDetailActivity, bundle: Bundle) {
        Parceler.getParentInjectorByClass(OrdersDetailActivity::class.java).toEntity(entity, bundle)

        val factory: BundleFactory = Parceler.createFactory(bundle).ignoreException(true)
        // The field's declared type, looked up by name, tells the factory how to read the stored
        // value.
        val type: Type = CacheManager.findType("order_id", OrdersDetailActivity::class.java)
        factory.setConverter(null)
        val value: Any? = factory.get("order_id", type)
        // 只有 bundle 中有值时才覆盖字段
        if (value != null) {
            entity.order_id = Utils.wrapCast(value) as String
        }
    }

    fun saveToBundle(entity: OrdersDetailActivity, bundle: Bundle) {
        Parceler.getParentInjectorByClass(OrdersDetailActivity::class.java).toBundle(entity, bundle)

        val factory: BundleFactory = Parceler.createFactory(bundle).ignoreException(true)
        factory.setConverter(null)
        // A null order_id is handed to put unchanged.
        factory.put("order_id", entity.order_id)
    }

}
