package nl.gallafen.train.swing.editor2;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.swing.input.ChoiceField;

/**
 * A label over an optional choice of type; the value is the choice's selection.
 */
public class LabeledSelector extends JPanel {
	private final JLabel label;
	private final ChoiceField selector;

	public LabeledSelector(String text, ChoiceField selector) {
		super(new BorderLayout());
		this.label = new JLabel(text);
		this.selector = selector;
		add(label, BorderLayout.NORTH);
		if (selector != null) {
			add(selector.getControl(), BorderLayout.CENTER);
		}
	}

	public String getLabel() {
		return label.getText();
	}

	public ChoiceField getSelector() {
		return selector;
	}

	public Object getValue() {
		return selector == null ? null : selector.getSelected();
	}

	public void setValue(Object value) {
		if (selector != null) {
			selector.setSelected(value);
		}
	}
}
