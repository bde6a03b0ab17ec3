// Stand-in for the launcher map's latitude/longitude pair.
package com.pridator.eagle.core.data.map

data class MogoLatLng(val lat: Double, val lon: Double)
