/*
 * Tallies a collection of feedbacks per FeedbackType code and derives from the tally which
 * feedback offsets apply. The static factory counts occurrences into an array indexed by code and
 * records how many distinct types were seen. getGroup chooses an offset group from whether
 * OCCUPANCY, REED and LIGHT_BARRIER are present. getGroupAt builds fresh offsets from the two
 * given values unless both are zero, in which case it defers to getGroup.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import nl.gallafen.util.ImmutableList;

final public class FeedbackCensus {

    final public static FeedbackCensus of(Collection feedbacks) {

        // VALUE has the highest code, 5, so the array has six slots, indexed by codes 0 (OTHER)
        // through 5.
        final int[] counts = new int[FeedbackType.VALUE.getCode() + 1];

        for(RailItem feedback : (Collection<RailItem>)feedbacks) {

            int v = feedback.getType().getCode();

            // Codes above VALUE's are skipped rather than counted.
            if(v < counts.length) {

                counts[v] += 1;

            }

        }

        // This counts distinct types that have at least one feedback. For example, two OCCUPANCY
        // and one REED give counts[1]=2 and counts[2]=1, so u=2.
        int u = 0;

        for(int c : counts) {

            if(c > 0) {

                u += 1;

            }

        }

        return new FeedbackCensus(u, counts);

    }

    final private int occupiedTypes;

    final private int[] typeCounts;

    private FeedbackCensus(int occupiedTypes, int[] typeCounts) {

        this.occupiedTypes = occupiedTypes;

        this.typeCounts = typeCounts;

    }

    /**
     * True for an empty input collection. A collection holding only OTHER, BUTTON or VALUE
     * feedbacks is not empty.
     */
    public boolean isEmpty() { return occupiedTypes == 0; }

    public boolean hasType(FeedbackType type) { return countOf(type) > 0; }

    /**
     * The array is indexed directly by the type's code.
     */
    private int countOf(FeedbackType type) { return typeCounts[type.getCode()]; }

    /**
     * Only OCCUPANCY, REED and LIGHT_BARRIER affect the result. All three give DEFAULT_OFFSET,
     * fewer give them listed in that order, and none give EMPTY. For example, REED plus BUTTON
     * gives a group of REED only.
     */
    public FeedbackOffsets getGroup() {

        if(hasType(FeedbackType.OCCUPANCY)) {

            if(hasType(FeedbackType.REED)) {

                if(hasType(FeedbackType.LIGHT_BARRIER)) {

                    return FeedbackOffsets.DEFAULT_OFFSET;

                }

                else {

                    return FeedbackOffsets.of(ImmutableList.of(FeedbackOffset.OCCUPANCY, FeedbackOffset.REED));

                }

            }

            else {

                return hasType(FeedbackType.LIGHT_BARRIER) ? FeedbackOffsets.of(ImmutableList.of(FeedbackOffset.OCCUPANCY, FeedbackOffset.LIGHT_BARRIER)) : FeedbackOffsets.of(FeedbackOffset.OCCUPANCY);

            }

        }

        else if(hasType(FeedbackType.REED)) {

            if(hasType(FeedbackType.LIGHT_BARRIER)) {

                return FeedbackOffsets.of(ImmutableList.of(FeedbackOffset.REED, FeedbackOffset.LIGHT_BARRIER));

            }

            else {

                return FeedbackOffsets.of(FeedbackOffset.REED);

            }

        }

        else {

            if(hasType(FeedbackType.LIGHT_BARRIER)) {

                return FeedbackOffsets.of(FeedbackOffset.LIGHT_BARRIER);

            }

            else {

                return FeedbackOffsets.EMPTY;

            }

        }

    }

    public FeedbackOffsets getGroupAt(float occupanceOffset, float reedOffset) {

        // This is an exact float comparison. Only when both offsets are zero (or -0.0) does the
        // shared group from getGroup apply.
        if(occupanceOffset == 0 && reedOffset == 0) {

            return getGroup();

        }

        else {

            if(hasType(FeedbackType.OCCUPANCY)) {

                // Every offset built below receives both values, whatever its own type.
                FeedbackOffset o = FeedbackOffset.of(FeedbackType.OCCUPANCY, occupanceOffset, reedOffset);

                if(hasType(FeedbackType.REED)) {

                    FeedbackOffset r = FeedbackOffset.of(FeedbackType.REED, occupanceOffset, reedOffset);

                    if(hasType(FeedbackType.LIGHT_BARRIER)) {

                        // Unlike getGroup, all three present types build an explicit list here
                        // rather than DEFAULT_OFFSET.
                        return FeedbackOffsets.of(ImmutableList.of(o, r,

                            FeedbackOffset.of(FeedbackType.LIGHT_BARRIER, occupanceOffset, reedOffset)));

                    }

                    else {

                        return FeedbackOffsets.of(ImmutableList.of(o, r));

                    }

                }

                else {

                    return hasType(FeedbackType.LIGHT_BARRIER) ? FeedbackOffsets.of(ImmutableList.of(o, FeedbackOffset.of(FeedbackType.LIGHT_BARRIER, occupanceOffset, reedOffset))) : FeedbackOffsets.of(o);

                }

            }

            else if(hasType(FeedbackType.REED)) {

                FeedbackOffset r = FeedbackOffset.of(FeedbackType.REED, occupanceOffset, reedOffset);

                if(hasType(FeedbackType.LIGHT_BARRIER)) {

                    return FeedbackOffsets.of(ImmutableList.of( r,

                        FeedbackOffset.of(FeedbackType.LIGHT_BARRIER, occupanceOffset, reedOffset)));

                }

                else {

                    return FeedbackOffsets.of(r);

                }

            }

            else if(hasType(FeedbackType.LIGHT_BARRIER)) {

                return FeedbackOffsets.of(FeedbackOffset.of(FeedbackType.LIGHT_BARRIER, occupanceOffset, reedOffset));

            }

            else {

                // With none of the three types present, this yields a single OTHER offset rather
                // than EMPTY.
                return FeedbackOffsets.of(FeedbackOffset.of(FeedbackType.OTHER, occupanceOffset, reedOffset));

            }

        }

    }

}
