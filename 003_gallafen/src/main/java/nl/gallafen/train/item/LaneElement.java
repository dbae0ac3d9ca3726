/*
 * Group kind that road items take as their lane; it adds no methods.
 */
package nl.gallafen.train.item;

public interface LaneElement extends Group {

}
