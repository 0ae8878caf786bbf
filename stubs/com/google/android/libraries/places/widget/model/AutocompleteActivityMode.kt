// Stand-in for the Places SDK's autocomplete mode (not served by the registries here).
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode { FULLSCREEN, OVERLAY }
