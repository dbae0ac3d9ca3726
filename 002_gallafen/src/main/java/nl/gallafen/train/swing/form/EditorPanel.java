package nl.gallafen.train.swing.form;

import java.awt.event.ItemListener;

import javax.swing.JComponent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.ResourceItem;

/**
 * The form of an item editor: it shows one item, tells whether its fields are valid and changed,
 * and makes an item from them.
 */
public interface EditorPanel {

	JComponent getComponent();

	/**
	 * The listener hears every change of a field.
	 */
	void addItemListener(ItemListener listener);

	/**
	 * The name as it stands in the form.
	 */
	String getName();

	boolean isValid();

	boolean isChanged();

	void setEditable(boolean editable);

	void setEditing(boolean editing);

	/**
	 * Clears the form for a new item, filled from the template when one is given; false when no
	 * new item can be made.
	 */
	boolean startNew(ResourceItem template);

	ResourceItem getItem();

	/**
	 * The item the editor's Copy starts from: a new item made from the fields where the form can
	 * make one, so the shown item itself is not renamed.
	 */
	default ResourceItem copyItem() {
		return getItem();
	}

	void setItem(ResourceItem item);

	/**
	 * Writes the fields into the item, or into a new item when it is null; null when the fields
	 * don't make an item.
	 */
	ResourceItem toItem(ResourceItem item);

	void clear();

	void release();

	void show();

	void finish();

	void saveState();

	void load(ConfigElement node);

	void save(ConfigElement node);
}
