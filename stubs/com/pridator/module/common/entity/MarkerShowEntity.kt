// Stand-in for the launcher's map marker data beans (MarkerShowEntity, MarkerLocation).
package com.pridator.module.common.entity

class MarkerShowEntity {
    var isHighlighted: Boolean = false
    var isChecked: Boolean = false
    var markerType: String = ""
    var iconUrl: String? = null
    var markerLocation: MarkerLocation = MarkerLocation()
}

class MarkerLocation {
    var lat: Double = 0.0
    var lon: Double = 0.0
}
