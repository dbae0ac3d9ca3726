/*
 * A State carrying an int value, with lower and upper bound methods that return a Limits.
 */
package nl.gallafen.train.model;

public interface Limits extends State {

   public abstract int getValue();

   public abstract Limits withLower(int lower);

   public abstract Limits withUpper(int upper);

}
