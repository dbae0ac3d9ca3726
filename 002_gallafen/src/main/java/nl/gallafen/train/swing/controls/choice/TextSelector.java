package nl.gallafen.train.swing.controls.choice;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.labels.Renderer;

/**
 * Drop-down of items shown by a renderer; the handler provides the items.
 */
public class TextSelector extends ChoiceField {

	private final TextSelectorMode mode;

	public TextSelector(String label, Renderer renderer, TextSelectorMode mode) {
		super(label);
		this.mode = mode;
		setItemRenderer(renderer);
	}

	/**
	 * @return how the items are shown; null when no mode was given
	 */
	public TextSelectorMode getMode() {
		return mode;
	}

	/**
	 * Offers the items that the handler provides.
	 */
	public void setHandler(ListModel handler) {
		setModel(handler);
	}

	public void setListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getLabelPanel() {
		return getLabel();
	}

	public JComponent getFieldPanel() {
		return getInputComponent();
	}

	public Object getValue() {
		return getSelected();
	}

	public void setValue(Object value) {
		setSelected(value);
	}
}
