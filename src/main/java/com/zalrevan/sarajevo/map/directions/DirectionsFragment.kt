/*
 * A fragment lets the user pick a start and an end place through Places autocomplete, choose
 * walking or cycling, and request routes whose exposure list is handed to the parent fragment. A
 * click on the directions button runs a chain: directions() fetches a DirectionsResult on an io
 * thread, its routes go to exposure(), and a non-empty result reaches send(). The startPlace and
 * endPlace fields are shared by onActivityResult, swap, update and directions. When only one place
 * is set, the device's last known location fills the other end. The walking or cycling choice is
 * kept in Store under cyclingKey.
 */
package com.zalrevan.sarajevo.map.directions

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.snackbar.Snackbar
import com.google.maps.model.DirectionsResult
import com.google.maps.model.DirectionsRoute
import com.jakewharton.rxbinding3.view.clicks
import com.zalrevan.sarajevo.R
import com.zalrevan.sarajevo.base.BaseFragment
import com.zalrevan.sarajevo.store.Store
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_directions.view.*
import javax.inject.Inject

class DirectionsFragment : BaseFragment() {

    /**
     * A null place stands for the current location when the other place is set; when both are
     * null, no route is requested.
     */
    private var startPlace: Place? = null
    private var endPlace: Place? = null

    @Inject lateinit var routeService: RoutesService
    @Inject lateinit var locationClient: FusedLocationProviderClient
    @Inject lateinit var store: Store

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_directions, container, false)
        // Keeps this instance across configuration changes, so the chosen places survive a
        // rotation.
        retainInstance = true
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A stored value of null or false selects walking.
        if (store.get<Boolean>(Boolean::class.java, cyclingKey) == true) {
            requireView().cycling_button.isChecked = true
        } else {
            requireView().walking_button.isChecked = true
        }
        // Stays disabled until update() finds that the needed places or location are available.
        requireView().directions_button.isEnabled = false
        requireView().spinner.visibility = View.INVISIBLE
        requireView().directions_button.visibility = View.VISIBLE
        requireView().swap_button.isEnabled = true

        requireView().directions_button
            .clicks()
            .doOnNext {
                requireView().spinner?.visibility = View.VISIBLE
                requireView().swap_button?.setEnabled(false)
                requireView().directions_button?.visibility = View.INVISIBLE
            }
            .switchMapSingle {
                directions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(Function<Throwable, Single<DirectionsResult>> {
                        directionsDone()
                        Snackbar.make(view, R.string.directions_error, Snackbar.LENGTH_LONG).show()
                        Single.never<DirectionsResult>()
                    })
            }
            .switchMapSingle { result ->
                exposure(result.routes.toList())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(Function<Throwable, Single<List<Exposure>>> {
                        directionsDone()
                        Snackbar.make(view, R.string.directions_error, Snackbar.LENGTH_LONG).show()
                        Single.never<List<Exposure>>()
                    })
            }
            .subscribe { exposure ->
                directionsDone()
                // An empty list, for example from a result with no routes, shows the unavailable
                // message instead of notifying the parent.
                if (exposure.size == 0) {
                    Snackbar.make(view, R.string.directions_unavailable, Snackbar.LENGTH_LONG).show()
                } else {
                    send(exposure)
                }
            }
            .addTo(disposables)

        // Set the fields to specify which types of place data to return after the user has made a selection.
        val fields = listOf(Place.Field.ID, Place.Field.NAME)

        // The same intent serves both fields, limited to countryCode; the request code tells
        // onActivityResult which field it was for.
        val autocompleteIntent = Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
            .setCountry(countryCode)
            .build(requireContext())
        requireView().start.clicks()
            .subscribe {
                startActivityForResult(autocompleteIntent, startPlaceResult)
            }
            .addTo(disposables)

        requireView().end.clicks()
            .subscribe {
                startActivityForResult(autocompleteIntent, endPlaceResult)
            }
            .addTo(disposables)

        requireView().swap_button
            .clicks()
            .subscribe {
                swap()
            }
            .addTo(disposables)

        requireView().walking_button
            .clicks()
            .subscribe {
                // Only persisted here; directions() reads the checked button at request time.
                store.set(false, cyclingKey)
            }
            .addTo(disposables)

        requireView().cycling_button
            .clicks()
            .subscribe {
                store.set(true, cyclingKey)
            }
            .addTo(disposables)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the hints and the button state each time the fragment resumes.
        update()
    }

    /**
     * Autocomplete results for an unknown request code, or with no Place in the data, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            data?.let {
                val place = Autocomplete.getPlaceFromIntent(it)
                place?.let { p ->
                    if(requestCode == startPlaceResult) {
                        requireView().start.setText(p.name)
                        startPlace = p
                        update()
                    } else if(requestCode == endPlaceResult) {
                        requireView().end.setText(p.name)
                        endPlace = p
                        update()
                    }
                }
            }
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            data?.let {
                val status = Autocomplete.getStatusFromIntent(it)
                status.statusMessage?.let { msg ->
                    Log.i("Place Search", "An error occurred: $msg")
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.d("Place Search", "User cancelled the search")
        }
    }

    /**
     * Reverses the loading state set in doOnNext; it is called on success and on both error paths.
     */
    internal fun directionsDone() {
        requireView().spinner.visibility = View.INVISIBLE
        requireView().directions_button.visibility = View.VISIBLE
        requireView().swap_button.setEnabled(true)
    }

    /**
     * With both places set, the default hints are shown. Otherwise the last known location is
     * queried asynchronously, and the empty field's hint then reads current location. A failure,
     * or a SecurityException when location permission is missing, restores the default hints.
     */
    private fun update() {
        if(startPlace != null && endPlace != null) {
            view?.start?.setHint(R.string.directions_start)
            view?.end?.setHint(R.string.directions_end)

        } else {
            try{
                locationClient.lastLocation
                    .addOnSuccessListener {
                        if(startPlace == null) {
                            view?.start?.setHint(R.string.directions_current_location)
                            view?.end?.setHint(R.string.directions_end)
                        } else if(endPlace == null) {
                            view?.end?.setHint(R.string.directions_current_location)
                            view?.start?.setHint(R.string.directions_start)
                        }

                        view?.directions_button?.isEnabled = startPlace != null || endPlace != null



                    }
                    .addOnFailureListener {
                        view?.start?.setHint(R.string.directions_start)
                        view?.end?.setHint(R.string.directions_end)
                    }
            } catch(error: SecurityException) {
                view?.start?.setHint(R.string.directions_start)
                view?.end?.setHint(R.string.directions_end)
            }
        }
        // Runs synchronously, so both places are required until the location callback above fires.
        requireView().directions_button.isEnabled = startPlace != null && endPlace != null
    }

    /**
     * Only the places and the field texts are swapped; a null place clears its field's text.
     */
    private fun swap() {
        val tempPlace = startPlace
        startPlace = endPlace
        endPlace = tempPlace
        requireView().start.setText(startPlace?.name)
        requireView().end.setText(endPlace?.name)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    internal fun directions(): Single<DirectionsResult> {
        val start = startPlace
        val end = endPlace
        // The travel mode is read from the checked button, not from Store.
        val cycling = requireView().cycling_button.isChecked

        return when{
            // No information was provided
            start == null && end == null -> {
                // Returns an empty result without calling the route service.
                Single.just(DirectionsResult())
            }
            // Specific start and end
            start != null && end != null -> {
                routeService.directions(
                    RoutesService.RouteServicePlace(start),
                    RoutesService.RouteServicePlace(end),
                    cycling
                )
            }
            // Current location and place provided
            else -> {
                // Wraps the location Task in a Single. A SecurityException thrown synchronously
                // when permission is missing becomes an error, which the click chain reports in a
                // snackbar.
                Single.create<Location> { em ->
                    try {
                        locationClient.lastLocation
                            .addOnSuccessListener { em.onSuccess(it) }
                            .addOnFailureListener { em.onError(it) }
                    } catch(error: SecurityException) {
                        em.onError(error)
                    }
                }
                    .flatMap {
                        // For example, with start null and end set, the route runs from the
                        // current location to end. With start set and end null, it runs from start
                        // to the current location.
                        val current = RoutesService.RouteServiceLocation(it)
                        val routeStart =
                            if(start == null) current
                            else RoutesService.RouteServicePlace(start)
                        val routeEnd =
                            if(end != null) RoutesService.RouteServicePlace(end)
                            else current
                        routeService.directions(routeStart, routeEnd, cycling)
                    }
            }
        }
    }

    /**
     * An empty route list returns an empty result at once, without a service call.
     */
    fun exposure(routes: List<DirectionsRoute>): Single<List<Exposure>> {
        if(routes.isEmpty()) {
            return Single.just(mutableListOf())
        }
        return routeService.exposure(routes)
    }

    private fun send(routes: List<Exposure>) {
        // Nothing is delivered unless the parent fragment implements DirectionsResultListener.
        val result = parentFragment as? DirectionsResultListener
        result?.directionsResult(this, routes)
    }

    interface DirectionsResultListener {
        fun directionsResult(sender: DirectionsFragment, exposure: List<Exposure>)
        fun currentLocation(sender: DirectionsFragment): Location?
    }

    companion object {
        /**
         * Passed to setCountry so that autocomplete suggestions are restricted to this country.
         */
        const val countryCode = "BA"
        /**
         * Request codes that tell onActivityResult whether a result belongs to the start field or
         * the end field.
         */
        const val startPlaceResult = 1
        const val endPlaceResult = 2
        /**
         * Store key for the boolean cycling preference.
         */
        const val cyclingKey = "cycling-mode"
    }
}
