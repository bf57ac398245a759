// Stand-in for Google Places' Place: a picked place with its id and name; a test makes one with
// Place.builder().
package com.google.android.libraries.places.api.model;

public final class Place {

    /** The place data a caller can ask the search screen for. */
    public enum Field {
        ID,
        NAME
    }

    private final String id;
    private final String name;

    private Place(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String id;
        private String name;

        private Builder() {
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Place build() {
            return new Place(id, name);
        }
    }
}
