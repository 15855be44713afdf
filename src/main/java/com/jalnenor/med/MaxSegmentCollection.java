/*
 * A list of MaxSegment entries, built up through a fluent Builder whose addSegment calls chain
 * until build.
 */
package com.jalnenor.med;

import java.util.List;

public abstract interface MaxSegmentCollection {
    public abstract List<MaxSegment> getSegments();

    public static abstract interface Builder {
        public abstract Builder addSegment(MaxSegment segment);

        public abstract MaxSegmentCollection build();
    }
}
