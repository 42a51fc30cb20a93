/*
 * Describes the SDK link as one of two singleton states, Connected and Disconnected, each with a
 * fixed name from toString.
 */
package com.spark.gartalia.sdk;

public interface ConnectionState {

    public final class Connected implements ConnectionState {
        public static final Connected INSTANCE = new Connected();

        /**
         * Equality is by type alone, and hashCode returns a fixed constant, so any extra instance
         * still equals INSTANCE and hashes the same.
         */
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof Connected;
        }

        public final int hashCode() {
            return -458634672;
        }

        public final String toString() {
            return "Connected";
        }
    }

    public final class Disconnected implements ConnectionState {
        public static final Disconnected INSTANCE = new Disconnected();

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof Disconnected;
        }

        public final int hashCode() {
            return 100056468;
        }

        public final String toString() {
            return "Disconnected";
        }
    }
}
