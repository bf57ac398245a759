/*
 * Checks, under Robolectric, the query text that CoreErouteService.createFilterString builds for a
 * route. An origin or a destination can be a Place or coordinate text, and the key name changes
 * with each. keys splits the query on '&' and keeps each part's text before '=', so only key names
 * and their order are compared, never their values.
 */
package com.ixlavio.eroute.uk_android

import com.google.android.libraries.places.api.model.Place
import com.ixlavio.eroute.uk_android.services.CoreErouteService

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CoreErouteServiceTest {

    /**
     * For "a=1&b=2" this gives [a, b]; a part with no '=' comes back whole.
     */
    private fun keys(query: String) = query.split('&').map { it.substringBefore('=') }

    @Before
    fun setUp() = Play.freshInstall()

    @Test
    fun everyRouteQueryEndsWithCountAndDistance() {
        val core = CoreErouteService.getInstance()
        val london = Place.builder().setId("place-london").setName("London").build()
        val leeds = Place.builder().setId("place-leeds").setName("Leeds").build()
        assertEquals(listOf("origin_place_id", "dest_place_id", "count", "distance"), keys(core.createFilterString(london, leeds, true)))
        assertEquals(listOf("origin", "dest_place_id", "count", "distance"), keys(core.createFilterString("51.5,-0.1", leeds, true)))
        assertEquals(listOf("origin_place_id", "destination", "count", "distance"), keys(core.createFilterString(london, "53.8,-1.5", true)))
    }
}
