package nl.gallafen.swing.form;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.common.ListFactory;
import nl.gallafen.util.Preconditions;
import nl.gallafen.swing.form.field.FieldListener;
import nl.gallafen.swing.form.field.FormField;
import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.swing.label.LabelDecorator;

/**
 * Builds a form row by row on a FormPanel, keeping every added component for setEnabled and every
 * field for refresh; the panel is initialized on construction.
 */
public final class FormBuilder implements ComponentProvider{
	private final FormPanel form;
	private final List components;
	private final List formFields;
    private final LabelDecorator labelDecorator;
    private final FieldListener fieldListener;

    //region constructors
    /**
	 * Creates a new FormBuilder operating on the specified FormPanel component.
	 * @param form a FormPanel component 
	 */
	public FormBuilder(FormPanel form) {
		// Neither a label decorator nor a field listener: labels get plain text and fields get no
		// listener.
		this(form, null, null);
	}
	
	/**
	 * Creates a new FormBuilder operating on the specified FormPanel component.
	 * @param form a FormPanel component 
	 */
	public FormBuilder(FormPanel form, LabelDecorator labelDecorator, FieldListener fieldListener) {
        this.form = form;
        // Initializes the panel before any row can be added, so a builder is ready as soon as it
        // exists.
        this.form.initialize();
        this.labelDecorator = labelDecorator;
        this.components = ListFactory.newList();
        this.formFields = ListFactory.newList();

        this.fieldListener = fieldListener;
	}
    //endregion

    @Override
    public JComponent getComponent() {
        return this.form.getPanel();
    }

	/**
	 * Clears and re-initializes the FormPanel component.
	 */
	public void clear() {
		form.reset();
		components.clear();
		formFields.clear();
	}
	
	/**
	 * Adds a header label row to the FormPanel.
	 * @param label a label string
	 */
	public void addHeading(String label) {
		form.addHeading(label);
	}
	
	/**
	 * Adds an inline row to the FormPanel.
	 * @param label the label for the row
	 * @param formFields one or more fields to add to the row
	 */
	public void addRow(String label, FormField... formFields) {
		// An empty array is allowed and adds only the label; a null array is rejected.
		Preconditions.checkNotNull(formFields, "formFields");
		final var jLabel = createLabel(label);
		// The label is tied to the first field's input component only, so mnemonics and
		// accessibility point there.
		if (formFields.length > 0) {
            jLabel.setLabelFor(formFields[0].getInputComponent());
		}
		for(var formField : formFields) {
			addField(formField);
		}
	}
	
	/**
	 * Adds an inline row to the FormPanel having a single form field spanning all available columns.
	 * @param label the label for the row
	 * @param formField the field to add to the row
     */
	public void addSpanningRow(String label, FormField formField) {
        Preconditions.checkNotNull(formField, "formField");
        // The label goes inline and the field spans the rest of the columns, so the label comes
        // before the field.
        createLabel(label).setLabelFor(formField.getInputComponent());
		addWideComponent(formField.getComponent());
        // Registered so refresh resets this field like inline ones.
        formFields.add(formField);

        //noinspection ConstantConditions
        if(fieldListener != null) {
            formField.addListener(this.fieldListener);
        }
	}
	
	/**
	 * Adds a form field to an inline row of the FormPanel.
	 * @param formField the form field to add.
	 */
	public void addField(FormField formField) {
        Preconditions.checkNotNull(formField, "formField");
        addComponent(formField.getComponent());
        formFields.add(formField);

        //noinspection ConstantConditions
        if(fieldListener != null) {
            formField.addListener(this.fieldListener);
        }
	}
	
	/**
	 * Adds a form field spanning a whole row of the FormPanel without a label.
	 * @param formField the form field to add.
	 */
	public void addUnlinkedField(FormField formField) {
        Preconditions.checkNotNull(formField, "formField");
		addWideComponent(formField.getComponent());
		formFields.add(formField);

        //noinspection ConstantConditions
        if(fieldListener != null) {
            formField.addListener(this.fieldListener);
        }
	}
	
	/**
	 * Creates and adds a new label inline to the form and returns the instance.
	 * @param label the label string
	 * @return the new label instance.
	 */
	public JLabel createLabel(String label) {
        Preconditions.checkNotNull(label, "label");
        var jLabel = new JLabel();

		// A decorator takes over setting the text; without one the raw string is shown.
		if (labelDecorator != null) {
			labelDecorator.decorate(jLabel, label);
		} else {
			jLabel.setText(label);
		}

        form.addInline(jLabel);
        // Labels are tracked too, so setEnabled greys them out along with their fields.
        components.add(jLabel);

		return jLabel;
	}
	
	/**
	 * Adds a component to an inline row of the FormPanel.
	 */
	public void addComponent(JComponent component) {
        Preconditions.checkNotNull(component, "component");
        form.addInline(component);
        components.add(component);
	}
	
	/**
	 * Adds a label with the text inline; same as createLabel.
	 */
	public JLabel add(String label) {
		return createLabel(label);
	}

	/**
	 * Adds a component inline; same as addComponent.
	 */
	public void add(JComponent component) {
		addComponent(component);
	}

	/**
	 * Adds a panel, such as a toolbar, inline.
	 */
	public void addPanel(JComponent panel) {
		addComponent(panel);
	}

	/**
	 * Starts a new row of the FormPanel.
	 */
	public void newRow() {
		form.newRow();
	}

	/**
	 * Adds a component spanning a whole row of the FormPanel.
	 */
	public void addWideComponent(JComponent component) {
        Preconditions.checkNotNull(component, "component");
        form.addSpanning(component);
        components.add(component);
	}
	
	/**
	 * Lays out the FormPanel.
	 */
	public void layout() {
		form.layoutForm();
	}

	/**
	 * Resets all fields to their reference value
	 */
    public void refresh() {
		// Puts each field back to its stored value, dropping any edits not yet taken as the value.
		for(var formField : (List<FormField>)formFields) {
			formField.resetToValue();
		}
	}

	/**
	 * Enables or disables all components encapsulated by the builder
	 * @param enabled True to enable, false to disable
	 */
    public void setEnabled(boolean enabled) {
		for(var component : (List<JComponent>)components) {
            component.setEnabled(enabled);
		}
	}
	
	
}
