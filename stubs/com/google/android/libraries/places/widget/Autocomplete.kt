// Stand-in for the Places SDK's autocomplete widget (not served by the registries here): a screen
// with a search field listing the matching places of stubs/places.csv for the asked country.
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    internal const val countryExtra = "country"
    internal const val placeExtra = "place_id"
    internal const val statusExtra = "status"

    /**
     * The mode and the fields are ignored in this stub. The screen is always the same plain list,
     * and a chosen place carries all four fields. In the SDK, the builder uses the mode for the
     * layout and the fields for what the returned Place holds.
     */
    class IntentBuilder(@Suppress("UNUSED_PARAMETER") mode: AutocompleteActivityMode, @Suppress("UNUSED_PARAMETER") fields: List<Place.Field>) {
        private var country: String? = null

        fun setCountry(country: String?) = apply { this.country = country }

        fun build(context: Context): Intent =
            Intent(context, AutocompleteActivity::class.java).putExtra(countryExtra, country)
    }

    @JvmStatic
    fun getPlaceFromIntent(intent: Intent): Place? = Place.find(intent.getStringExtra(placeExtra))

    @JvmStatic
    fun getStatusFromIntent(intent: Intent): Status =
        intent.getParcelableExtra(statusExtra) ?: Status(CommonStatusCodes.ERROR, "No status")
}

class AutocompleteActivity : Activity() {
    lateinit var search: EditText
    lateinit var results: ListView
    private var matches = emptyList<Place>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val country = intent.getStringExtra(Autocomplete.countryExtra)
        search = EditText(this).apply { hint = "Search" }
        results = ListView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(search)
            addView(results)
        })
        fun filter(query: String) {
            matches = Place.all.filter {
                (country == null || it.countryCode == country) && it.name.contains(query.trim(), ignoreCase = true)
            }
            results.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, matches.map { it.name })
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) = filter(s.toString())
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        results.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra(Autocomplete.placeExtra, matches[position].id))
            finish()
        }
        filter("")
    }

    companion object {
        const val RESULT_ERROR = 2
    }
}
