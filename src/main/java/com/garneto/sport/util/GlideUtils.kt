package com.garneto.sport.util

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide

import jp.wasabeef.glide.transformations.CropCircleTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

object GlideUtils {

    /**
     * Loads url exactly as given, with no Constant.URL_IMG prefix, and returns without a request
     * when the context, url or view is missing.
     */
    fun loadCircleImgLocal(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || TextUtils.isEmpty(url) || imageView == null) return

        Glide.with(context)
            .load(url)
            .bitmapTransform(CropCircleTransformation(context))
            .crossFade(1000)
            .into(imageView)
    }

    fun loadCircleImg(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || TextUtils.isEmpty(url)) return
        var imageUrl = url
        if (!imageUrl!!.startsWith("https://")) {
            imageUrl = Constant.URL_IMG + imageUrl
        }
        // The view is checked only after the URL is built, so a null view still ends the call
        // before any request.
        if (imageView == null) return

        Glide.with(context)
            .load(imageUrl)
            .bitmapTransform(CropCircleTransformation(context))
            .crossFade(1000)
            .into(imageView)
    }

    /**
     * place is shown while loading, and error replaces it if the load fails.
     */
    fun loadCircleImg(context: Context?, url: String?, imageView: ImageView?,place:Int,error:Int){
        if (context == null || TextUtils.isEmpty(url)) return
        var imageUrl = Constant.URL_IMG + url
        if (url!!.startsWith("https://")){
            imageUrl = url}

        Glide.with(context)
            .load(imageUrl)
            .placeholder(place)
            .error(error)
            .bitmapTransform(CropCircleTransformation(context))
            .crossFade(1000)
            .into(imageView)
    }

    fun loadCircleImg2(context: Context?, url: String?, imageView: ImageView?,place:Int,error:Int){
        // Only the context is checked; url goes to Glide unprefixed and may be null or empty.
        if (context == null) return

        Glide.with(context)
            .load(url)
            .placeholder(place)
            .error(error)
            .bitmapTransform(CropCircleTransformation(context))
            .crossFade(1000)
            .into(imageView)
    }

    fun loadCircleImg(context: Context?, url: Int, imageView: ImageView?) {
        // url is a drawable resource id here, so no URL resolution applies; only the view is
        // checked.
        if (imageView == null) return

        Glide.with(context)
            .load(url)
            .bitmapTransform(CropCircleTransformation(context))
            .crossFade(1000)
            .into(imageView)
    }

    /**
     * No guards: every argument is handed to Glide as is.
     */
    fun loadCircleImg(context: Context?, url: Int, imageView: ImageView, place: Int, error: Int) {
        Glide.with(context)
            .load(url)
            .placeholder(place)
            .error(error)
            .bitmapTransform(CropCircleTransformation(context))
            .crossFade(1000)
            .into(imageView)
    }


    fun loadImg(context: Context?, url: String?, imageView: ImageView?, place: Int, error: Int) {
        // Same URL resolution as loadCircleImg, but with no transform and no fade.
        if (context == null || TextUtils.isEmpty(url)) return

        var imageUrl = url
        if (!imageUrl!!.startsWith("https://")) {
            imageUrl = Constant.URL_IMG + imageUrl
        }
        if (imageView == null) return

        Glide.with(context)
            .load(imageUrl)
            .placeholder(place)
            .error(error)
            .into(imageView)
    }

    fun loadImg2(context: Context?, url: String?, imageView: ImageView?, place: Int, error: Int) {
        // Skips both the emptiness check and URL resolution, and loads url as given.
        if (context == null) return

        if (imageView == null) return

        Glide.with(context)
            .load(url)
            .placeholder(place)
            .error(error)
            .into(imageView)
    }

    /**
     * No placeholder is set; only an error drawable is given.
     */
    fun loadImg(context: Context?, url: String?, imageView: ImageView?, error: Int) {
        if (context == null || TextUtils.isEmpty(url)) return
        var imageUrl = url
        if (!imageUrl!!.startsWith("https://")) {
            imageUrl = Constant.URL_IMG + imageUrl
        }
        if (imageView == null) return

        Glide.with(context)
            .load(imageUrl)
            .error(error)
            .into(imageView)
    }

    fun loadImg(context: Context?, url: Int, imageView: ImageView, error: Int) {
        Glide.with(context)
            .load(url)
            .error(error)
            .into(imageView)
    }

    fun loadImg(context: Context?, url: Int, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .into(imageView)
    }

    fun loadImg(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || TextUtils.isEmpty(url)) return
        var imageUrl = url
        if (!imageUrl!!.startsWith("https://")) {
            imageUrl = Constant.URL_IMG + imageUrl
        }
        if (imageView == null) return

        Glide.with(context)
            .load(imageUrl)
            .into(imageView)
    }

    /**
     * override makes Glide decode the image at width x height pixels instead of the view's
     * measured size.
     */
    fun loadImg(context: Context?, url: Int, width: Int, height: Int, imageView: ImageView) {
        if (context == null) return

        Glide.with(context)
            .load(url)
            .override(width, height)
            .into(imageView)
    }

    /**
     * The String form loads url unprefixed and without an emptiness check.
     */
    fun loadImg(context: Context?, url: String?, width: Int, height: Int, imageView: ImageView) {
        if (context == null) return

        Glide.with(context)
            .load(url)
            .override(width, height)
            .into(imageView)
    }


    /**
     * The corner radius is fixed at 30 pixels with margin 0, and it applies to all four corners.
     */
    fun loadRadioImg(context: Context?, url: Int, imageView: ImageView, place: Int, error: Int) {
        Glide.with(context)
            .load(url)
            .placeholder(place)
            .error(error)
            .bitmapTransform(RoundedCornersTransformation(context, 30, 0, RoundedCornersTransformation.CornerType.ALL))
            .crossFade(1000)
            .into(imageView)
    }

    /**
     * Same URL resolution as the other String overloads, with a caller-given radius and no
     * placeholder or error drawable.
     */
    fun loadRadioImg(context: Context?, url: String?, imageView: ImageView?, radius: Int) {
        if (context == null || TextUtils.isEmpty(url)) return

        var imageUrl = url
        if (!imageUrl!!.startsWith("https://")) {
            imageUrl = Constant.URL_IMG + imageUrl
        }

        Glide.with(context)
            .load(imageUrl)
            .bitmapTransform(RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL))
            .crossFade(1000)
            .into(imageView)
    }

    /**
     * place serves as both the placeholder and the error drawable. url is not prefixed, so it must
     * already be a full address.
     */
    fun loadRadioImg(context: Context?, url: String?, imageView: ImageView, place: Int, width: Int, height: Int, radius: Int) {
        Glide.with(context)
            .load(url)
            .override(width, height)
            .placeholder(place)
            .error(place)
            .bitmapTransform(RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL))
            .crossFade(1000)
            .into(imageView)
    }

    /**
     * Resource-id twin of the overload above.
     */
    fun loadRadioImg(context: Context?, url: Int, imageView: ImageView, place: Int, width: Int, height: Int, radius: Int) {
        Glide.with(context)
            .load(url)
            .override(width, height)
            .placeholder(place)
            .error(place)
            .bitmapTransform(RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL))
            .crossFade(1000)
            .into(imageView)
    }


    /**
     * Here radius comes before place and error, while the Int overload with the same argument
     * types takes it last, so argument order matters between these look-alike signatures.
     */
    fun loadRadioImg(context: Context?, url: String?, imageView: ImageView?, radius: Int, place: Int, error: Int) {
        if (context == null || TextUtils.isEmpty(url)) return

        var imageUrl = url
        if (!imageUrl!!.startsWith("https://")) {
            imageUrl = Constant.URL_IMG + imageUrl
        }

        if (imageView == null) return

        Glide.with(context)
            .load(imageUrl)
            .placeholder(place)
            .error(error)
            .bitmapTransform(RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL))
            .crossFade(1000)
            .into(imageView)
    }

    /**
     * The radius is fixed at 30, like the first loadRadioImg.
     */
    fun loadRadioImg(context: Context?, url: String?, imageView: ImageView?, place: Int, error: Int) {

        if (context == null || TextUtils.isEmpty(url)) return

        var imageUrl = url
        if (!imageUrl!!.startsWith("https://")) {
            imageUrl = Constant.URL_IMG + imageUrl
        }
        if (imageView == null) return

        Glide.with(context)
            .load(imageUrl)
            .placeholder(place)
            .error(error)
            .bitmapTransform(RoundedCornersTransformation(context, 30, 0, RoundedCornersTransformation.CornerType.ALL))
            .crossFade(1000)
            .into(imageView)
    }

    fun loadRadioImg(context: Context?, url: Int, imageView: ImageView?, place: Int, error: Int, radius: Int) {
        if (imageView == null) return

        Glide.with(context)
            .load(url)
            .placeholder(place)
            .error(error)
            .bitmapTransform(RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL))
            .crossFade(1000)
            .into(imageView)
    }

    /**
     * Cancels any pending Glide request for the view, for example before the view is reused for
     * another image.
     */
    fun cancel(imageView: ImageView){
        Glide.clear(imageView)
    }
}
