package nl.gallafen.train.model;

/**
 * Something an item can be attached to; attached items are ordered by its sort key.
 */
public interface Attachment {

	String getSortKey();
}
