package nl.gallafen.train.core.board;

/**
 * Makes the view of one part of a switchboard.
 */
@FunctionalInterface
public interface ViewFactory {

	PartView createView(Object part);
}
