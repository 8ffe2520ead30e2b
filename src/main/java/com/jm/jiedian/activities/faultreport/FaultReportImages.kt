/*
 * Prepares fault report photos by choosing a destination file, shrinking very wide bitmaps and
 * encoding a bitmap as a base64 JPEG data URI. The helpers are independent static functions that
 * share no state. scaleBitmap and toBase64DataUri both accept a null bitmap.
 */
package com.jm.jiedian.activities.faultreport

import android.app.Activity
import android.graphics.Bitmap
import android.os.Environment
import android.util.Base64
import android.util.DisplayMetrics
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class FaultReportImages {
    companion object ImageHelper {
        @JvmStatic
        fun createImageFile(): File? {
            val pictureDirectory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "相册名字")
            // Returns null only when the folder is missing and cannot be created; an existing
            // folder is reused.
            if (!pictureDirectory.exists() && !pictureDirectory.mkdirs()) {
                return null
            }
            // Create an image file name
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            // Names are unique only to the second, so two calls within the same second give the
            // same path.
            return File("${pictureDirectory.path}${File.separator}IMG_$timeStamp.jpg")
        }

        @JvmStatic
        fun scaleBitmap(activity: Activity?, bitmap: Bitmap?): Bitmap? {
            if (null == bitmap) {
                return null
            }
            val metrics = DisplayMetrics()
            // With a null activity the metrics keep their default zero width, so only the 2870 px
            // limit decides.
            activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
            val windowWidth = metrics.widthPixels
            // Very wide images are scaled down to a height of 1920 px
            return if (bitmap.width > windowWidth && bitmap.width > 2870) {
                // Keeps the aspect ratio: a 4000x3000 bitmap becomes 4000*1920/3000 = 2560 px wide
                // and 1920 px high.
                val width = 1920 * bitmap.width / bitmap.height
                Bitmap.createScaledBitmap(bitmap, width, 1920, true)
            } else {
                bitmap
            }
        }

        @JvmStatic
        fun toBase64DataUri(bitmap: Bitmap?): String {
            var quality = 90
            val stream: ByteArrayOutputStream = ByteArrayOutputStream()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            // Lower the JPEG quality until the image is at most 450 KB
            while (stream.toByteArray().size/1024 > 450) {
                stream.reset()
                bitmap?.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                quality -= 10
            }
            return "data:image/jpg;base64," + Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
        }
    }
}
