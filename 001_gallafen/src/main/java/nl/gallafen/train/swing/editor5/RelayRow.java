package nl.gallafen.train.swing.editor5;

/**
 * One row of the relay mapping table: a route of a source state, given by an element and its
 * connection sides. The index is the row's position within the rows of its state.
 */
final class RelayRow {

    private final nl.gallafen.train.model.State state;

    private final int index;

    private nl.gallafen.train.model.ElementRef element;

    private nl.gallafen.train.model.ConnectionSides sides;

    RelayRow(final nl.gallafen.train.model.State state, final int index) {
	this.state = state;
	this.index = index;
    }

    public nl.gallafen.train.model.State getState() {
	return state;
    }

    public int getIndex() {
	return index;
    }

    public nl.gallafen.train.model.ElementRef getElement() {
	return element;
    }

    public void setElement(final nl.gallafen.train.model.ElementRef element) {
	this.element = element;
    }

    public nl.gallafen.train.model.ConnectionSides getSides() {
	return sides;
    }

    public void setSides(final nl.gallafen.train.model.ConnectionSides sides) {
	this.sides = sides;
    }
}
