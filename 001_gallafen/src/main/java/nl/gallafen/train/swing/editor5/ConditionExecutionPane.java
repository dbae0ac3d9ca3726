package nl.gallafen.train.swing.editor5;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import nl.gallafen.swing.tableeditor.TableEditor;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.tables.SensorTableModel;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Edits the name and description of an action. The editor is its own form; the row of the edited
 * action in the table, if a table is given, is refreshed after each edit.
 */
public final class ConditionExecutionPane extends TableEditor implements NamedItem {

    private final MainFrame context;
    private final SensorTableModel table;
    private final JPanel panel = new JPanel(new GridBagLayout());
    private final JTextField nameField = new JTextField(20);
    private final JTextField descriptionField = new JTextField(20);
    private ChangeListener changeListener;
    /** The action shown; null when the form is empty. */
    private StartupEvent item;
    /** Set while the form is filled from an action, so that no change is reported. */
    private boolean loading;

    public ConditionExecutionPane(final MainFrame context, final SensorTableModel table) {
        this.context = context;
        this.table = table;
        addRow(0, "item.name", nameField);
        addRow(1, "item.description", descriptionField);
        final DocumentListener edits = new DocumentListener() {
            @Override
            public void insertUpdate(final DocumentEvent e) {
                fireChanged();
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                fireChanged();
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                fireChanged();
            }
        };
        nameField.getDocument().addDocumentListener(edits);
        descriptionField.getDocument().addDocumentListener(edits);
    }

    private void addRow(final int row, final String key, final JComponent field) {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(Messages.getString(key)), c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(field, c);
    }

    private void fireChanged() {
        final ChangeListener listener = changeListener;
        if (!loading && listener != null) {
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    public MainFrame getContext() {
        return context;
    }

    @Override
    public void setChangeListener(final ChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public String getLabel() {
        return nameField.getText().trim();
    }

    /**
     * Shows the action in the form; anything else empties it.
     */
    @Override
    public void setItem(final Object item) {
        this.item = item instanceof StartupEvent ? (StartupEvent) item : null;
        loading = true;
        try {
            nameField.setText(this.item != null ? this.item.getName() : "");
            descriptionField.setText(this.item != null ? this.item.getDescription() : "");
        } finally {
            loading = false;
        }
    }

    @Override
    public Object getItem() {
        return item;
    }

    @Override
    public Object getEditedItem() {
        return item;
    }

    /**
     * Writes the name and description of the form into the action.
     *
     * @return the action, or null when no action was given
     */
    @Override
    public Object editItem(final Object target) {
        if (!(target instanceof StartupEvent)) {
            return null;
        }
        final StartupEvent action = (StartupEvent) target;
        final String name = getLabel();
        if (!name.isEmpty()) {
            action.setName(name);
        }
        action.setDescription(descriptionField.getText().trim());
        if (table != null) {
            table.fireTableDataChanged();
        }
        return action;
    }

    @Override
    public void clear() {
        setItem(null);
    }

    @Override
    public void attach() {
        nameField.setEditable(true);
        descriptionField.setEditable(true);
    }

    @Override
    public void detach() {
        // Unsaved edits are dropped: the form shows the action as it is.
        setItem(item);
        nameField.setEditable(false);
        descriptionField.setEditable(false);
    }

    @Override
    public void dispose() {
        detach();
        changeListener = null;
        item = null;
    }

    @Override
    public void loadElement(final ConfigElement element) {
        // The form keeps no state of its own.
    }

    @Override
    public void saveElement(final ConfigElement element) {
        // The form keeps no state of its own.
    }
}
