/*
 * Moves AgreementActivity's label field between the activity and a Bundle for Parceler. toBundle
 * and toEntity only cast the target and delegate to writeFields and readFields. Each of those
 * first runs the parent class's injector, so inherited fields are handled before label, and both
 * use the key "label".
 */
package com.jm.jiedian.activities.agreement

import android.os.Bundle

import com.lzh.compiler.parceler.CacheManager
import com.lzh.compiler.parceler.ParcelInjector
import com.lzh.compiler.parceler.Parceler
import com.lzh.compiler.parceler.Utils

class `AgreementActivity$$Injector` : ParcelInjector<Any> {
    override fun toBundle(target: Any, outState: Bundle) {
        this.writeFields(target as AgreementActivity, outState)
    }

    override fun toEntity(target: Any, bundle: Bundle) {
        this.readFields(target as AgreementActivity, bundle)
    }

    fun readFields(target: AgreementActivity, source: Bundle) {
        Parceler.getParentInjectorByClass(AgreementActivity::class.java)!!.toEntity(target, source)
        val factory = Parceler.createFactory(source).ignoreException(true)
        val type = CacheManager.findType("label", AgreementActivity::class.java)
        factory.setConverter(null)
        val `helper$label` = factory.get("label", type)
        // A null lookup result leaves label unchanged, so an absent key never clears a value
        // already set on the activity.
        if (`helper$label` != null) {
            target.label = Utils.wrapCast<String>(`helper$label`) as String
        }
    }

    fun writeFields(target: AgreementActivity, outState: Bundle) {
        Parceler.getParentInjectorByClass(AgreementActivity::class.java)!!.toBundle(target, outState)
        val factory = Parceler.createFactory(outState).ignoreException(true)
        factory.setConverter(null)
        factory.put("label", target.label)
    }
}
