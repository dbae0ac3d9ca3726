/*
 * Tests one sensor; Feedbacks.anyMatch applies it to each entry's sensor.
 */
package nl.gallafen.train.model;

public interface BlockPredicate {

    boolean test(Sensor block);

}
