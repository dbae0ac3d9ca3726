package nl.gallafen.swing.field;

import java.awt.FlowLayout;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and a row of check boxes for choosing a set of constants. Only the constants among the
 * choices can be ticked.
 */
public final class EnumSetField {

	private final JLabel caption;
	private final Object[] values;
	private final JCheckBox[] boxes;
	private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
	private final Set<Object> choices = new LinkedHashSet<>();
	private boolean enabled = true;

	/**
	 * @param key    the key of the caption
	 * @param values the constants, in the order their boxes are shown
	 */
	public static EnumSetField create(String key, Enum<?>[] values) {
		return new EnumSetField(key, values);
	}

	private EnumSetField(String key, Enum<?>[] values) {
		this.caption = new JLabel(key != null ? Messages.get(key) : "");
		this.values = values.clone();
		this.boxes = new JCheckBox[values.length];
		for (int i = 0; i < values.length; i++) {
			boxes[i] = new JCheckBox(values[i].toString());
			panel.add(boxes[i]);
			choices.add(values[i]);
		}
	}

	public JLabel getLabel() {
		return caption;
	}

	public JComponent getComponent() {
		return panel;
	}

	public boolean isSelected(Object value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return boxes[i].isSelected();
			}
		}
		return false;
	}

	/**
	 * Only the constants in the collection can be ticked; a box of another is cleared.
	 */
	public void setChoices(Collection<?> choices) {
		this.choices.clear();
		this.choices.addAll(choices);
		for (int i = 0; i < values.length; i++) {
			if (!this.choices.contains(values[i])) {
				boxes[i].setSelected(false);
			}
		}
		updateBoxes();
	}

	/**
	 * Ticks the boxes of the constants in the collection that are among the choices.
	 */
	public void setSelection(Collection<?> selection) {
		for (int i = 0; i < values.length; i++) {
			boxes[i].setSelected(selection != null && selection.contains(values[i]) && choices.contains(values[i]));
		}
	}

	/**
	 * @return the ticked constants, in the order of their boxes
	 */
	public Set<Object> getSelection() {
		Set<Object> selection = new LinkedHashSet<>();
		for (int i = 0; i < values.length; i++) {
			if (boxes[i].isSelected()) {
				selection.add(values[i]);
			}
		}
		return selection;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		caption.setEnabled(enabled);
		updateBoxes();
	}

	private void updateBoxes() {
		for (int i = 0; i < values.length; i++) {
			boxes[i].setEnabled(enabled && choices.contains(values[i]));
		}
	}

	/**
	 * The listener hears of every tick and untick.
	 */
	public void addChangeListener(final ChangeListener listener) {
		for (JCheckBox box : boxes) {
			box.addItemListener(event -> listener.stateChanged(new ChangeEvent(this)));
		}
	}
}
