/*
 * Toggles the route steps panel over the map. showSteps saves the camera zoom and a visible flag
 * in store, then reveals the panel. hideSteps reverses this: it clears the step polyline and
 * returns the camera to the saved zoom, level and facing north.
 */
package com.zalrevan.sarajevo.map

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.maps.model.DirectionsRoute
import com.zalrevan.sarajevo.R
import com.zalrevan.sarajevo.map.directions.StepsFragment

fun MapFragment.showSteps(route: DirectionsRoute) {
    (childFragmentManager.findFragmentById(R.id.steps_fragment) as? StepsFragment)?.let { stepsFragment ->
        map?.cameraPosition?.zoom?.also { zoom ->
            store.set(zoom, MapFragment.mapZoomKey)
        }
        stepsFragment.set(route)
        childFragmentManager.beginTransaction().let {
            it.show(stepsFragment)
            it.commit()
        }
        store.set(true, MapFragment.stepsVisible)

        // The route button shows a close icon while steps are visible.
        view!!.findViewById<FloatingActionButton>(R.id.routeFab).let {
            it.setImageResource(R.drawable.ic_close_black_24dp)
        }
    }
}

fun MapFragment.hideSteps(animated: Boolean) {
    (childFragmentManager.findFragmentById(R.id.steps_fragment) as? StepsFragment)?.let { stepsFragment ->
        childFragmentManager.beginTransaction().let {
            it.hide(stepsFragment)
            it.commit()
        }
        stepPolyline?.remove()
        stepPolyline = null
        store.set(false, MapFragment.stepsVisible)
        stepsFragment.remove()
        // When route bounds exist, they are passed to show before the camera is reset.
        routeBounds?.also {
            show(it)
        }
        map?.let {
            val cameraPositionBuilder =
                CameraPosition.Builder().target(it.cameraPosition.target).tilt(0f)
            // Falls back to the remote config default when no zoom was saved, for example when
            // hideSteps runs before any showSteps.
            val zoom = store.get<Float>(Float::class.java, MapFragment.mapZoomKey)
                ?: FirebaseRemoteConfig.getInstance().getDouble("map_default_zoom").toFloat()
            it.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                    cameraPositionBuilder.zoom(zoom).bearing(0f).build()
                )
            )
        }
    }
}
