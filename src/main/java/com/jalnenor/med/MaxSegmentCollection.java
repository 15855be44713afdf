/*
 * A list of MaxSegment entries, built up through a fluent Builder whose addSegment calls chain
 * until build.
 */
package com.jalnenor.med;

import java.util.List;

public interface MaxSegmentCollection {
    List<MaxSegment> getSegments();

    interface Builder {
        Builder addSegment(MaxSegment segment);

        MaxSegmentCollection build();
    }
}
