/*
 * Shows a slider dialog that maps a seek bar position to an opacity between 0.1 and 1.0.
 * newInstance converts the starting opacity into a progress value kept in the arguments, and
 * onViewCreated applies it to a seek bar ranging from 0 to 100. Each thumb move reports a clamped
 * opacity to the listener, and a separate callback fires when dragging stops.
 */
package com.zalrevan.sarajevo.map.opacity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment

import com.zalrevan.sarajevo.R
import com.zalrevan.sarajevo.base.getDpToPx
import kotlin.math.max
import kotlin.math.min

/**
 * Opacity slider dialog.
 */
class OpacityDialog: DialogFragment(), SeekBar.OnSeekBarChangeListener {

    interface OpacityDialogListener {
        fun onOpacityChanged(opacity: Float)
        fun onOpacityChangeEnded()
    }

    companion object {
    const val opacityKey = "opacity"

    fun newInstance(opacity: Float, listener: OpacityDialogListener?): OpacityDialog {
        val fragment = OpacityDialog()
        val args = Bundle()

        // This is the inverse of onProgressChanged: opacity 0.5 gives 0.4, then (111 *
        // 0.4).toInt() gives progress 44.
        val floatProgress = 1 - opacity - 0.1f
        val progress = (111 * floatProgress).toInt()
        args.putInt(opacityKey, progress)
        fragment.arguments = args

        fragment.listener = listener
        return fragment
    }
}

    var listener: OpacityDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_opacity_slider, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val seekBar: SeekBar = requireView().findViewById(R.id.seekBar)
        seekBar.max = 100
        // Falls back to 50 when no arguments were set.
        val progress = arguments?.getInt(opacityKey) ?: 50
        seekBar.progress = progress

        seekBar.setOnSeekBarChangeListener(this)
    }

    override fun onResume() {
        super.onResume()

        val width = resources.displayMetrics.widthPixels
        // Width is 90% of the screen, capped at 800dp; height is fixed at 80dp.
        dialog?.window?.setLayout(min(width * 90 / 100, getDpToPx(800)), getDpToPx(80))

        // remove background dimming
        val windowParams = dialog?.window?.attributes
        windowParams?.dimAmount = 0.0f
        dialog?.window?.attributes = windowParams
    }

    // region - seek bar
override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    // Progress 44 yields 1 - (0.1 + 44/111), about 0.50; progress 100 gives a slightly negative
    // value, which the clamp raises to 0.1.
    val floatProgress = 0.1f + (progress / 111.0f)
    val value = 1.0f - floatProgress
    listener?.onOpacityChanged(max(0.1f, min(value, 1.0f)))
}

override fun onStartTrackingTouch(seekBar: SeekBar?) {}

override fun onStopTrackingTouch(seekBar: SeekBar?) {
    listener?.onOpacityChangeEnded()
}
// endregion
}
