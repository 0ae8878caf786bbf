/*
 * Robolectric tests that start MainActivity through the AppRun helpers and check the map, its
 * menu, the two panels and what is kept in the settings store. Each test calls start() for a fresh
 * activity. Values set with store() before a start, or written by the app during one, are what a
 * later start reads back, which is how the camera, the chosen layer and the panel state are
 * checked across starts. The private helpers reach the directions and steps fragments through the
 * map fragment's child fragment manager, and read the resource id that the route button's icon was
 * made from.
 */
package com.zalrevan.sarajevo

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.view.menu.MenuBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zalrevan.sarajevo.AppRun.click
import com.zalrevan.sarajevo.AppRun.idle
import com.zalrevan.sarajevo.AppRun.map
import com.zalrevan.sarajevo.AppRun.mapFragment
import com.zalrevan.sarajevo.AppRun.menu
import com.zalrevan.sarajevo.AppRun.start
import com.zalrevan.sarajevo.AppRun.store
import com.zalrevan.sarajevo.map.MapFragment
import com.zalrevan.sarajevo.map.banding.MapBandingView
import com.zalrevan.sarajevo.map.directions.DirectionsFragment
import com.zalrevan.sarajevo.map.directions.StepsFragment
import com.zalrevan.sarajevo.map.layers.ArcGisTileProvider
import com.zalrevan.sarajevo.map.opacity.OpacityDialog
import com.zalrevan.sarajevo.welcome.WelcomeActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Start, camera, layers, opacity, info and the route button, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The cast throws when the child fragment is missing or of another type, so a wrong layout
     * shows up as an error rather than a null.
     */
    private fun directions(activity: MainActivity) =
        mapFragment(activity).childFragmentManager.findFragmentById(R.id.directions_fragment) as DirectionsFragment

    private fun steps(activity: MainActivity) =
        mapFragment(activity).childFragmentManager.findFragmentById(R.id.steps_fragment) as StepsFragment

    /**
     * Robolectric's shadow keeps the resource id the drawable was created from, so the icon can be
     * compared with R.drawable ids instead of drawable instances.
     */
    private fun fabIcon(activity: MainActivity) =
        shadowOf(activity.findViewById<FloatingActionButton>(R.id.routeFab).drawable).createdFromResId

    private fun layers(menu: MenuBuilder) = menu.findItem(R.id.map_layers).subMenu!!

    @Test
    fun startInjectsTheAppAndShowsTheMapWithPanelsAsStored() {
        // Stored before start so the activity reads it on creation: directions shown, steps hidden
        // and the button showing the close icon, unlike routeButtonOpensAndClosesThePanels where
        // nothing is stored.
        store().set(true, MapFragment.directionsVisible)
        val activity = start().get()

        assertTrue(RuntimeEnvironment.getApplication() is SarajevoApplication)
        assertNotNull(activity.store)
        assertNotNull(mapFragment(activity).locationClient)
        assertNotNull(directions(activity).routeService)
        assertNotNull(steps(activity).store)
        assertFalse(directions(activity).isHidden)
        assertTrue(steps(activity).isHidden)
        assertEquals(R.drawable.ic_close_black_24dp, fabIcon(activity))
        // without the location permission MainActivity asks for it
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        assertFalse(map(activity).isMyLocationEnabled)
        // granted at the prompt: the my-location layer is on in the same run
        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Granting the shadow permission calls no callback by itself, so the result is delivered
        // by hand with the request's own code and permissions, as the system would after the
        // prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(map(activity).isMyLocationEnabled)
    }

    @Test
    fun cameraStartsAtTheRemoteConfigDefaultAndIsRestoredAfterAMove() {
        val first = start()
        val map = map(first.get())
        assertEquals(43.8563, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(18.4131, map.cameraPosition.target.longitude, 1e-9)
        assertEquals(13f, map.cameraPosition.zoom)

        // Target, zoom 15, tilt 10 and bearing 20; after the restart the target, zoom and bearing
        // are checked.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(43.85, 18.39), 15f, 10f, 20f)))
        // The first activity is taken fully down before the next start, so the position can only
        // come back through what it stored.
        first.pause().stop().destroy()

        val restored = map(start().get()).cameraPosition
        assertEquals(LatLng(43.85, 18.39), restored.target)
        assertEquals(15f, restored.zoom)
        assertEquals(20f, restored.bearing)
    }

    @Test
    fun layersMenuListsRemoteConfigLayersAndSwapsTheOverlay() {
        val activity = start().get()
        val menu = menu(activity)
        val layers = layers(menu)
        // Titles in menu order; on a fresh start the first item is checked and its title is shown
        // in the action bar.
        assertEquals(listOf("NO₂", "O₃", "PM10", "PM2.5"), (0 until layers.size()).map { layers.getItem(it).title.toString() })
        assertTrue(layers.getItem(0).isChecked)
        assertEquals("NO₂", activity.supportActionBar!!.title)
        val map = map(activity)
        assertEquals(1, map.tileOverlays.size)
        // The URL of tile (0, 0) at zoom 1 names the map server layer the overlay shows, here 0.
        val url = (map.tileOverlays[0].tileProvider as ArcGisTileProvider).getTileUrl(0, 0, 1).toString()
        assertTrue(url, url.contains("layers=show:0"))
        assertEquals(View.VISIBLE, activity.findViewById<MapBandingView>(R.id.banding).visibility)

        click(menu, layers.getItem(1))
        assertEquals("O₃", activity.supportActionBar!!.title)
        assertTrue(layers.getItem(1).isChecked)
        assertFalse(layers.getItem(0).isChecked)
        // Still one overlay: choosing a layer replaces the overlay instead of adding a second.
        assertEquals(1, map.tileOverlays.size)
        assertTrue((map.tileOverlays[0].tileProvider as ArcGisTileProvider).getTileUrl(0, 0, 1).toString().contains("layers=show:1"))
        // The store keeps the layer's id, "2", while the tile URL shows layer 1.
        assertEquals("2", store().get<String>(String::class.java, MapFragment.layerKey))

        // the next start shows the chosen layer
        val next = start().get()
        assertTrue(layers(menu(next)).getItem(1).isChecked)
    }

    @Test
    fun opacitySliderChangesTheOverlayAndStoresOnRelease() {
        val activity = start().get()
        val menu = menu(activity)
        val map = map(activity)
        click(menu, menu.findItem(R.id.map_opacity))
        val dialog = activity.supportFragmentManager.findFragmentByTag("opacity") as OpacityDialog
        val seekBar = dialog.requireView().findViewById<SeekBar>(R.id.seekBar)
        // 44 is also the progress that OpacityDialog.newInstance(0.5f) puts in its arguments in
        // OpacityDialogTest.
        assertEquals(44, seekBar.progress)

        seekBar.progress = 0
        // Moving the bar changes the overlay at once (progress 0 sends 0.9), but nothing is stored
        // until the touch ends.
        assertEquals(0.9f, map.tileOverlays[0].transparency, 1e-6f)
        assertEquals(null, store().get<Float>(Float::class.java, MapFragment.opacityKey))
        dialog.onStopTrackingTouch(seekBar)
        assertEquals(0.9f, store().get<Float>(Float::class.java, MapFragment.opacityKey)!!, 1e-6f)

        click(menu, layers(menu).getItem(2))
        // The value set through the dialog also applies to the overlay made for the newly chosen
        // layer.
        assertEquals(0.9f, map.tileOverlays[0].transparency, 1e-6f)
    }

    @Test
    fun infoOpensWelcome() {
        val activity = start().get()
        val menu = menu(activity)
        click(menu, menu.findItem(R.id.map_info))
        // Robolectric records started intents instead of launching them; the next one must name
        // WelcomeActivity.
        assertEquals(WelcomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun routeButtonOpensAndClosesThePanels() {
        val activity = start().get()
        val fab = activity.findViewById<FloatingActionButton>(R.id.routeFab)
        // With nothing stored, the directions panel starts hidden and the button shows the
        // directions icon.
        assertTrue(directions(activity).isHidden)
        assertEquals(R.drawable.ic_directions_black_24dp, fabIcon(activity))

        fab.performClick()
        // The panel state is read only after idle(), so the work the click queued has run.
        idle()
        assertFalse(directions(activity).isHidden)
        assertEquals(R.drawable.ic_close_black_24dp, fabIcon(activity))
        // Each toggle writes the new visibility under the same key that the first test sets before
        // start.
        assertEquals(true, store().get<Boolean>(Boolean::class.java, MapFragment.directionsVisible))

        fab.performClick()
        idle()
        assertTrue(directions(activity).isHidden)
        assertEquals(R.drawable.ic_directions_black_24dp, fabIcon(activity))
        assertEquals(false, store().get<Boolean>(Boolean::class.java, MapFragment.directionsVisible))
    }
}
