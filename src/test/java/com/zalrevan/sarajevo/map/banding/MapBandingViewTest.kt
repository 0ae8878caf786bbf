/*
 * Draws a MapBandingView sized 320 × 24 into a bitmap with native graphics and reads pixels on row
 * 12. This checks how fixed, equal and labelled blocks, and the separators between blocks, share
 * the width.
 */
package com.zalrevan.sarajevo.map.banding

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapBandingViewTest {
    /**
     * The view is never attached: layout() gives it its size and draw() paints straight into the
     * bitmap.
     */
    private fun draw(blocks: Array<ColorBlock>): Bitmap {
        val view = MapBandingView(RuntimeEnvironment.getApplication())
        view.setBands(blocks)
        view.layout(0, 0, 320, 24)
        return Bitmap.createBitmap(320, 24, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun equalBlocksShareWhatFixedBlocksAndSeparatorsLeave() {
        // (320 - 3 fixed - 2 separators) / 28 cells = 11.25 px a cell: 101.25 px red, then 1 white,
        // 3 green, 1 white, and 213.75 px blue
        val bitmap = draw(arrayOf(
            ColorBlock(Array(9) { Color.RED }, null, Fit.Equal),
            ColorBlock(arrayOf(Color.GREEN), null, Fit.Fixed(3f)),
            ColorBlock(Array(19) { Color.BLUE }, null, Fit.Equal)
        ))
        // Each probe lies inside one block: red ends at 101.25, green runs from 102.25 to 105.25,
        // and blue starts at 106.25 and reaches pixel 319.
        val whole = mapOf(100 to Color.RED, 103 to Color.GREEN, 104 to Color.GREEN, 107 to Color.BLUE, 319 to Color.BLUE)
        assertEquals(whole, whole.mapValues { bitmap.getPixel(it.key, 12) })
        // the pixels the separators cross are blends
        assertNotEquals(Color.RED, bitmap.getPixel(101, 12))
        assertNotEquals(Color.GREEN, bitmap.getPixel(105, 12))
    }

    @Test
    fun aLabelledBlockTakesNoMoreThanItsShareOfTheView() {
        // half of 320 px, the label's padding included: red up to 160, then blue after the separator
        val bitmap = draw(arrayOf(
            ColorBlock(arrayOf(Color.RED), "PM10", Fit.HideIfLessThan(100f, 0.5f)),
            ColorBlock(arrayOf(Color.BLUE), null, Fit.Equal)
        ))
        // The separator crosses pixel 160, so 158 and 162 sit on either side of it.
        assertEquals(listOf(Color.RED, Color.BLUE), listOf(158, 162).map { bitmap.getPixel(it, 12) })
    }

    @Test
    fun aBandWithNoBlocksDrawsNothing() {
        // An empty array draws without failing and leaves the bitmap transparent.
        val bitmap = draw(emptyArray())
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(160, 12))
    }
}
