/*
 * Road item contract: a signed item that reaches its lane through RoadLinked.
 */
package nl.gallafen.train.item;

public interface RoadElement extends Signed, RoadLinked {

}
