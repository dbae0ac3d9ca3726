/*
 * Names five access kinds as bare constants with no codes or behaviour.
 */
package nl.gallafen.train.model;

public enum Access {

	WRITE (),

	READ  (),

	BIT   (),

	PROG  (),

	MAIN  ();
}
