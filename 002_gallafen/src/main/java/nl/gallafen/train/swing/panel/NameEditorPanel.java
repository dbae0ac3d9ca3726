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
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.event.PopupMenuAdapter;
import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.AddressList;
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
	private final JTextField			descriptionField	= new JTextField(20);
	private final JPanel				form		= new JPanel(new GridBagLayout());
	private final GridBagConstraints	constraints	= new GridBagConstraints();
	private final List<ItemListener>	listeners	= new ArrayList<>();
	private final List<JComponent>		fields		= new ArrayList<>();

	private JTextField					addressField;

	private ResourceItem				item;
	private boolean						editing;

	protected NameEditorPanel(final MainFrame mainWindow, final AbstractTableModel2 table) {
		this.mainWindow = mainWindow;
		this.table = table;

		constraints.insets = new Insets(2, 4, 2, 4);
		addField("name", nameField);
		addField("item.description", descriptionField);
		panel.add(form, BorderLayout.NORTH);
		setEditing(false);
		enableFields(false);
	}

	/**
	 * Adds a labelled field below the others; a text field tells the listeners of each change.
	 */
	protected final void addField(final String labelKey, final JComponent field) {
		final GridBagConstraints c = constraints;
		c.gridy = form.getComponentCount() / 2;
		c.gridx = 0;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		form.add(new JLabel(Messages.get(labelKey)), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		form.add(field, c);
		fields.add(field);
		// A field of the kind, added after the constructor disabled the others, starts as they are.
		if (field != nameField && field != descriptionField) {
			if (field instanceof JTextField) {
				((JTextField) field).setEditable(nameField.isEditable());
			}
			field.setEnabled(nameField.isEnabled());
		}
		if (!(field instanceof JTextField)) {
			return;
		}
		((JTextField) field).getDocument().addDocumentListener(new DocumentListener() {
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
	}

	/**
	 * Adds the address field of a kind that has one: empty for none, or an address of up to five digits.
	 */
	protected final void addAddressField() {
		addressField = new JTextField(6);
		addField("interface.address", addressField);
	}

	protected final void showAddress(final AddressList address) {
		addressField.setText(address == null || address.getAddress() <= 0 ? "" : String.valueOf(address.getAddress()));
	}

	/**
	 * The address in the address field; the empty list for none or an invalid one.
	 */
	protected final AddressList getAddress() {
		final String text = addressField.getText().trim();
		return text.matches("\\d{1,5}") ? AddressList.of(Integer.parseInt(text)) : AddressList.EMPTY;
	}

	protected final boolean addressChanged(final AddressList address) {
		return !Objects.equals(address, getAddress());
	}

	/**
	 * Adds the interface field: the command station of the item, one of the layout's interfaces or none.
	 */
	protected final ChoiceField addInterfaceField() {
		final ChoiceField field = new ChoiceField(null, Messages.get("interface.none"));
		addField("interface", field.getInputComponent());
		field.addChangeListener(e -> fireChanged());
		// The layout's interfaces are read each time the list opens, so newly added ones are offered.
		field.getCombo().addPopupMenuListener(new PopupMenuAdapter() {
			@Override
			public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
				field.setItems(mainWindow.getContext().getControllers(), field.getSelected());
			}
		});
		return field;
	}

	/**
	 * Shows the kind's own values of the item, or empty fields for null.
	 */
	protected void showFields(final ResourceItem item) {
	}

	/**
	 * Writes the kind's own fields into the item.
	 */
	protected void applyFields(final ResourceItem item) {
	}

	/**
	 * Whether a kind's own field differs from the item's value.
	 */
	protected boolean fieldsChanged(final ResourceItem item) {
		return false;
	}

	/**
	 * Whether the kind's own fields hold valid values.
	 */
	protected boolean fieldsValid() {
		return addressField == null || addressField.getText().trim().matches("\\d{0,5}");
	}

	/**
	 * Whether the item is one of the table's rows, rather than a new one or a copy not yet applied.
	 */
	private boolean isListed(final ResourceItem row) {
		return row != null && table.indexOf(row) >= 0;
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
		if (name.isEmpty() || !fieldsValid()) {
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
		if (!isListed(item)) {
			// A new item or a copy, while the editor makes it; a removed item is no longer edited.
			return (item == null || editing) && !getName().isEmpty();
		}
		return !getName().equals(item.getName()) || !getDescription().equals(text(((Configurable) item).getDescription()))
				|| fieldsChanged(item);
	}

	@Override
	public void setEditable(final boolean editable) {
		enableFields(editable);
	}

	/**
	 * Called from the constructor too, so it reaches only the fields added here.
	 */
	private void enableFields(final boolean editable) {
		for (JComponent field : fields) {
			if (field instanceof JTextField) {
				((JTextField) field).setEditable(editable);
			}
			field.setEnabled(editable);
		}
	}

	@Override
	public void setEditing(final boolean editing) {
		this.editing = editing;
		// Whether a copy can be applied depends on it; the editor also sets it after an apply, when the
		// applied item no longer differs from the form. The listeners are told each time.
		fireChanged();
	}

	@Override
	public boolean startNew(final ResourceItem template) {
		item = null;
		nameField.setText(template == null ? "" : template.getName());
		descriptionField.setText("");
		showFields(null);
		setEditable(true);
		setEditing(true);
		return true;
	}

	@Override
	public ResourceItem getItem() {
		return item;
	}

	/**
	 * A new item made from the form's fields, the copy that the editor's Copy shows.
	 */
	@Override
	public ResourceItem copyItem() {
		if (item == null) {
			return null;
		}
		final ResourceItem copy = createItem(getName());
		if (copy != null) {
			writeTo(copy);
		}
		return copy;
	}

	@Override
	public void setItem(final ResourceItem item) {
		this.item = item;
		nameField.setText(item == null ? "" : item.getName());
		descriptionField.setText(item instanceof Configurable ? text(((Configurable) item).getDescription()) : "");
		showFields(item);
		setEditable(item != null);
		// The fields fire while they are filled one by one; the form's state is told once all are.
		fireChanged();
	}

	@Override
	public ResourceItem toItem(final ResourceItem target) {
		if (!isValid()) {
			return null;
		}
		ResourceItem result = target;
		if (result == null) {
			result = item != null && !isListed(item) ? item : createItem(getName());
			if (result == null) {
				return null;
			}
		}
		writeTo(result);
		return result;
	}

	private void writeTo(final ResourceItem target) {
		if (target instanceof Configurable) {
			// The stored name is the one the table, the file and the list's name index read.
			((Configurable) target).setStoredName(getName());
			((Configurable) target).setName(getName());
			((Configurable) target).setDescription(getDescription());
		}
		applyFields(target);
	}

	private String getDescription() {
		return descriptionField.getText().trim();
	}

	private static String text(final String value) {
		return value == null ? "" : value;
	}

	@Override
	public void clear() {
		item = null;
		nameField.setText("");
		descriptionField.setText("");
		showFields(null);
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
