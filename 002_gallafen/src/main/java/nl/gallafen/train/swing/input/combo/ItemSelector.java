package nl.gallafen.train.swing.input.combo;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;
import nl.gallafen.train.swing.settings.FeedbackSetting;

/**
 * Caption and drop-down list for choosing one feedback of a list.
 */
public final class ItemSelector extends ItemSelectorBase {

	private final FeedbackSetting setting;

	public static ItemSelector create(String key, FeedbackSetting setting) {
		return new ItemSelector(key, setting);
	}

	private ItemSelector(String key, FeedbackSetting setting) {
		super(key);
		this.setting = setting;
	}

	/**
	 * @return the setting the feedback addresses are shown by
	 */
	public FeedbackSetting getSetting() {
		return setting;
	}

	/**
	 * Offers the items of the list.
	 */
	public void addList(ListModel list) {
		setSource(list);
	}

	/**
	 * @return the caption, whose text the owner may set
	 */
	@Override
	public JLabel getLabel() {
		return (JLabel) getCaption();
	}

	public JComponent getField() {
		return getInput();
	}

	public void addChangeListener(ChangeListener listener) {
		addListener(listener);
	}

	/**
	 * @return the chosen feedback, or null
	 */
	@Override
	public RailItem getValue() {
		return (RailItem) getSelection();
	}
}
