package nl.gallafen.train.swing.input.item;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;

/**
 * Selector for an item of the track, shown as the track formatter describes it. It has one change
 * listener at a time; setting another replaces it, and null leaves it without one.
 */
public final class ItemSelector extends ItemSelectorBase {

	private ChangeListener listener;

	public static ItemSelector create(String key, TrackInfoFormatter formatter) {
		return new ItemSelector(key, formatter);
	}

	private ItemSelector(String key, final TrackInfoFormatter formatter) {
		super(key);
		if (formatter != null) {
			((JComboBox) getInput()).setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					Object text = value instanceof RailItem ? formatter.describe((RailItem) value) : value;
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
		}
		addListener(event -> {
			ChangeListener current = this.listener;
			if (current != null) {
				current.stateChanged(event);
			}
		});
	}

	/**
	 * @return the caption, whose text the owner may set
	 */
	@Override
	public JLabel getLabel() {
		return (JLabel) getCaption();
	}

	/**
	 * Offers the items of the given model.
	 */
	public void setModel(ListModel model) {
		setSource(model);
	}

	/**
	 * Sets the listener that hears of every change of the selection; null removes it.
	 */
	public void addChangeListener(ChangeListener listener) {
		this.listener = listener;
	}

	public Object getSelected() {
		return getSelection();
	}

	public void setSelected(Object item) {
		setSelection(item);
	}

	public void setEditable(boolean editable) {
		setEnabled(editable);
	}
}
