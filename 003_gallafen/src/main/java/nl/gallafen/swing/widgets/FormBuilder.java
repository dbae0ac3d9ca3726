/*
 * Builds a form by appending labels and field components to a FormPanel in call order, either
 * inline or spanning the row. Two lists are kept: every component added, so setFieldsEnabled can
 * toggle them together, and every FormField, so commitFields can commit them in order. An optional
 * Localizer sets the label text, and an optional FieldListener is attached to each field as it is
 * added.
 */
package nl.gallafen.swing.widgets;

import static nl.gallafen.util.Preconditions.checkNotNull;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.form.field.FieldListener;
import nl.gallafen.swing.form.field.FormField;
import nl.gallafen.util.CollectionFactory;

public final class FormBuilder implements Viewable {
	private final FormPanel container;
	/**
	 * Every label and component placed on the panel, in order; a raw list holding JComponent.
	 */
	private final List components;
	/**
	 * Every FormField added, in order; commitFields walks it.
	 */
	private final List formFields;
	private final Localizer labelDecorator;
	private final FieldListener fieldListener;

	public FormBuilder(final FormPanel container) {
		this(container, null, null);
	}

	/**
	 * labelDecorator and listener may each be null, which means plain label text and no listener
	 * on the fields.
	 */
	public FormBuilder(final FormPanel container, final Localizer labelDecorator, final FieldListener listener) {
		this.container = container;
		this.container.initialize();
		this.labelDecorator = labelDecorator;
		components = CollectionFactory.newList();
		formFields = CollectionFactory.newList();
		fieldListener = listener;
	}

	@Override
	public JComponent getComponent() {
		return container.getPanel();
	}

	public void reset() {
		container.reset();
	}

	public void addSection(final String title) {
		container.addHeading(title);
	}

	/**
	 * Adds the label inline, then each field inline through addField, and links the label to the
	 * first field's input component for accessibility and mnemonics. With an empty array the label
	 * is still added but linked to nothing. Here formFields is the parameter, which hides the
	 * field of the same name.
	 */
	public void addLabeledFields(final String label, final FormField... formFields) {
		checkNotNull(formFields, "formFields"); //$NON-NLS-1$
		final JLabel l = createLabel(label);
		if (formFields.length > 0) {
			final FormField field = formFields[0];
			final JComponent target = field.getInputComponent();
			l.setLabelFor(target);
			for (final FormField field2 : formFields) {
				addField(field2);
			}
		}
	}

	/**
	 * Unlike addLabeledFields, the field's component spans the row after the inline label.
	 */
	public void addLabeledField(final String label, final FormField formField) {
		checkNotNull(formField, "formField"); //$NON-NLS-1$
		final JLabel l = createLabel(label);
		final JComponent target = formField.getInputComponent();
		l.setLabelFor(target);
		final JComponent c = formField.getComponent();
		addComponentWide(c);
		formFields.add(formField);
		if (fieldListener != null) {
			formField.addListener(fieldListener);
		}
	}

	public void addField(final FormField formField) {
		checkNotNull(formField, "formField"); //$NON-NLS-1$
		final JComponent c = formField.getComponent();
		addComponent(c);
		formFields.add(formField);
		if (fieldListener != null) {
			formField.addListener(fieldListener);
		}
	}

	public void addUnlabeledField(final FormField formField) {
		checkNotNull(formField, "formField"); //$NON-NLS-1$
		final JComponent c = formField.getComponent();
		addComponentWide(c);
		formFields.add(formField);
		if (fieldListener != null) {
			formField.addListener(fieldListener);
		}
	}

	/**
	 * Adds the label to the panel right away, so calling this on its own also places a label; the
	 * text goes through the Localizer when one is set.
	 */
	public JLabel createLabel(final String text) {
		checkNotNull(text, "label"); //$NON-NLS-1$
		final JLabel l = new JLabel();
		if (labelDecorator != null) {
			labelDecorator.setLabel(l, text);
		} else {
			l.setText(text);
		}
		container.addInline(l);
		components.add(l);
		return l;
	}

	public void addComponent(final JComponent c) {
		checkNotNull(c, "component"); //$NON-NLS-1$
		container.addInline(c);
		components.add(c);
	}

	public void addComponentWide(final JComponent c) {
		checkNotNull(c, "component"); //$NON-NLS-1$
		container.addSpanning(c);
		components.add(c);
	}

	public void layoutForm() {
		container.layoutForm();
	}

	public void commitFields() {
		for (final Object element : formFields) {
			final FormField field = (FormField) element;
			field.commit();
		}
	}

	/**
	 * Only the recorded components are toggled, which includes the labels and each field's
	 * component from getComponent.
	 */
	public void setFieldsEnabled(final boolean enabled) {
		for (final Object element : components) {
			final JComponent c = (JComponent) element;
			c.setEnabled(enabled);
		}
	}
}
