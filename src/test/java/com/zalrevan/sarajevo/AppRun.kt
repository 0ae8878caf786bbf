package com.zalrevan.sarajevo

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.Menu
import android.view.View
import android.view.MenuItem
import android.view.Window
import androidx.appcompat.view.menu.MenuBuilder
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.zalrevan.sarajevo.map.MapFragment
import com.zalrevan.sarajevo.store.Store
import com.zalrevan.sarajevo.store.UserSettingsStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Test helpers: the app as Android starts it, and what its screen holds. */
object AppRun {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The store the app reads, through its own preferences file, for setting state before a start. */
    fun store(): Store {
        val context = RuntimeEnvironment.getApplication()
        return UserSettingsStore(context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE))
    }

    fun start(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

    fun mapFragment(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.map_fragment) as MapFragment

    fun map(activity: MainActivity): GoogleMap {
        var map: GoogleMap? = null
        activity.findViewById<MapView>(R.id.google_map).getMapAsync { map = it }
        idle()
        return map!!
    }

    /** The options menu as the action bar builds it, with the fragments' items. */
    fun menu(activity: MainActivity): MenuBuilder =
        MenuBuilder(activity).also { activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it) }

    fun click(menu: Menu, item: MenuItem) {
        (menu as MenuBuilder).performItemAction(item, 0)
        idle()
    }

    /** Taps a place field, searches in the autocomplete screen, picks the first match. */
    fun choose(activity: MainActivity, field: Int, search: String) {
        activity.findViewById<View>(field).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(AutocompleteActivity::class.java, request.intent).setup().get()
        picker.search.setText(search)
        picker.results.performItemClick(picker.results.adapter.getView(0, null, picker.results), 0, 0)
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    /** Grants the location permission and gives Android a last known location. */
    fun locatedAt(latitude: Double, longitude: Double) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            it.time = System.currentTimeMillis()
        })
    }
}
