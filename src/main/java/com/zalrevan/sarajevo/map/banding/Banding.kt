/*
 * Supplies the colour strips drawn by the map banding view. For each pollutant id it builds an
 * array of ColorBlock values, reading their colours and labels from app resources through the
 * given Context. Each builder first checks its own nullable field. On a miss it builds the array
 * and stores it with also, so resources are read once per pollutant and the same array instance is
 * returned afterwards. getFor is the entry point that maps an id to a builder, and the arrays it
 * returns are passed to MapBandingView.setBands, which sizes each block by its Fit and cell count.
 */
package com.zalrevan.sarajevo.map.banding

import android.content.Context
import androidx.core.content.ContextCompat
import com.zalrevan.sarajevo.R

/**
 * Held as a Kotlin object, so the cached arrays below live for the whole process and are shared by
 * every caller and every view.
 */
internal object Banding {
    /**
     * Each cache field starts null and is filled by the matching getter on its first call; after
     * that, the colours and strings resolved from that first Context are reused even when a later
     * call passes a different Context.
     */
    private var pm10Banding: Array<ColorBlock>? = null
    private var pm25Banding: Array<ColorBlock>? = null
    private var o3Banding: Array<ColorBlock>? = null
    private var no2Banding: Array<ColorBlock>? = null

    /**
     * Filled only by getCombined; getFor never reads it.
     */
    private var combinedBanding: Array<ColorBlock>? = null

    /**
     * Maps the string id to a builder: "1" goes to getNo2Banding, "2" to getO3Banding, "3" to
     * getPm10Banding and "4" to getPm25Banding. Any other id, including an empty one, yields a
     * fresh uncached empty array, which MapBandingView draws as nothing.
     */
    internal fun getFor(pollutantId: String, context: Context): Array<ColorBlock> = when (pollutantId) {
        "1" -> getNo2Banding(context)
        "2" -> getO3Banding(context)
        "3" -> getPm10Banding(context)
        "4" -> getPm25Banding(context)
        else -> emptyArray()
    }

