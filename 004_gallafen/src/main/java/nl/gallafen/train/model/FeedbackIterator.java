/*
 * Adapts an iterable of FeedbackEntry so it yields each entry's sensor through map; the owning
 * Feedbacks is kept in outer, but map does not use it.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.MappingIterator;

/** Iterates over the sensors of feedback entries. */
class FeedbackIterator extends MappingIterator<FeedbackEntry, Sensor> {

    final Feedbacks outer;

    FeedbackIterator(Feedbacks outer, Iterable entries) {
        super(entries);
        this.outer = outer;
    }

    @Override
    public Sensor map(FeedbackEntry entry) {
        return entry.getBlock();
    }

}
