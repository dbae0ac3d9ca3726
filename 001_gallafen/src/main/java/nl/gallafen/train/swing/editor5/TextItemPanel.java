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
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Edits the name and description of a text item. The editor is its own form.
 */
public class TextItemPanel extends TableEditor {

    private final MainFrame context;
    private final JPanel panel = new JPanel(new GridBagLayout());
    private final JTextField nameField = new JTextField(20);
    private final JTextField descriptionField = new JTextField(20);
    private ChangeListener changeListener;
    /** The text shown; null when the form is empty. */
    private Item2 item;
    /** Set while the form is filled from a text, so that no change is reported. */
    private boolean loading;

    public TextItemPanel(final MainFrame context, final Item2 item) {
        this.context = context;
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
        setItem(item);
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

    /**
     * The name typed in the form, without surrounding spaces.
     */
    public String getLabel() {
        return nameField.getText().trim();
    }

    /**
     * Shows the text item in the form; anything else empties it.
     */
    @Override
    public void setItem(final Object item) {
        this.item = item instanceof Item2 ? (Item2) item : null;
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
     * Writes the name and description of the form into the text.
     *
     * @return the text, or null when no text was given
     */
    @Override
    public Object editItem(final Object target) {
        if (!(target instanceof Item2)) {
            return null;
        }
        final Item2 text = (Item2) target;
        final String name = getLabel();
        if (!name.isEmpty()) {
            text.setName(name);
        }
        text.setDescription(descriptionField.getText().trim());
        return text;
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
        // Unsaved edits are dropped: the form shows the text as it is.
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
