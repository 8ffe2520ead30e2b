/*
 * Draws one connector option (iPhone, USB or Type-C) as normal, selected or disabled.
 * refreshStatus is the single entry point: it sets a local background, requests server images from
 * batteryBean, and either animates the connector icon up into place or parks it at the offset read
 * from XML. A load counter lets only the newest background load take effect, and batteryBean and
 * animateBatteryListener apply from the next refreshStatus call onward.
 */
package com.jm.jiedian.widget

import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jm.jiedian.R
import com.selrelor.baselib.entity.InterfaceBean
import com.selrelor.baselib.image.ImageLoaderManager
import com.selrelor.baselib.image.ImageOptions

class InterfaceView : ConstraintLayout {

    /**
     * Three states for each of three connector kinds, matched in refreshStatus and also given as
     * the initial value by XML attribute 0.
     */
    companion object STATUS {
        const val NORMAL_IPHONE = 0
        const val SELECT_IPHONE = 1
        const val DISABLE_IPHONE = 2
        const val NORMAL_USB = 3
        const val SELECT_USB = 4
        const val DISABLE_USB = 5
        const val NORMAL_TYPC = 6
        const val SELECT_TYPC = 7
        const val DISABLE_TYPC = 8
    }


    /**
     * Created on the first refreshStatus call and reused afterwards; it moves iv_interface from
     * mTranslationY to 0.
     */
    private var selectAnimator: ObjectAnimator? = null
    /**
     * Each showDynamicImg call increments this, and a finished load applies its bitmap only if its
     * number is still the latest.
     */
    private var bgLoadId = 0
    private var mTranslationY = 0f
    /**
     * Assigning this field directly redraws nothing; refreshStatus does.
     */
    var mStatus = NORMAL_IPHONE
    var batteryBean: InterfaceBean.InterfacesBean.ListBean? = null
    var checkImgUrl: String? = ""
    var animateBatteryListener: AnimatorListenerAdapter? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {

        LayoutInflater.from(context).inflate(R.layout.itemview_choose_interface, this, true)

        val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.InterfaceView, defStyle, 0)

