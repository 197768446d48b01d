/*
 * Loads image URLs into ImageViews through the shared Picasso instance, picking the scale type
 * from the image's own shape. loadImageLink first fetches the bitmap into a Target, then starts a
 * second fit() load that center-crops images wider than tall and centers-inside the rest.
 * loadImageLinkFit skips the measuring step and center-crops. Both return at once on a blank URL.
 * Network loads report to a shared callback that only logs the outcome.
 */
package com.zalvinia.bookmarkapp.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import timber.log.Timber

class PicassoUtil {
    companion object{
        /**
         * Fetches the image once only to read its size, then loads it again into iv with the
         * matching scaling. iv holds the target as its tag, since Picasso keeps only a weak
         * reference to it.
         */
        fun loadImageLink(url: String, iv: ImageView){
            Timber.i("--> loadImageLink() $url")
            // Empty or whitespace-only URLs start no request.
            if(url.trim().isEmpty()) return

            // landscape images are center-cropped, others center-inside
            Picasso.get().load(url).into(object : Target{
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    // Elvis binds tighter than >, so this is (width ?: 0) > (height ?: 0). For
                    // example, 800x600 is center-cropped, while 600x800, 500x500 or a null bitmap
                    // (0 > 0) is centered inside.
                    if (bitmap?.width ?: 0 > bitmap?.height ?: 0)
                        loadImageCenterCrop(url,iv)
                    else
                        loadImageCenteInside(url,iv )
                }

                // On failure no second load is made, so iv keeps whatever it showed before.
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                }
            }.also { iv.tag = it })
        }

        fun loadImageLinkFit(url: String, iv: ImageView){
            if(url.trim().isEmpty()) return

            loadImageCenterCrop(url,iv)
        }
        /**
         * With offline set, the image comes only from Picasso's cache. If that fails, onError
         * calls this method again with offline false, which loads from the network.
         */
        private fun loadImageCenterCrop(url: String?, iv: ImageView, offline: Boolean = false) {
            if (url == null || url.trim().isEmpty()) return

            if(offline)
                Picasso.get()
                    .load(url)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .fit()
                    .centerCrop()
                    .into(iv, object : Callback{
                        override fun onSuccess() = Timber.i("Picasso.onSuccess() --> ")

                        override fun onError(e: Exception) = loadImageCenterCrop(url, iv)

                    })
            else
                Picasso.get()
                .load(url)
                .fit()
                .centerCrop()
                .into(iv, callbackOtherError)
        }

        /**
         * Has no blank-URL check of its own; loadImageLink has already made that check before
         * reaching here. The offline fallback mirrors loadImageCenterCrop.
         */
        private fun loadImageCenteInside(url: String, iv: ImageView, offline: Boolean = false) {
            if(offline)
                Picasso.get()
                    .load(url)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .fit()
                    .centerInside()
                    .into(iv, object : Callback{
                        override fun onSuccess() = Timber.i("Picasso.onSuccess() --> ")

                        override fun onError(e: Exception) = loadImageCenteInside(url, iv)

                    })
            else
                Picasso.get()
                    .load(url)
                    .fit()
                    .centerInside()
                    .into(iv, callbackOtherError)


        }

        /**
         * Used by the network branch of both scale-type loaders. It logs success or the exception
         * and does not touch iv.
         */
        val callbackOtherError = object : Callback{
            override fun onSuccess() = Timber.i("Picasso.onSuccess() --> ")

            override fun onError(e: Exception) = Timber.i("Picasso.onError() --> $e")
        }

        val callbackNotCached = object : Callback{
            override fun onSuccess() = Timber.i("Picasso.onSuccess() --> ")

            override fun onError(e: Exception) = Timber.i("Picasso.onError() --> $e")
        }
    }
}
