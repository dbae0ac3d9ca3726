/*
 * Orders Sensor items by the declaration order of their FeedbackType, returning the difference of
 * the two ordinals, which is negative, zero or positive. Both sensors must be non-null and have a
 * type, since each is dereferenced.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.train.model.Sensor;

class FeedbackTypeComparator implements Comparator {

    FeedbackTypeComparator(FeedbackTypeColumn owner) {
        this.owner = owner;
    }

    final FeedbackTypeColumn owner;


    public int compareFeedbackTypes(Sensor feedbackType1, Sensor feedbackType2) {
        return feedbackType1.getType().ordinal() - feedbackType2.getType().ordinal();
    }

    public int compare(Object o1, Object o2) {
        return compareFeedbackTypes((Sensor)o1, (Sensor)o2);
    }
}