    /**
     * Builds a three-block strip like the per-pollutant ones, but with 9 pass cells and 19 fail
     * cells. Both labelled blocks use Fit.Equal, so the view splits the space left after
     * separators and spacer in the ratio 9 to 19. For a 288px view, 288 minus two 1px separators
     * minus the 3px spacer leaves 283 pixels, so the pass block gets about 91 and the fail block
     * about 192.
     */
    @Suppress("unused")
    internal fun getCombined(context: Context): Array<ColorBlock> = combinedBanding ?: arrayOf(
        // "pass" values
        ColorBlock(arrayOf(
                ContextCompat.getColor(context, R.color.annual_banding_strip_pass_0),
                ContextCompat.getColor(context, R.color.annual_banding_strip_pass_1),
                ContextCompat.getColor(context, R.color.annual_banding_strip_pass_2),
                ContextCompat.getColor(context, R.color.annual_banding_strip_pass_3),
                ContextCompat.getColor(context, R.color.annual_banding_strip_pass_4),
                ContextCompat.getColor(context, R.color.annual_banding_strip_pass_5),
                ContextCompat.getColor(context, R.color.annual_banding_strip_pass_6),
                ContextCompat.getColor(context, R.color.annual_banding_strip_pass_7),
                ContextCompat.getColor(context, R.color.annual_banding_strip_pass_8)),
                context.getString(R.string.pass), Fit.Equal),
        // spacer to separate "pass" from "fail"
        ColorBlock(arrayOf(
                ContextCompat.getColor(context, android.R.color.white)),
                null, Fit.Fixed(3f)),
        // "fail" values
        ColorBlock(arrayOf(
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_0),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_1),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_2),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_3),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_4),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_5),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_6),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_7),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_8),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_9),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_10),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_11),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_12),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_13),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_14),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_15),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_16),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_17),
                ContextCompat.getColor(context, R.color.annual_banding_strip_fail_18)
        ), context.getString(R.string.fail), Fit.Equal)
    ).also { combinedBanding = it }

    /**
     * NO2 strip: a labelled pass block of 7 cells, a 3px white unlabelled spacer using Fit.Fixed,
     * and a labelled fail block of 7 cells. Array order is the left-to-right drawing order, and
     * the equal cell counts give both labelled blocks the same width.
     */
    private fun getNo2Banding(context: Context): Array<ColorBlock> = no2Banding ?: arrayOf(
        // "pass" values
        ColorBlock(arrayOf(
                ContextCompat.getColor(context, R.color.banding_strip_no2_pass_1),
                ContextCompat.getColor(context, R.color.banding_strip_no2_pass_2),
                ContextCompat.getColor(context, R.color.banding_strip_no2_pass_3),
                ContextCompat.getColor(context, R.color.banding_strip_no2_pass_4),
                ContextCompat.getColor(context, R.color.banding_strip_no2_pass_5),
                ContextCompat.getColor(context, R.color.banding_strip_no2_pass_6),
                ContextCompat.getColor(context, R.color.banding_strip_no2_pass_7)),
                context.getString(R.string.pass), Fit.Equal),
        // spacer to separate "pass" from "fail"
        ColorBlock(arrayOf(
                ContextCompat.getColor(context, android.R.color.white)),
                null, Fit.Fixed(3f)),
        // "fail" values
        ColorBlock(arrayOf(
                ContextCompat.getColor(context, R.color.banding_strip_no2_fail_1),
                ContextCompat.getColor(context, R.color.banding_strip_no2_fail_2),
                ContextCompat.getColor(context, R.color.banding_strip_no2_fail_3),
                ContextCompat.getColor(context, R.color.banding_strip_no2_fail_4),
                ContextCompat.getColor(context, R.color.banding_strip_no2_fail_5),
                ContextCompat.getColor(context, R.color.banding_strip_no2_fail_6),
                ContextCompat.getColor(context, R.color.banding_strip_no2_fail_7)),
                context.getString(R.string.fail), Fit.Equal)
    ).also { no2Banding = it }

    /**
     * The O3 strip is a single unlabelled Fit.Equal block of 10 cells with no spacer, so it takes
     * the whole view width and each cell gets a tenth of it; the low, moderate and high comments
     * only group colours and do not create separate blocks.
     */
    private fun getO3Banding(context: Context): Array<ColorBlock> = o3Banding ?: arrayOf(
        ColorBlock(arrayOf(
                // low
                ContextCompat.getColor(context, R.color.banding_strip_o3_low_0),
                ContextCompat.getColor(context, R.color.banding_strip_o3_low_1),
                ContextCompat.getColor(context, R.color.banding_strip_o3_low_2),
                ContextCompat.getColor(context, R.color.banding_strip_o3_low_3),
                // moderate
                ContextCompat.getColor(context, R.color.banding_strip_o3_moderate_0),
                ContextCompat.getColor(context, R.color.banding_strip_o3_moderate_1),
                ContextCompat.getColor(context, R.color.banding_strip_o3_moderate_2),
                // high
                ContextCompat.getColor(context, R.color.banding_strip_o3_high_0),
                ContextCompat.getColor(context, R.color.banding_strip_o3_high_1),
                ContextCompat.getColor(context, R.color.banding_strip_o3_high_2)
        ), null, Fit.Equal)
    ).also { o3Banding = it }

    /**
     * PM10 strip: the pass block holds the five low colours plus the first moderate colour, so the
     * pass/fail split falls inside the moderate range, giving 6 pass cells and 8 fail cells; the
     * auto space is therefore divided 6 to 8.
     */
    private fun getPm10Banding(context: Context): Array<ColorBlock> = pm10Banding ?: arrayOf(
        // "pass" values
        ColorBlock(arrayOf(
                ContextCompat.getColor(context, R.color.banding_strip_pm10_low_0),
                ContextCompat.getColor(context, R.color.banding_strip_pm10_low_1),
                ContextCompat.getColor(context, R.color.banding_strip_pm10_low_2),
                ContextCompat.getColor(context, R.color.banding_strip_pm10_low_3),
                ContextCompat.getColor(context, R.color.banding_strip_pm10_low_4),
                ContextCompat.getColor(context, R.color.banding_strip_pm10_moderate_0)),
                context.getString(R.string.pass), Fit.Equal),
        // spacer to separate "pass" from "fail"
        ColorBlock(arrayOf(
                ContextCompat.getColor(context, android.R.color.white)),
                null, Fit.Fixed(3f)),
        // "fail" values
        ColorBlock(arrayOf(
                ContextCompat.getColor(context, R.color.banding_strip_pm10_moderate_1),
                ContextCompat.getColor(context, R.color.banding_strip_pm10_moderate_2),
                ContextCompat.getColor(context, R.color.banding_strip_pm10_moderate_3),
                ContextCompat.getColor(context, R.color.banding_strip_pm10_high_0),
                ContextCompat.getColor(context, R.color.banding_strip_pm10_high_1),
                ContextCompat.getColor(context, R.color.banding_strip_pm10_high_2),
                ContextCompat.getColor(context, R.color.banding_strip_pm10_high_3),
                ContextCompat.getColor(context, R.color.banding_strip_pm10_high_4)),
                context.getString(R.string.fail), Fit.Equal)
    ).also { pm10Banding = it }

    /**
     * PM2.5 strip: 5 pass cells, the 3px spacer and 9 fail cells. In a 300px view the pass block
     * gets (300 − 2 − 3) / 14 × 5 ≈ 105.4 pixels and the fail block about 189.6, so each cell is
     * about 21.1 pixels wide.
     */
    private fun getPm25Banding(context: Context): Array<ColorBlock> = pm25Banding ?: arrayOf(
        // "pass" values
        ColorBlock(arrayOf(
                ContextCompat.getColor(context, R.color.banding_strip_pm25_pass_1),
                ContextCompat.getColor(context, R.color.banding_strip_pm25_pass_2),
                ContextCompat.getColor(context, R.color.banding_strip_pm25_pass_3),
                ContextCompat.getColor(context, R.color.banding_strip_pm25_pass_4),
                ContextCompat.getColor(context, R.color.banding_strip_pm25_pass_5)),
                context.getString(R.string.pass), Fit.Equal),
        // spacer to separate "pass" from "fail"
        ColorBlock(arrayOf(
                ContextCompat.getColor(context, android.R.color.white)),
                null, Fit.Fixed(3f)),
        // "fail" values
        ColorBlock(arrayOf(
                ContextCompat.getColor(context, R.color.banding_strip_pm25_fail_1),
                ContextCompat.getColor(context, R.color.banding_strip_pm25_fail_2),
                ContextCompat.getColor(context, R.color.banding_strip_pm25_fail_3),
                ContextCompat.getColor(context, R.color.banding_strip_pm25_fail_4),
                ContextCompat.getColor(context, R.color.banding_strip_pm25_fail_5),
                ContextCompat.getColor(context, R.color.banding_strip_pm25_fail_6),
                ContextCompat.getColor(context, R.color.banding_strip_pm25_fail_7),
                ContextCompat.getColor(context, R.color.banding_strip_pm25_fail_8),
                ContextCompat.getColor(context, R.color.banding_strip_pm25_fail_9)
        ), context.getString(R.string.fail), Fit.Equal)
    ).also { pm25Banding = it }
}
