/*
 * A locomotive's place in its traction, which LineIcon uses to trim its vertical line.
 */
package nl.gallafen.train.swing.column;

public enum Position {
	FIRST, 
	MIDDLE, 
	LAST	
}
