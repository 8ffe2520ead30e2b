/*
 * Copies the order_no field between a BatterySellActivity and a Bundle, in either direction. Each
 * direction first lets the injector of the activity's parent class do the same for inherited
 * fields.
 */
package com.jm.jiedian.activities.usercenter.batterysell

import android.os.Bundle

import com.lzh.compiler.parceler.ParcelInjector
import com.lzh.compiler.parceler.Parceler
import com.lzh.compiler.parceler.CacheManager
import com.lzh.compiler.parceler.Utils

/**
 * The bundle injector for BatterySellActivity's @Arg order_no (the route's order_no parameter),
 * as Parceler's processor would generate it; Parceler finds it by this name.
 */
class `BatterySellActivity$$Injector` : ParcelInjector<Any> {

    override fun toEntity(entity: Any, bundle: Bundle) {
        val target = entity as BatterySellActivity
        Parceler.getParentInjectorByClass(BatterySellActivity::class.java).toEntity(target, bundle)
        // The field's declared type, looked up by name on the class, tells the factory how to read
        // the entry. With exceptions ignored, order_no is changed only when a non-null value comes
        // back, so an absent key keeps the current value.
        val value = Parceler.createFactory(bundle).ignoreException(true)
                .get("order_no", CacheManager.findType("order_no", BatterySellActivity::class.java))
        if (value != null) target.order_no = Utils.wrapCast<Any>(value) as String?
    }

    override fun toBundle(entity: Any, bundle: Bundle) {
        val target = entity as BatterySellActivity
        Parceler.getParentInjectorByClass(BatterySellActivity::class.java).toBundle(target, bundle)
        Parceler.createFactory(bundle).ignoreException(true).put("order_no", target.order_no)
    }
}
