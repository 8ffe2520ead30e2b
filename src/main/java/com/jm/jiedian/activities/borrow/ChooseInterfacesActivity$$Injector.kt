/*
 * Copies the device_id argument between a Bundle and a ChooseInterfacesActivity, after first
 * letting the injector found for the parent class handle its own fields. toEntity and toBundle
 * cast the untyped entity and hand off to injectFromBundle and saveToBundle, which each build a
 * Parceler factory over the bundle with exceptions ignored.
 */
package com.jm.jiedian.activities.borrow

import android.os.Bundle
import com.lzh.compiler.parceler.CacheManager
import com.lzh.compiler.parceler.ParcelInjector
import com.lzh.compiler.parceler.Parceler
import com.lzh.compiler.parceler.Utils

class `ChooseInterfacesActivity$$Injector` : ParcelInjector<Any> {
    override fun toBundle(entity: Any, bundle: Bundle) {
        this.saveToBundle(entity as ChooseInterfacesActivity, bundle)
    }

    override fun toEntity(entity: Any, bundle: Bundle) {
        this.injectFromBundle(entity as ChooseInterfacesActivity, bundle)
    }

    fun injectFromBundle(entity: ChooseInterfacesActivity, bundle: Bundle?) {
        Parceler.getParentInjectorByClass(ChooseInterfacesActivity::class.java).toEntity(entity, bundle)
        var converter = Parceler.createFactory(bundle).ignoreException(true)
        run {
            val type = CacheManager.findType("device_id", ChooseInterfacesActivity::class.java)
            converter.setConverter(null)
            val ret = converter.get("device_id", type)
            // A missing or unreadable value leaves device_id as it was instead of overwriting it
            // with null.
            if (ret != null) {
                entity.device_id = Utils.wrapCast(ret)
            }
        }
    }

    fun saveToBundle(entity: ChooseInterfacesActivity, bundle: Bundle?) {
        Parceler.getParentInjectorByClass(ChooseInterfacesActivity::class.java).toBundle(entity, bundle)
        var converter = Parceler.createFactory(bundle).ignoreException(true)
        converter.setConverter(null)
        converter.put("device_id", entity.device_id)
    }
}
