/*
 * Choice field over TurnDirection values, drawn with a TurnDirectionRenderer. It offers NONE, LEFT
 * and RIGHT unless the caller gives its own list.
 */
package nl.gallafen.train.swing.typeselector;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.swing.render.TurnDirectionRenderer;

public final class TurnDirectionSelector extends ChoiceField {
	public TurnDirectionSelector() {
		this("turn.direction");
	}

	public TurnDirectionSelector(String prefix) {
		this(prefix, TurnDirection.NONE, TurnDirection.LEFT, TurnDirection.RIGHT);
	}

	public TurnDirectionSelector(String prefix, TurnDirection... options) {
		super(prefix, null);

		setItemRenderer(new TurnDirectionRenderer(true));
		setItems(options);
	}

	@Override
	public void clearSelection() {
		// DEPENDENT is set on reset regardless of which options were passed.
		setSelected(TurnDirection.DEPENDENT);
	}

	public JComponent getEditor() {
		return getControl();
	}
}
