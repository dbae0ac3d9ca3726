/*
 * An entry of SelectorPanel: a component plus the value offered for it in the selector.
 */
package nl.gallafen.swing.widgets;

public interface SelectableItem extends Viewable {
	public Object getValue();
}
