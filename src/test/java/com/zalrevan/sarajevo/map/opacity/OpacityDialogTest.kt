/*
 * Checks both directions of the mapping between opacity and seek bar progress in OpacityDialog.
 */
package com.zalrevan.sarajevo.map.opacity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpacityDialogTest {
    @Test
    fun opacityBecomesProgressAndBackWithinItsBounds() {
        val sent = mutableListOf<Float>()
        val dialog = OpacityDialog.newInstance(0.5f, object : OpacityDialog.OpacityDialogListener {
            override fun onOpacityChanged(opacity: Float) {
                sent += opacity
            }

            override fun onOpacityChangeEnded() {}
        })
        assertEquals(44, dialog.requireArguments().getInt(OpacityDialog.opacityKey))
        // (0.9 − 0.5) × 111 = 44.4 gives 44; opacity 1 gives −11.1, so −11, which is outside 0–100
        // and kept as it is.
        assertEquals(-11, OpacityDialog.newInstance(1f, null).requireArguments().getInt(OpacityDialog.opacityKey))

        dialog.onProgressChanged(null, 44, true)
        dialog.onProgressChanged(null, 0, true)
        dialog.onProgressChanged(null, 100, true)
        // Progress p sends 0.9 − p/111. At 100 that would fall just below zero, and 0.1 is sent
        // instead.
        assertEquals(listOf(1 - 0.1f - 44 / 111f, 0.9f, 0.1f), sent)
    }
}
