/*
 * Shows one image from a URL kept in the fragment's arguments, loaded by Glide as a bitmap into
 * the TouchImageView_rent with id image_web. The request skips both memory and disk caches and
 * uses the same drawable as placeholder and error image.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import brinoria.tamilnadu.house.land.shop.rentallibrary.R
import brinoria.tamilnadu.house.land.shop.rentallibrary.helper.TouchImageView_rent

class ImageFragment_Rental_Lib() : Fragment() {
    // The system re-creates a fragment through its no-argument constructor, so the URL is kept in
    // the arguments.
    constructor(IMAGE_URL: String) : this() {
        arguments = Bundle().apply { putString("IMAGE_URL", IMAGE_URL) }
    }
    /**
     * The URL is read from the arguments on each access. requireArguments throws if the fragment
     * was built with the no-argument constructor and never given arguments.
     */
    private val IMAGE_URL get() = requireArguments().getString("IMAGE_URL")
    private lateinit var image_web: TouchImageView_rent
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val itemView: View =
            inflater.inflate(R.layout.fragment_image_rental_lib, container, false)
        image_web = itemView.findViewById(R.id.image_web)
        // With both caches off, every new view fetches the image again. The request is bound to
        // the host activity through Glide.with.
        var imageRequest = Glide.with(requireActivity()).asBitmap()
            .placeholder(R.drawable.rental_empty_rental_lib)
            .diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.rental_empty_rental_lib)
            .load(
                IMAGE_URL
            ).skipMemoryCache(true)
        imageRequest.into(image_web)
        return itemView
    }
}
