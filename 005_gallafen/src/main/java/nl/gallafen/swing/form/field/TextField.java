/*
 * Form field backed by a JTextField whose value is its text. With updateOnType, every document
 * change runs checkChanged. Otherwise changes are checked only on Enter and before the removal
 * notice. Writing null restores the committed text.
 */
package nl.gallafen.swing.form.field;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

import nl.gallafen.util.Preconditions;
import nl.gallafen.swing.form.FormValueHolder;

public final class TextField extends AbstractFormField implements FormValueHolder {
	private final JTextField field;
	private final boolean updateOnType;

    //region constructors
    public TextField() {
		// Defaults: empty text, report on every keystroke, and 0 columns, which leaves the width
		// to the layout.
		this("", true, 0);
	}

	public TextField(String initialValue, boolean updateOnType, int columns) {
		this(initialValue, updateOnType, new JTextField(columns));
	}
	
	public TextField(String initialValue, boolean updateOnType, JTextField field) {
		super(initialValue);

		Preconditions.checkNotNull(initialValue, "defaultValue");

		field.setText(initialValue);
		field.addFocusListener(this.focusListener);

		if (updateOnType) {
			// Each insert, remove or attribute change in the document runs a change check.
			field.getDocument().addDocumentListener(new TextFieldChangeListener(this));
		} else {
            field.addActionListener((ActionEvent evt) -> this.checkChanged());
		}
		
		this.field = field;
		this.updateOnType = updateOnType;
	}
    //endregion

    //region implements AbstractFormField
    @Override
	protected void notifyRemoved() {
		// Without per-keystroke checks, a typed edit may still be unreported, so it is checked
		// before removal.
		if (!updateOnType) {
			this.checkChanged();
		}
		
		super.notifyRemoved();
	}
    //endregion
	
	//region implements FormComponent
    @Override
	public JComponent getComponent() {
		return field;
	}
    //endregion

    //region protected methods
    protected void setTextValue(String value) {
        // A null value writes the committed text instead.
        field.setText(value == null ? (String)this.getValue() : value);
	}
    //endregion

    //region public methods
    public String getText() {
		return field.getText();
	}

    /**
     * @return the number of characters in the field
     */
    public int getCount() {
		return field.getText().length();
	}
    //endregion

    //region implements FormValueHolder
    @Override
    public void setEditable(boolean editable) {
        field.setEditable(editable);
    }
    //endregion

    //region implements AbstractFormField
    @Override
	public boolean isEnabled() {
		return field.isEnabled();
	}
	
	@Override
	public boolean isVisible() {
		return field.isVisible();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		field.setEnabled(enabled);
	}
	
	@Override
	public void setVisible(boolean visible) {
		field.setVisible(visible);
	}
	
	@Override
	public void setFont(Font font) {
		field.setFont(font);
	}

    @Override
    public Object readComponentValue() {
        // The value is the raw text, so an empty field reads as an empty string.
        return this.getText();
    }

    @Override
    protected void setComponentValue(Object value) {
        this.setTextValue((String)value);
    }
    //endregion
}
