package nl.gallafen.train.xml;

/**
 * Parsing position inside an actions element; NONE means directly under the actions element,
 * ACTION directly under one action.
 */
enum ActionState {
	NONE,
	ACTION,
	DESCRIPTION,
	OPTIONS,
	CONDITION,
	ITEMS,
	COMMENT,
	ID
}
