package nl.gallafen.train.model;

/**
 * Super interface for enums so you do not need to program
 * declaring and interface type and signatures. 
 */
public interface Ordered {

    int ordinal();

    String name();

    Class getOwnerClass();

    Class getValueClass();
}
