package brinoria.tamilnadu.house.land.shop.rentallibrary.helper

/**
 * Holds the progress callback that the posting screen implements.
 */
class UploadRequestBody {
    interface UploadCallback {
        fun onProgressUpdate(percentage: Int)
    }
}
