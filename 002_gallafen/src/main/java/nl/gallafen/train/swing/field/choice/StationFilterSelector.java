package nl.gallafen.train.swing.field.choice;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list for choosing how a station selects its block among the given
 * choices; the first choice is the default.
 */
public final class StationFilterSelector {

	private final JLabel label = new JLabel(Messages.get("station.selection"));
	private final JComboBox field;
	private final Object[] choices;

	public StationFilterSelector(Object... choices) {
		this.choices = choices.clone();
		this.field = new JComboBox(this.choices);
		// A choice is shown by the label of its block selection.
		field.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
				final Object text = value instanceof Enum ? Messages.get("route.block.selection." + ((Enum) value).name().toLowerCase(Locale.ROOT)) : value;
				return super.getListCellRendererComponent(list, text, index, selected, focused);
			}
		});
	}

	/**
	 * The listener hears of every change of the choice.
	 */
	public void addChangeListener(final ChangeListener listener) {
		field.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	public JComponent getLabel() {
		return label;
	}

	public JComponent getField() {
		return field;
	}

	public void setEditable(boolean editable) {
		field.setEnabled(editable);
	}

	/**
	 * @return the chosen value, or null when none is chosen
	 */
	public Object getSelected() {
		return field.getSelectedItem();
	}

	public void setSelected(Object value) {
		field.setSelectedItem(value);
	}

	/**
	 * Chooses the default, the first of the choices.
	 */
	public void reset() {
		field.setSelectedItem(choices.length > 0 ? choices[0] : null);
	}
}
