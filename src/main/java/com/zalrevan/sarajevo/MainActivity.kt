/*
 * Sets the main layout after BaseActivity has injected the fields, then requests fine location
 * only when it is not yet granted. When the answer comes back granted, it turns on the locate-me
 * display of the map fragment. The store field is filled before this onCreate body runs.
 */
package com.zalrevan.sarajevo

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zalrevan.sarajevo.base.BaseActivity
import com.zalrevan.sarajevo.map.MapFragment
import com.zalrevan.sarajevo.map.showLocateMe
import com.zalrevan.sarajevo.store.Store
import javax.inject.Inject

/**
 * Shows MapFragment and asks for the fine location permission that the map's location layer and
 * the directions from the current location need.
 */
class MainActivity : BaseActivity() {

    @Inject
    lateinit var store: Store

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // The request code locationRequest pairs this request with the check in
            // onRequestPermissionsResult, so answers to other requests are ignored.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), locationRequest)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull treats an empty grantResults, as Android gives for a cancelled request, as
        // not granted. The safe cast does nothing when the map fragment is absent.
        if (requestCode == locationRequest && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            (supportFragmentManager.findFragmentById(R.id.map_fragment) as? MapFragment)?.showLocateMe()
        }
    }

    companion object {
        const val locationRequest = 1
    }
}
