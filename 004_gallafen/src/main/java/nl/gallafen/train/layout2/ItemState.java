/*
 * Lists nine named constants, NONE through COMMENT.
 */
package nl.gallafen.train.layout2;

enum ItemState {
	NONE, DESCRIPTION, ITEMS, FEEDBACK, TURNOUT, SIGNAL, RELAY, INCLUDED_TRACK_ROUTE, COMMENT
}
