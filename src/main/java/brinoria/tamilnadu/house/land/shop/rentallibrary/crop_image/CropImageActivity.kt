/*
 * Loads an image from the SOURCE Uri or from the system picker and shows it in CropImageView with
 * the GUIDELINES setting. On the crop button it writes the selected area as a JPEG at quality 90
 * under filesDir, named by the user_image_name pref, then finishes. Loading decodes at reduced
 * size and rotates the image upright by its EXIF data. An IOException while loading shows a toast
 * and closes the screen.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.crop_image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.exifinterface.media.ExifInterface
import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.Helper_Rental_Lib
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.SharedPreference_Rental_Lib
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The crop screen: the user picks an image (unless a source was given), crops it, and the JPEG is
 * written to filesDir/Brinoria/Rental Library/<pref user_image_name>.jpg, where the posting
 * steps look for it when they resume. Returns no result.
 */
class CropImageActivity : AppCompatActivity() {
    private lateinit var cropImageView: CropImageView

    /**
     * Cancelling the picker gives a null Uri and closes the screen without writing a file. The
     * launcher is a field initializer because it must be registered before the activity starts.
     */
    private val pick = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) finish() else show(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.crop_image_activity)
        cropImageView = findViewById(R.id.cropImageView)
        cropImageView.guidelines = intent.getSerializableExtra(GUIDELINES) as CropImageView.Guidelines?
        findViewById<View>(R.id.crop_image_menu_crop).setOnClickListener { save() }
        val source = intent.getParcelableExtra<Uri>(SOURCE)
        // This is skipped on recreation, so a rotation does not open the picker a second time.
        if (savedInstanceState == null) {
            if (source != null) show(source) else pick.launch("image/*")
        }
    }

    /** Decodes the image no larger than needed, turned upright by its EXIF orientation. */
    private fun show(uri: Uri) {
        try {
            // The first pass reads only the size, the second decodes with the sample size and the
            // third reads EXIF. Each pass opens a fresh stream, because a consumed stream cannot
            // be rewound.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            // With MAX_SIDE 1024, a 4000x3000 photo gets sample size 2 and decodes at 2000x1500.
            options.inSampleSize = Helper_Rental_Lib.calculateInSampleSize(options, MAX_SIDE, MAX_SIDE)
            options.inJustDecodeBounds = false
            var bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                ?: throw IOException("not an image: $uri")
            // A stream that cannot be opened counts as 0 degrees, so no rotation is applied.
            val degrees = contentResolver.openInputStream(uri)?.use { ExifInterface(it).rotationDegrees } ?: 0
            if (degrees != 0) {
                val matrix = Matrix()
                matrix.postRotate(degrees.toFloat())
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
            cropImageView.setImageBitmap(bitmap)
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "புகைப்படத்தை திறக்க முடியவில்லை", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun save() {
        // This is null while no bitmap is shown, so the tap does nothing then.
        val cropped = cropImageView.getCroppedImage() ?: return
        val name = SharedPreference_Rental_Lib().getString(this, "user_image_name")
        // Every save with the same pref value writes to, and overwrites, the same file.
        val file = File(filesDir, "Brinoria/Rental Library/$name.jpg")
        // mkdirs creates both folders on the first save and does nothing once they exist.
        file.parentFile!!.mkdirs()
        FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        finish()
    }

    companion object {
        const val SOURCE = "CROP_IMAGE_SOURCE"
        const val GUIDELINES = "CROP_IMAGE_GUIDELINES"
        private const val MAX_SIDE = 1024
    }
}
