package valsara.view.imageinfo

import valsara.model.data.GroupBean

/**
 * Builds the map part of the group tooltip. Pictures carry no location, so there is no route to
 * draw and the map part is empty.
 */
class MapUrlBuilder {
    fun getRouteMapUrl(group: GroupBean): String = ""
}
