/*
 * Shows or hides the child fragment in R.id.directions_fragment and records the new visibility in
 * the store under directionsVisible.
 */
package com.zalrevan.sarajevo.map

import com.zalrevan.sarajevo.R

fun MapFragment.showDirections(animated: Boolean) {
    // When no such child exists, this returns before the store is touched, so the saved flag stays
    // as it was.
    val frag = childFragmentManager.findFragmentById(R.id.directions_fragment) ?: return
    val trans = childFragmentManager.beginTransaction()
    trans.show(frag)
    trans.commit()
    store.set(true, MapFragment.directionsVisible)
}

fun MapFragment.hideDirections(animated: Boolean) {
    val frag = childFragmentManager.findFragmentById(R.id.directions_fragment) ?: return
    val trans = childFragmentManager.beginTransaction()
    trans.hide(frag)
    trans.commit()
    store.set(false, MapFragment.directionsVisible)
}
