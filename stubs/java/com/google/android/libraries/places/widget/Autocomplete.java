// Stand-in for Google Places' Autocomplete: builds the Intent that asks Google's place-search
// screen (not rebuilt here) for a place, with the request in its extras, and reads the picked place
// back from the result Intent. resultIntent(place) makes such a result for tests.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    /** Action of the request Intent. */
    public static final String ACTION = "com.google.android.libraries.places.widget.AUTOCOMPLETE";
    /** Request extra, when a bias was set: double[] {south-west lat, lng, north-east lat, lng}. */
    public static final String EXTRA_LOCATION_BIAS = "places.location_bias";
    /** Result extra: the picked place's id. */
    public static final String EXTRA_PLACE_ID = "places.place_id";
    /** Result extra: the picked place's name. */
    public static final String EXTRA_PLACE_NAME = "places.place_name";

    private Autocomplete() {
    }

    /** Reads the picked place from a result Intent. */
    public static Place getPlaceFromIntent(Intent intent) {
        return Place.builder()
                .setId(intent.getStringExtra(EXTRA_PLACE_ID))
                .setName(intent.getStringExtra(EXTRA_PLACE_NAME))
                .build();
    }

    /** For tests, as the search screen: the result Intent for a place the user picked. */
    public static Intent resultIntent(Place place) {
        Intent result = new Intent();
        result.putExtra(EXTRA_PLACE_ID, place.getId());
        result.putExtra(EXTRA_PLACE_NAME, place.getName());
        return result;
    }

    public static final class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;
        private RectangularBounds locationBias;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = new ArrayList<>(fields);
        }

        public IntentBuilder setLocationBias(RectangularBounds bias) {
            this.locationBias = bias;
            return this;
        }

        /**
         * This stub ignores the context, mode and fields and adds only the bias; the Places
         * library's Intent opens its own search activity with them.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(ACTION);
            if (locationBias != null) {
                intent.putExtra(EXTRA_LOCATION_BIAS, new double[] {
                        locationBias.getSouthwest().latitude, locationBias.getSouthwest().longitude,
                        locationBias.getNortheast().latitude, locationBias.getNortheast().longitude});
            }
            return intent;
        }
    }
}
