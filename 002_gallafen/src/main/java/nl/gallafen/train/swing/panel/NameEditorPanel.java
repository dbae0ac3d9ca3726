package nl.gallafen.train.swing.panel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.form.EditorPanel;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * The form of an item editor that edits the name of its item. A name is valid when it is not empty
 * and no other row of the table holds it; a new item is made by the subclass.
 */
public abstract class NameEditorPanel implements EditorPanel, ItemSelectable {

	protected final MainFrame			mainWindow;
	protected final AbstractTableModel2	table;

	private final JPanel				panel		= new JPanel(new BorderLayout());
	private final JTextField			nameField	= new JTextField(20);
	private final List<ItemListener>	listeners	= new ArrayList<>();

	private ResourceItem				item;
	private boolean						editing;

	protected NameEditorPanel(final MainFrame mainWindow, final AbstractTableModel2 table) {
		this.mainWindow = mainWindow;
		this.table = table;

		final JPanel form = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		form.add(new JLabel(Messages.get("name")), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		form.add(nameField, c);
		panel.add(form, BorderLayout.NORTH);

		nameField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				fireChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				fireChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				fireChanged();
			}
		});
		setEditing(false);
	}

	/**
	 * Makes a new item with the given name; null when none can be made.
	 */
	protected abstract ResourceItem createItem(String name);

	protected final void fireChanged() {
		final ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getName(), ItemEvent.SELECTED);
		for (ItemListener l : listeners) {
			l.itemStateChanged(e);
		}
	}

	@Override
	public JComponent getComponent() {
		return panel;
	}

	@Override
	public void addItemListener(final ItemListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeItemListener(final ItemListener listener) {
		listeners.remove(listener);
	}

	@Override
	public Object[] getSelectedObjects() {
		return item == null ? null : new Object[] { item };
	}

	@Override
	public String getName() {
		return nameField.getText().trim();
	}

	@Override
	public boolean isValid() {
		final String name = getName();
		if (name.isEmpty()) {
			return false;
		}
		for (Object row : table.getItems()) {
			if (row != item && row instanceof ResourceItem && name.equals(((ResourceItem) row).getName())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isChanged() {
		return item == null ? !getName().isEmpty() : !getName().equals(item.getName());
	}

	@Override
	public void setEditable(final boolean editable) {
		nameField.setEditable(editable);
	}

	@Override
	public void setEditing(final boolean editing) {
		this.editing = editing;
		nameField.setEnabled(editing);
	}

	@Override
	public boolean startNew(final ResourceItem template) {
		item = null;
		nameField.setText(template == null ? "" : template.getName());
		setEditable(true);
		setEditing(true);
		return true;
	}

	@Override
	public ResourceItem getItem() {
		return item;
	}

	@Override
	public void setItem(final ResourceItem item) {
		this.item = item;
		nameField.setText(item == null ? "" : item.getName());
		setEditable(item != null);
	}

	@Override
	public ResourceItem toItem(final ResourceItem target) {
		if (!isValid()) {
			return null;
		}
		if (target == null) {
			return createItem(getName());
		}
		if (target instanceof Configurable) {
			((Configurable) target).setName(getName());
		}
		return target;
	}

	@Override
	public void clear() {
		item = null;
		nameField.setText("");
	}

	@Override
	public void release() {
		item = null;
	}

	@Override
	public void show() {
		nameField.requestFocusInWindow();
	}

	@Override
	public void finish() {
		setEditing(false);
	}

	/**
	 * The form keeps no state of its own between sessions.
	 */
	@Override
	public void saveState() {
	}

	@Override
	public void load(final ConfigElement node) {
	}

	@Override
	public void save(final ConfigElement node) {
	}

	protected final boolean isEditing() {
		return editing;
	}
}
