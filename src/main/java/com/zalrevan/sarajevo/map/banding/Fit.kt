package com.zalrevan.sarajevo.map.banding

/**
 * Widths here are in pixels. Any block whose fit measures to zero is laid out like Equal, sharing
 * the leftover width in proportion to its cell count.
 */
sealed class Fit {
    /// block will be sized to the given fixed width
    class Fixed(internal val width: Float) : Fit()

    /// block will be sized to fit its label within the given fraction of the view width
    class MaxWidthPercentage(/*0..1*/ internal val width: Float) : Fit()

    /// block will be sized to hide it if the view is smaller than the specified size and to fit its expected label if larger
    class HideIfLessThan @JvmOverloads constructor(displayPixels: Float, maxWidthPercentage: Float = -1f) : Fit() {
        /// view width less than this value will cause this block to fit to zero
        internal val width: Float = displayPixels
        /// max width given to label as a decimal percentage of available width
        internal var maxWidth: Float = maxWidthPercentage
    }

    /// block will be sized based on its size compared to all other blocks with the Equal fit
    object Equal : Fit()

    /// block will be sized to fit its expected label
    object Label : Fit()
}
