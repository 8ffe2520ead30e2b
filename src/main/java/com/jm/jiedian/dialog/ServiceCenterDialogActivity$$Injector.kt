/*
 * Copies ServiceCenterDialogActivity's subPage field to and from a Bundle under the key
 * "sub_page". The parent class's injector runs first in both directions. The untyped toBundle and
 * toEntity entry points cast the target and delegate to the typed methods.
 */
package com.jm.jiedian.dialog

import android.os.Bundle
import com.lzh.compiler.parceler.CacheManager
import com.lzh.compiler.parceler.ParcelInjector
import com.lzh.compiler.parceler.Parceler
import com.lzh.compiler.parceler.Utils
import java.lang.reflect.Type

class `ServiceCenterDialogActivity$$Injector` : ParcelInjector<Any> {

    override fun toBundle(target: Any, out: Bundle) {
        toBundleImpl(target as ServiceCenterDialogActivity, out)
    }

    override fun toEntity(target: Any, `in`: Bundle) {
        toEntityImpl(target as ServiceCenterDialogActivity, `in`)
    }

    fun toEntityImpl(target: ServiceCenterDialogActivity, `in`: Bundle) {
        // The parent injector runs before this class's own field is handled.
        val parentInjector = Parceler.getParentInjectorByClass(ServiceCenterDialogActivity::class.java)
        parentInjector.toEntity(target, `in`)
        var de2Parcelabler = Parceler.createFactory(`in`)
        de2Parcelabler = de2Parcelabler.ignoreException(true)
        // The declared type of subPage is looked up so get can convert the stored value.
        var type: Type = CacheManager.findType("subPage", ServiceCenterDialogActivity::class.java)
        de2Parcelabler.setConverter(null)
        var wrapObj: Any? = de2Parcelabler.get("sub_page", type)
        // If the key is absent, subPage keeps its current value.
        if (wrapObj != null) {
            val t: Any
            t = Utils.wrapCast(wrapObj)
            target.subPage = t as String
        }
    }

    fun toBundleImpl(target: ServiceCenterDialogActivity, out: Bundle) {
        val parentInjector = Parceler.getParentInjectorByClass(ServiceCenterDialogActivity::class.java)
        parentInjector.toBundle(target, out)
        var encoder = Parceler.createFactory(out)
        encoder = encoder.ignoreException(true)
        encoder.setConverter(null)
        // The key matches the one read in toEntityImpl, so a round trip restores subPage.
        encoder.put("sub_page", target.subPage)
    }
}
