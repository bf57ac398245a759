// Stand-in for the eRoute back end that the string server_live names: a small HTTP server on this
// machine (the JDK's own) that answers get_config, location_search, network_summary and
// route_search from its data file, stubs/server/data/backend.json, and serves the privacy page.
// Distances asked for are in miles; site_distance is answered in metres.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.math.sqrt

object ErouteBackend {

    const val PORT = 8089

    private const val METRES_PER_MILE = 1609.344
    private const val EARTH_RADIUS_METRES = 6_371_000.0
    private const val ROUTE_STEPS = 20

    private val data: JsonObject by lazy {
        JsonParser.parseString(File("stubs/server/data/backend.json").readText()).asJsonObject
    }
    private var server: HttpServer? = null

    /**
     * Starts the server once. A server already listening on the port (started by another test
     * sandbox in this JVM) answers in its place.
     */
    fun start() {
        if (server != null) return
        try {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0).apply {
                createContext("/") { answer(it) }
                start()
            }
        } catch (e: BindException) {
            // Already served.
        }
    }

    private class Answer(val status: Int, val type: String, val body: String)

    private fun answer(exchange: HttpExchange) {
        val answer = try {
            route(exchange.requestURI.path.trim('/').split('/'), query(exchange.requestURI.rawQuery))
        } catch (e: Exception) {
            Answer(400, "text/plain", "Bad request: ${e.message}")
        }
        val bytes = answer.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "${answer.type}; charset=utf-8")
        exchange.sendResponseHeaders(answer.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun query(raw: String?): Map<String, String> =
        (raw ?: "").split('&').filter { it.contains('=') }.associate {
            val (key, value) = it.split('=', limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun route(path: List<String>, query: Map<String, String>): Answer {
        if (path == listOf("privacy")) {
            return Answer(200, "text/html", PRIVACY_PAGE)
        }
        if (path.size != 2) {
            return Answer(404, "text/plain", "Not found")
        }
        val map = path[0]
        if (data.getAsJsonArray("maps").none { it.asString == map }) {
            return Answer(404, "text/plain", "Unknown map: $map")
        }
        val json = when (path[1]) {
            "get_config" -> config(map)
            "location_search" -> JsonObject().apply {
                add("sites", nearest(LatLng(query.number("lat"), query.number("lon")), query))
                addProperty("success", true)
                add("route_points", JsonArray())
            }
            "network_summary" -> JsonObject().apply {
                add("nearest_sites", nearest(place(query.getValue("place_id")), query))
                addProperty("success", true)
            }
            "route_search" -> routeSearch(query)
            else -> return Answer(404, "text/plain", "Not found")
        }
        return Answer(200, "application/json", Gson().toJson(json))
    }

    private fun config(map: String) = JsonObject().apply {
        add("map_centre", data.get("map_centre"))
        addProperty("success", true)
        addProperty("map_name", map)
        addProperty("urlname", map)
        listOf("facilities", "cardtypes", "networks").forEach { add(it, data.get(it)) }
    }

    private class LatLng(val lat: Double, val lng: Double)

    private fun Map<String, String>.number(key: String) = getValue(key).toDouble()

    private fun Map<String, String>.ids(key: String) =
        this[key]?.split(',')?.filter { it.isNotBlank() }?.map { it.trim().toInt() } ?: emptyList()

    private fun place(id: String): LatLng {
        val place = data.getAsJsonArray("places").map { it.asJsonObject }
            .firstOrNull { it.get("id").asString == id } ?: throw IllegalArgumentException("unknown place $id")
        return LatLng(place.get("lat").asDouble, place.get("lng").asDouble)
    }

    /** A place id, or a position given as "lat,lng". */
    private fun end(query: Map<String, String>, placeKey: String, positionKey: String): LatLng =
        query[placeKey]?.let { place(it) } ?: query.getValue(positionKey).split(',').let {
            LatLng(it[0].toDouble(), it[1].toDouble())
        }

    private fun routeSearch(query: Map<String, String>): JsonObject {
        val origin = end(query, "origin_place_id", "origin")
        val destination = end(query, "dest_place_id", "destination")
        val points = (0..ROUTE_STEPS).map {
            val f = it.toDouble() / ROUTE_STEPS
            LatLng(origin.lat + (destination.lat - origin.lat) * f, origin.lng + (destination.lng - origin.lng) * f)
        }
        return JsonObject().apply {
            add("sites", search(query) { station -> points.zipWithNext().minOf { (a, b) -> fromSegment(station, a, b) } })
            addProperty("success", true)
            add("route_points", JsonArray().apply {
                points.forEach { add(JsonObject().apply { addProperty("lat", it.lat); addProperty("lng", it.lng) }) }
            })
        }
    }

    private fun nearest(centre: LatLng, query: Map<String, String>) = search(query) { metres(it, centre) }

    /**
     * The stations that take one of the asked card types, have every asked facility and belong to
     * one of the asked networks, within the asked distance, nearest first, at most count of them.
     */
    private fun search(query: Map<String, String>, distanceOf: (LatLng) -> Double): JsonArray {
        val cardtypes = query.ids("cardtypes")
        val facilities = query.ids("facilities")
        val networks = query.ids("networks")
        val limit = query.number("distance") * METRES_PER_MILE
        val labels = data.getAsJsonArray("facilities").map { it.asJsonObject }.associate {
            it.get("id").asInt to (it.get("label") ?: it.get("name")).asString
        }
        val found = data.getAsJsonArray("stations").map { it.asJsonObject }
            .filter { station ->
                val has = { key: String -> station.getAsJsonArray(key).map { it.asInt } }
                (cardtypes.isEmpty() || has("cardtypes").any { it in cardtypes }) &&
                    has("facilities").containsAll(facilities) &&
                    (networks.isEmpty() || has("networks").any { it in networks })
            }
            .map { it to distanceOf(LatLng(it.get("lat").asDouble, it.get("lon").asDouble)) }
            .filter { it.second <= limit }
            .sortedBy { it.second }
            .take(query["count"]?.toInt() ?: Int.MAX_VALUE)
        return JsonArray().apply {
            found.forEach { (station, distance) ->
                add(station.deepCopy().apply {
                    addProperty("getFacilitiesString", remove("facilities").asJsonArray.joinToString(", ") { labels.getValue(it.asInt) })
                    remove("cardtypes")
                    remove("networks")
                    addProperty("site_distance", distance.toInt())
                })
            }
        }
    }

    private fun metres(a: LatLng, b: LatLng): Double {
        val dLat = Math.toRadians(b.lat - a.lat)
        val dLng = Math.toRadians(b.lng - a.lng)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(a.lat)) * cos(Math.toRadians(b.lat)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS_METRES * asin(sqrt(h))
    }

    /** Distance from p to the segment a-b, on a flat projection around p (close enough for a route). */
    private fun fromSegment(p: LatLng, a: LatLng, b: LatLng): Double {
        val metresPerDegree = Math.toRadians(1.0) * EARTH_RADIUS_METRES
        val scale = cos(Math.toRadians(p.lat))
        val ax = (a.lng - p.lng) * scale * metresPerDegree
        val ay = (a.lat - p.lat) * metresPerDegree
        val bx = (b.lng - p.lng) * scale * metresPerDegree
        val by = (b.lat - p.lat) * metresPerDegree
        val length = (bx - ax) * (bx - ax) + (by - ay) * (by - ay)
        val t = if (length == 0.0) 0.0 else (-(ax * (bx - ax) + ay * (by - ay)) / length).coerceIn(0.0, 1.0)
        return hypot(ax + t * (bx - ax), ay + t * (by - ay))
    }

    private const val PRIVACY_PAGE = """<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Privacy policy</title></head>
<body><h1>Privacy policy</h1>
<p>The app stores the country, fuel card and filters you choose on your phone. Your location is sent
only with a station search, and a problem report only with the details you enter.</p>
</body></html>
"""
}
