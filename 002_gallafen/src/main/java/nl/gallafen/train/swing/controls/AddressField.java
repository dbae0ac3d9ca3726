package nl.gallafen.train.swing.controls;

import java.awt.Font;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.train.swing.grouping.GroupingFilter;
import nl.gallafen.util.ListenerRegistry;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a decoder address within a range; the address is shown and typed in
 * the grouping of the filter it is given.
 */
public final class AddressField implements ComponentFactory {

	private final JLabel label;
	private final SpinnerNumberModel model;
	private final JSpinner spinner;
	private final int defaultValue;
	private final ListenerRegistry listeners = ListenerRegistry.create();
	private GroupingFilter filter;
	private boolean active = true;
	private boolean enabled = true;
	private int lastValue;

	/**
	 * @param key the message key of the caption
	 * @param min the lowest address
	 * @param max the highest address
	 * @param value the address shown first
	 * @param filter the grouping the address is shown in
	 */
	public AddressField(String key, int min, int max, int value, GroupingFilter filter) {
		label = new JLabel(Messages.get(key));
		model = new SpinnerNumberModel(value, min, max, 1);
		spinner = new JSpinner(model);
		defaultValue = value;
		lastValue = value;
		label.setLabelFor(spinner);
		setFilter(filter);
		spinner.addChangeListener(e -> fireValueChanged());
	}

	/**
	 * The listener hears of every edit of the address.
	 */
	public void addInputListener(final ChangeListener listener) {
		spinner.addChangeListener(e -> listener.stateChanged(new ChangeEvent(this)));
	}

	public void addValueListener(ValueListener listener) {
		addListener(listener);
	}

	@Override
	public void addListener(ValueListener listener) {
		listeners.add(listener);
		listener.attach(this);
	}

	@Override
	public void removeListener(ValueListener listener) {
		listeners.remove(listener);
		listener.detach(this);
	}

	private void fireValueChanged() {
		final int oldValue = lastValue;
		final int newValue = getValue();
		if (oldValue != newValue) {
			lastValue = newValue;
			listeners.forEach((java.util.function.Consumer<ValueListener>) l -> l.valueChanged(this,
					Integer.valueOf(oldValue), Integer.valueOf(newValue)));
		}
	}

	/**
	 * Shows the addresses in the grouping of the given filter from now on.
	 */
	public void setFilter(GroupingFilter filter) {
		this.filter = filter;
		updateRange();
	}

	/**
	 * Shows the addresses through the given formatter from now on; the same as
	 * {@link #setFilter(GroupingFilter)}.
	 */
	public void setFormatter(GroupingFilter formatter) {
		setFilter(formatter);
	}

	/**
	 * Reads the grouping of the filter again: the spinner steps a group at a time and shows the
	 * address in that grouping.
	 */
	public void updateRange() {
		model.setStepSize(Integer.valueOf(filter != null ? filter.getStep() : 1));
		reformat();
	}

	/**
	 * Shows the address again in the grouping the filter holds now.
	 */
	public void reformat() {
		final JComponent editor = spinner.getEditor();
		if (filter != null && editor instanceof JSpinner.DefaultEditor) {
			final GroupingFilter shown = filter;
			final JFormattedTextField field = ((JSpinner.DefaultEditor) editor).getTextField();
			field.setFormatterFactory(new DefaultFormatterFactory(new JFormattedTextField.AbstractFormatter() {
				@Override
				public Object stringToValue(String text) throws ParseException {
					return Integer.valueOf(shown.parse(text));
				}

				@Override
				public String valueToString(Object value) {
					return value == null ? "" : shown.format(((Number) value).intValue());
				}
			}));
			field.setEditable(true);
		}
	}

	public JLabel getLabel() {
		return label;
	}

	/**
	 * Shows the given text as the caption.
	 */
	public void setTitle(String title) {
		label.setText(title);
	}

	@Override
	public JComponent getComponent() {
		return spinner;
	}

	@Override
	public JComponent getFocusComponent() {
		return spinner;
	}

	/**
	 * Gives the input focus to the field.
	 */
	public void requestFocus() {
		spinner.requestFocusInWindow();
	}

	@Override
	public int getSize() {
		return spinner.getPreferredSize().height;
	}

	/**
	 * @return false while the field is not in use, as when the element has no address
	 */
	public boolean hasValue() {
		return active;
	}

	public int getValue() {
		return model.getNumber().intValue();
	}

	public void setValue(int value) {
		model.setValue(Integer.valueOf(value));
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * An inactive field is greyed out and holds no value.
	 */
	public void setActive(boolean active) {
		this.active = active;
		label.setEnabled(active);
		spinner.setEnabled(active);
	}

	/**
	 * Shows the address in the given font style, as {@link Font#PLAIN} or {@link Font#ITALIC}.
	 */
	public void setStyle(int style) {
		spinner.setFont(spinner.getFont().deriveFont(style));
	}

	public void setEditable(boolean editable) {
		spinner.setEnabled(editable && active && enabled);
	}

	@Override
	public boolean isEnabled() {
		return spinner.isEnabled();
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		spinner.setEnabled(enabled && active);
	}

	@Override
	public boolean isVisible() {
		return spinner.isVisible();
	}

	@Override
	public void setVisible(boolean visible) {
		label.setVisible(visible);
		spinner.setVisible(visible);
	}

	@Override
	public void reset() {
		setValue(defaultValue);
		lastValue = getValue();
	}
}
