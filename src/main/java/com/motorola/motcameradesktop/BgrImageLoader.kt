/*
 * Loads the bundled stock background images into the given image views with Glide. It records
 * two-way lookups so a clicked view id maps to its image Uri, and a Uri maps back to its view. The
 * lookups are filled only by loadBuiltinPreviews, so both return null until it has run.
 */
package com.motorola.motcameradesktop

import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide

class BgrImageLoader {
    private val viewIdsMap = mutableMapOf<Int, Uri?>()    // viewId -> imageUri
    private val uriIdsMap = mutableMapOf<Uri, ImageView?>()    // imageUri -> view

    fun loadBuiltinPreviews(imageViews: Array<ImageView>) {
        imageViews.forEachIndexed { idx, imageView ->
            if (idx < BUILT_IN_BGS.size) {
                // A repeated view id overwrites its earlier entry; uriIdsMap keeps the older Uri
                // pointing at this view.
                viewIdsMap[imageView.id] = BUILT_IN_BGS[idx]
                uriIdsMap[BUILT_IN_BGS[idx]] = imageView

                Glide.with(imageView)
                    .load(BUILT_IN_BGS[idx])
                    .into(imageView)
            }
        }
    }

    /**
     * Returns null for any id not filled by loadBuiltinPreviews.
     */
    fun uriFor(viewId: Int) = viewIdsMap[viewId]

    fun viewFor(uri: Uri) = uriIdsMap[uri]

    companion object {
        private val BUILT_IN_BGS: List<Uri> = listOf(
            Uri.parse(String.format("file:///android_asset/%s", "stock_image_1.webp")),
            Uri.parse(String.format("file:///android_asset/%s", "stock_image_2.webp")),
            Uri.parse(String.format("file:///android_asset/%s", "stock_image_3.webp")),
            Uri.parse(String.format("file:///android_asset/%s", "stock_image_4.webp")),
            Uri.parse(String.format("file:///android_asset/%s", "stock_image_5.webp"))
        )
    }
}