        // attribute 1 holds the selection offset, attribute 0 the initial status
        mTranslationY = typedArray.getDimension(1, 0f)
        mStatus = typedArray.getInt(0, 0)
        // The offset must be read first, because the animator created here captures it as its
        // start value; batteryBean is still null at this point, so only null image URLs are
        // passed.
        refreshStatus(mStatus)
        typedArray.recycle()


    }

    fun refreshStatus(mStatus: Int) {
        this.mStatus = mStatus
        if (selectAnimator == null) {
            selectAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_interface), "translationY", mTranslationY, 0f)
            selectAnimator?.setDuration(250)
            selectAnimator?.setAutoCancel(true)
        } else {
            selectAnimator?.cancel()
        }
        // Removing the listener first keeps repeated refreshStatus calls from registering it
        // twice.
        if (animateBatteryListener != null) {
            selectAnimator?.removeListener(animateBatteryListener)
            selectAnimator?.addListener(animateBatteryListener)
        }
        // A status outside 0 to 8 matches no branch: it is stored and the animation is cancelled,
        // but the view does not change.
        when (this.mStatus) {
            NORMAL_IPHONE -> {
                setBackgroundResource(R.drawable.bg_io_iphone_normal)
                showDynamicImg(batteryBean?.normal_image, batteryBean?.normal_battery_icon, R.drawable.ic_io_iphone_normal)
                // Unselected states clear the selection mark and park the icon at the offset, so a
                // later selection can animate it to 0.
                findViewById<ImageView>(R.id.iv_select_icon).setImageDrawable(null)
                if (mTranslationY != 0f) {
                    findViewById<ImageView>(R.id.iv_interface).translationY = mTranslationY
                }
            }
            SELECT_IPHONE -> {
                setBackgroundResource(R.drawable.bg_pick_io_iphone)
                showDynamicImg(batteryBean?.checked_image, batteryBean?.checked_battery_icon, R.drawable.ic_io_iphone)
                // Selected states animate the icon over 250 ms and leave the selection mark as it
                // is.
                selectAnimator?.start()
            }
            DISABLE_IPHONE -> {
                setBackgroundResource(R.drawable.bg_io_iphone_disable)
                showDynamicImg(batteryBean?.disable_image, batteryBean?.disable_battery_icon, R.drawable.ic_io_iphone_disable)
                findViewById<ImageView>(R.id.iv_select_icon).setImageDrawable(null)
                if (mTranslationY != 0f) {
                    findViewById<ImageView>(R.id.iv_interface).translationY = mTranslationY
                }
            }
            NORMAL_USB -> {
                setBackgroundResource(R.drawable.bg_io_usb_normal)
                showDynamicImg(batteryBean?.normal_image, batteryBean?.normal_battery_icon, R.drawable.ic_io_usb_normal)
                findViewById<ImageView>(R.id.iv_select_icon).setImageDrawable(null)
                if (mTranslationY != 0f) {
                    findViewById<ImageView>(R.id.iv_interface).translationY = mTranslationY
                }
            }
            SELECT_USB -> {
                setBackgroundResource(R.drawable.bg_pick_io_android)
                showDynamicImg(batteryBean?.checked_image, batteryBean?.checked_battery_icon, R.drawable.ic_io_android)
                selectAnimator?.start()
            }
            DISABLE_USB -> {
                setBackgroundResource(R.drawable.bg_io_usb_disable)
                showDynamicImg(batteryBean?.disable_image, batteryBean?.disable_battery_icon, R.drawable.ic_io_usb_disable)
                findViewById<ImageView>(R.id.iv_select_icon).setImageDrawable(null)
                if (mTranslationY != 0f) {
                    findViewById<ImageView>(R.id.iv_interface).translationY = mTranslationY
                }
            }
            NORMAL_TYPC -> {
                setBackgroundResource(R.drawable.bg_io_typec_normal)
                showDynamicImg(batteryBean?.normal_image, batteryBean?.normal_battery_icon, R.drawable.ic_io_typc_normal)
                findViewById<ImageView>(R.id.iv_select_icon).setImageDrawable(null)
                if (mTranslationY != 0f) {
                    findViewById<ImageView>(R.id.iv_interface).translationY = mTranslationY
                }
            }
            SELECT_TYPC -> {
                setBackgroundResource(R.drawable.bg_pick_io_type_c)
                showDynamicImg(batteryBean?.checked_image, batteryBean?.checked_battery_icon, R.drawable.ic_io_typec)
                selectAnimator?.start()
            }
            DISABLE_TYPC -> {
                setBackgroundResource(R.drawable.bg_io_typc_disable)
                showDynamicImg(batteryBean?.disable_image, batteryBean?.disable_battery_icon, R.drawable.ic_io_typc_disable)
                findViewById<ImageView>(R.id.iv_select_icon).setImageDrawable(null)
                if (mTranslationY != 0f) {
                    findViewById<ImageView>(R.id.iv_interface).translationY = mTranslationY
                }
            }
        }
    }

    private fun showDynamicImg(select: String?, select_icon: String?, defaultHolder: Int) {
        // Example: two quick calls issue loads 1 and 2, and if load 1 finishes last its bitmap is
        // dropped because bgLoadId is 2.
        val loadId = ++bgLoadId
        Glide.with(context).asBitmap().load(select).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if (loadId != bgLoadId) return
                val bitmapDrawable = BitmapDrawable(resource)
                setBackgroundDrawable(bitmapDrawable)
            }
        })
        // The icon has no load-number check and shows the local drawable as a placeholder.
        ImageLoaderManager.getInstance().displayImage(context, select_icon, ImageOptions.create().placeholder(defaultHolder), findViewById<ImageView>(R.id.iv_interface))
    }

}
