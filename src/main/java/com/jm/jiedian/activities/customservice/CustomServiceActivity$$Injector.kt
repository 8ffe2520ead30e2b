/*
 * Moves CustomServiceActivity's business_id and data fields between the activity and a Bundle, the
 * same way in both directions. toEntity and toBundle cast the target and delegate to readFields
 * and writeFields. Each of those first runs the parent class's injector, then handles business_id
 * before data, using keys equal to the field names.
 */
package com.jm.jiedian.activities.customservice

import android.os.Bundle

import com.jm.jiedian.pojo.BusinessBean
import com.lzh.compiler.parceler.CacheManager
import com.lzh.compiler.parceler.ParcelInjector
import com.lzh.compiler.parceler.Parceler
import com.lzh.compiler.parceler.Utils

class `CustomServiceActivity$$Injector` : ParcelInjector<Any> {
    override fun toBundle(target: Any, outState: Bundle) {
        this.writeFields(target as CustomServiceActivity, outState)
    }

    override fun toEntity(target: Any, bundle: Bundle) {
        this.readFields(target as CustomServiceActivity, bundle)
    }

    fun readFields(target: CustomServiceActivity, source: Bundle) {
        Parceler.getParentInjectorByClass(CustomServiceActivity::class.java)!!
            .toEntity(target, source)
        val factory = Parceler.createFactory(source).ignoreException(true)
        var type = CacheManager.findType("business_id", CustomServiceActivity::class.java)
        factory.setConverter(null)
        val `helper$business_id` = factory.get("business_id", type)
        // Null values are skipped, so a missing key keeps the field's existing value instead of
        // clearing it.
        if (`helper$business_id` != null) {
            target.business_id = Utils.wrapCast<String>(`helper$business_id`) as String
        }
        // type is reused for the second field, and the null check applies to each field
        // separately, so one absent key does not stop the other from being read.
        type = CacheManager.findType("data", CustomServiceActivity::class.java)
        factory.setConverter(null)
        val `helper$data` = factory.get("data", type)
        if (`helper$data` != null) {
            target.data = Utils.wrapCast<BusinessBean>(`helper$data`) as BusinessBean
        }
    }

    fun writeFields(target: CustomServiceActivity, outState: Bundle) {
        Parceler.getParentInjectorByClass(CustomServiceActivity::class.java)!!.toBundle(target, outState)
        val factory = Parceler.createFactory(outState).ignoreException(true)
        factory.setConverter(null)
        factory.put("business_id", target.business_id)
        factory.setConverter(null)
        factory.put("data", target.data)
    }
}
