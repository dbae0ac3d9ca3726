package nl.gallafen.swing.input;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JRadioButton;

import nl.gallafen.util.ImmutableList;

/**
 * Provides group support for radio buttons.
 */
public class RadioGroup extends LabeledPanel {

	@SafeVarargs
	public static final RadioGroup createHorizontal(String name, Object defaultValue, Object... options) {
		return new RadioGroup(name, true, defaultValue, options);
	}

	@SafeVarargs
	public static final RadioGroup createVertical(String name, Object defaultValue, Object... options) {
		return new RadioGroup(name, false, defaultValue, options);
	}

	/**
	 * Creates a group whose buttons stand side by side.
	 */
	@SafeVarargs
	public static final RadioGroup create(String name, Object defaultValue, Object... options) {
		return createHorizontal(name, defaultValue, options);
	}

	/* Default value denoting none of the options. */
	private final Object defaultValue;

	/* The items in this group. */
	private final ImmutableList items;

	//--------------------------------------------------------------------------
	// Creation.

	@SafeVarargs
	protected RadioGroup(String name, boolean horizontally, Object defaultValue, Object... options) {
		// One grid cell per option, either in a single row or a single column.
		super(name, horizontally ?
				new GridLayout(1, options.length) : new GridLayout(options.length, 1));
		this.defaultValue = defaultValue;
		// Each option is wrapped in a RadioItem captioned with toText, which is overridable.
		this.items = ImmutableList.mapArray(options, (Function)(x -> new RadioItem(x, toText(x))));
		boolean first = true;
		for (RadioItem button : (Iterable<RadioItem>) items) {
			JRadioButton radio = button.getButton();
			// Only the first button starts out selected, even if the default value is a different
			// option.
			radio.setSelected(first);
			panel.add(radio);
			radio.addActionListener(this::onAction);
			first = false;
		}
	}

	private void onAction(ActionEvent e) {
		// The buttons are not in a ButtonGroup, so mutual exclusion is enforced here by hand
		// before the change is fired.
		setSelectedValue(valueOf(e.getSource()));
		fireChanged();
	}

	/**
	 * Returns a text representation for the given item.
	 * @param value is the item to represent.
	 */
	protected String toText(Object value) {
		return value.toString();
	}

	//--------------------------------------------------------------------------
	// Public methods.

	public void resetToDefault() {
		setSelectedValue(defaultValue);
	}

	/**
	 * Returns the value represented by the given button.
	 */
	private Object valueOf(Object button) {
		RadioItem item = (RadioItem) items.findFirst((Predicate<RadioItem>) x -> x.getButton() == button);
		// An unknown source button maps to the default value.
		return item != null ? item.getValue() : defaultValue;
	}

	/**
	 * Returns the value that is represented by the currently selected button.
	 */
	public Object getSelectedValue() {
		RadioItem button = (RadioItem) items.findFirst((Predicate<RadioItem>) x -> x.getButton().isSelected());
		return button != null ? button.getValue() : defaultValue;
	}

	/**
	 * Set the state of all buttons such that only the button having the given value is selected.
	 * Events are suspended while the buttons are updated.
	 */
	public void setSelectedValue(Object value) {
		beginUpdate();
		((Iterable<RadioItem>) items).forEach(x -> {
			// Values are matched by equals; a value that matches no option deselects every button.
			x.getButton().setSelected(x.getValue().equals(value));
		});
		endUpdate();
	}

	//--------------------------------------------------------------------------
	// Field implementation.

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		((Iterable<RadioItem>) items).forEach(x -> x.getButton().setEnabled(enabled));
	}

	protected void updateLabels() {
		((Iterable<RadioItem>) items).forEach(x -> x.getButton().setText(toText(x.getValue())));
	}

}
