package nl.gallafen.train.model;

/**
 * Interface for entities that have a minimum and a maximum. 
 */
public interface Bounded {

    public int getMin();

    public int getMax();
}
