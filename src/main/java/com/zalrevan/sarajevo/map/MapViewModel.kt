/*
 * Empty injectable ViewModel for the map screen that holds no state.
 */
package com.zalrevan.sarajevo.map

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class MapViewModel @Inject constructor (): ViewModel() {

}
