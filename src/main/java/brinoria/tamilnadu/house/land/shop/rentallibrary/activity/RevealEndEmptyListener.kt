/*
 * An animator listener that overrides no callback, so it ignores every animation event.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.activity

import android.animation.AnimatorListenerAdapter

class RevealEndEmptyListener : AnimatorListenerAdapter() {

}
