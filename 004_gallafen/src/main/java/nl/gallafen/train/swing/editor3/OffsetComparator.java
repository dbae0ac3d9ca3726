/*
 * Orders FeedbackEntry rows by position using Float.compare, which places NaN positions after
 * every number and treats equal positions as equal.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.FeedbackEntry;

class OffsetComparator implements Comparator {

    OffsetComparator(FeedbackPanel owner) { this.owner = owner; }

    final FeedbackPanel owner;


    public int compareOffsets(FeedbackEntry entry1, FeedbackEntry entry2) {
        return Float.compare(entry1.getPosition(), entry2.getPosition());
    }

    public int compare(Object o1, Object o2) { return compareOffsets((FeedbackEntry)o1, (FeedbackEntry)o2); }
}
