package com.zalrevan.sarajevo

import android.graphics.Bitmap
import android.graphics.Canvas
import com.zalrevan.sarajevo.AppRun.mapFragment
import com.zalrevan.sarajevo.AppRun.menu
import com.zalrevan.sarajevo.AppRun.start
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.servers.StandInServer
import java.io.File

/**
 * The start, not a test (its name keeps it out of the test run): starts the Directions and exposure
 * stand-in servers and points the app at them; Robolectric plays Android, making SarajevoApplication
 * from the manifest and taking MainActivity through its lifecycle; this prints what the screen
 * shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun run() = StandInServer.startBoth().use {
        println("Directions stand-in: ${System.getProperty("directions.url")}")
        println("Exposure stand-in: ${System.getProperty("exposure.url")}")
        val activity = start().get()
        val layers = menu(activity).findItem(R.id.map_layers).subMenu!!
        println("Action bar title: ${activity.supportActionBar?.title}")
        println("Layers: " + (0 until layers.size()).joinToString { i ->
            layers.getItem(i).let { if (it.isChecked) "[${it.title}]" else "${it.title}" }
        })
        val children = mapFragment(activity).childFragmentManager
        println("Directions panel: " + if (children.findFragmentById(R.id.directions_fragment)!!.isHidden) "closed" else "open")
        println("Steps panel: " + if (children.findFragmentById(R.id.steps_fragment)!!.isHidden) "closed" else "open")

        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
