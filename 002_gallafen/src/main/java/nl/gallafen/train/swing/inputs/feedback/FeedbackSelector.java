package nl.gallafen.train.swing.inputs.feedback;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;

/**
 * Selector for a feedback of an accessory; the feedbacks are shown as the track formatter
 * describes them.
 */
public final class FeedbackSelector extends ItemSelectorBase {

	private boolean enabled = true;

	public static FeedbackSelector create(String key, TrackInfoFormatter formatter) {
		return new FeedbackSelector(key, formatter);
	}

	private FeedbackSelector(String key, final TrackInfoFormatter formatter) {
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
	}

	/**
	 * Offers the feedbacks of the given list.
	 */
	public void setModel(ListModel model) {
		setSource(model);
	}

	public void addChangeListener(ChangeListener listener) {
		addListener(listener);
	}

	public Object getSelectedItem() {
		return getSelection();
	}

	public void setSelectedItem(Object item) {
		setSelection(item);
	}

	/**
	 * Chooses no feedback.
	 */
	public void reset() {
		setSelection(null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		super.setEnabled(enabled);
	}

	public void setEditable(boolean editable) {
		setInputEnabled(editable && enabled);
	}

	public boolean isEnabled() {
		return getInput().isEnabled();
	}
}
