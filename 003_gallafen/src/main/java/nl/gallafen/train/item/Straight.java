/*
 * Connected item that also reports a grid Direction as its sign.
 */
package nl.gallafen.train.item;

public interface Straight extends Connected {

	Direction getSign();

}
