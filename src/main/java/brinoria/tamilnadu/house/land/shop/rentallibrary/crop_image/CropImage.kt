package brinoria.tamilnadu.house.land.shop.rentallibrary.crop_image

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Starts the crop screen. A null source lets the user pick an image first.
 */
object CropImage {

    @JvmStatic
    fun activity(uri: Uri?): ActivityBuilder = ActivityBuilder(uri)

    class ActivityBuilder(private val source: Uri?) {
        private var guidelines: CropImageView.Guidelines? = null

        fun setGuidelines(guidelines: CropImageView.Guidelines): ActivityBuilder {
            this.guidelines = guidelines
            return this
        }

        /** Throws ActivityNotFoundException when the crop screen is not declared. */
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(activity, CropImageActivity::class.java)
                    .putExtra(CropImageActivity.SOURCE, source)
                    .putExtra(CropImageActivity.GUIDELINES, guidelines)
            )
        }
    }
}
