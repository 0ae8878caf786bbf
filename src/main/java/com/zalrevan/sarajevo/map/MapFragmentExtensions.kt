/*
 * Builds the map's layer menu from layer definitions in remote config and puts the chosen layer on
 * the map as a tile overlay. layerGroups decodes the config. addLayersToMenu adds a checkable item
 * per layer, restores the stored choice and wires clicks that save it, retitle the action bar,
 * update the banding and call addLayer. addLayer swaps currentLayer for a new ArcGIS tile overlay
 * and replays any stored route, and removeLayer clears the overlay.
 */
package com.zalrevan.sarajevo.map

import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.zalrevan.sarajevo.R
import com.zalrevan.sarajevo.map.banding.Banding
import com.zalrevan.sarajevo.map.banding.MapBandingView
import com.zalrevan.sarajevo.map.directions.Exposure
import com.zalrevan.sarajevo.map.layers.ArcGisTileProvider

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * Throws on malformed Base64 or JSON rather than returning null; it returns null only when the
 * decoded JSON is itself null.
 */
private fun layerGroups(): List<MapFragment.LayerGroup>? {
    // Layer definitions come from remote config as Base64-encoded JSON
    val layerInfoString = FirebaseRemoteConfig.getInstance().getString("map_layers")

    val data = Base64.decode(layerInfoString, Base64.DEFAULT)
    val text = String(data, Charset.forName("UTF-8"))
    val moshi = Moshi.Builder().add(MapFragment.UrlAdapter()).build()

    // Builds a parameterized List<LayerGroup> type because List::class alone loses the element
    // type to erasure.
    val layerGroupsType = Types.newParameterizedType(List::class.java, MapFragment.LayerGroup::class.java)
    val jsonAdapter: JsonAdapter<List<MapFragment.LayerGroup>> = moshi.adapter(layerGroupsType)

    return jsonAdapter.fromJson(text)
}

fun MapFragment.addLayersToMenu(menu: Menu, banding: MapBandingView) {

    val layerGroups: List<MapFragment.LayerGroup>? = layerGroups()

    val layersItem = menu.findItem(R.id.map_layers)
    val selectableGroup = ArrayList<MenuItem>()
    var lastVisibleLayerId: String? = store.get(String::class.java, MapFragment.layerKey)
    // With no stored id, the first layer of the first group becomes the default and is saved;
    // first() throws on an empty list, since the safe calls guard only nulls.
    if (lastVisibleLayerId == null) {
        lastVisibleLayerId = layerGroups?.first()?.layers?.first()?.id
        lastVisibleLayerId?.let { store.set(it, MapFragment.layerKey) }
    }
    val lastVisibleId = lastVisibleLayerId ?: ""

    layerGroups?.forEach { layerGroup ->
        val groupMenu = layersItem.subMenu
        layerGroup.layers.forEach { layer ->
            val item = groupMenu.add(Menu.NONE, id, Menu.NONE, layer.getTitle(requireContext()))
                    .also { selectableGroup.add(it) }

            item.isCheckable = true
            item.isChecked = lastVisibleId == layer.id
            if (item.isChecked) {
                addLayer(id, layer)
                (activity as? AppCompatActivity)?.supportActionBar?.title = item.title
                banding.apply {
                    setBands(Banding.getFor(layer.id, requireContext()))
                    visibility = View.VISIBLE
                }
            }
            // The items are not in a checkable group, so the listener checks this item and itself
            // unchecks every other item across all groups.
            item.setOnMenuItemClickListener { i ->
                i.isChecked = true
                store.set(layer.id, MapFragment.layerKey)
                addLayer(id, layer)
                (activity as? AppCompatActivity)?.supportActionBar?.title = i.title
                selectableGroup.forEach { if (it != i) it.isChecked = false }
                banding.apply {
                    setBands(Banding.getFor(layer.id, requireContext()))
                    visibility = View.VISIBLE
                }
                true
            }
        }
    }
}


fun MapFragment.addLayer(id: Int, layer: MapFragment.Layer) {
    removeLayer()
    // With no stored value the transparency is 0.5; the value is used as transparency, so 0 is
    // opaque and 1 is invisible.
    val opacityValue = store.get<Float>(Float::class.java, MapFragment.opacityKey)

    val tileOverlayOptions = TileOverlayOptions()
            .tileProvider(ArcGisTileProvider(layer.endpoint, layer.layerId, 256, 256))
            .transparency(opacityValue ?: 0.5f)

    store.get<List<Exposure>>(List::class.java, MapFragment.currentRouteKey).also {
        if (it != null) {
            directionsResult(it, false)
        }
    }
    // If there is no map, no overlay is added and currentLayer stays null after removeLayer.
    map?.let {
        val tileOverlay = it.addTileOverlay(tileOverlayOptions)
        currentLayer = MapFragment.SelectedLayer(id, tileOverlay)
    }
}

fun MapFragment.removeLayer() {
    currentLayer?.layer?.remove()
    currentLayer = null
}

/**
 * Joins lines without separators, so "a\nb" becomes "ab"; it reads with the default charset and
 * re-encodes the result as UTF-8.
 */
@Throws(IOException::class)
fun InputStream.readToStream(): InputStream {
    val reader = BufferedReader(InputStreamReader(this))
    val result = StringBuilder()
    while (true) {
        val line = reader.readLine() ?: break
        result.append(line)
    }
    return result.toString()
            .byteInputStream()
}
