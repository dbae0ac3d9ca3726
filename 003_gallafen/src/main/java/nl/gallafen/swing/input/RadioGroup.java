/*
 * Labelled group of radio buttons in a one-row or one-column grid, one button per option value,
 * with the first button initially selected. The leading argument is kept only as the default
 * value: reset uses it, and it is returned when no button is selected or matched. The buttons come
 * from the remaining arguments. A click selects its option through setValue and then calls
 * notifyChanged, and setValue wraps its button updates in the inherited enter and leave calls.
 */
package nl.gallafen.swing.input;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.function.Function;

import javax.swing.JRadioButton;

import nl.gallafen.util.ImmutableList;

public class RadioGroup extends LabeledPanel {
		
	private final Object defaultValue;	
	private final ImmutableList options;
		
	@SafeVarargs
	public static final RadioGroup horizontal(String propertyId, Object firstOption, Object... options) {
		return new RadioGroup(propertyId, true, firstOption, options);
	}
	
	@SafeVarargs
	public static final RadioGroup vertical(String propertyId, Object firstOption, Object... options) {
		return new RadioGroup(propertyId, false, firstOption, options);
	}	
	
	@SafeVarargs
	protected RadioGroup(String propertyId, boolean horizontal, Object defaultValue, Object... options) {			
        super(propertyId, horizontal ? new GridLayout(1, options.length) : new GridLayout(options.length, 1));        
		this.defaultValue = defaultValue;		
		// Each button's label comes from labelFor, which subclasses can override; updateLabels
		// applies it again to the existing buttons.
		this.options = ImmutableList.mapArray(options, (Function<Object, RadioOption>) option -> new RadioOption(option, labelFor(option)));
		boolean sel = true;
		for (RadioOption option : (Iterable<RadioOption>) this.options) {
			JRadioButton btn = option.getButton(); 
			btn.setSelected(sel);
			panel.add(btn);
			btn.addActionListener(this::onAction);
			sel = false;
		}
	}
	
	private void onAction(ActionEvent e) {
		setValue(findValue(e.getSource()));
		notifyChanged();
	}
	
	protected String labelFor(Object value) {
		return value.toString();
	}
	
	public void reset() {
		setValue(defaultValue);
	}
	
	private Object findValue(Object src) {
		RadioOption option = (RadioOption)options.findFirst(o -> {
			return ((RadioOption)o).getButton() == src;
		});
		return (option != null) ? option.getValue() : defaultValue;	
	}
	
	public Object getValue() {
		RadioOption option = (RadioOption)options.findFirst(o -> {
			return ((RadioOption)o).getButton().isSelected();
		});
		return (option != null) ? option.getValue() : defaultValue;
	}

	public void setValue(Object value) {
		enter();
		// Values are compared by identity, so an equal but distinct instance deselects every
		// button and getValue then returns the default.
		options.forEach(o -> {
			((RadioOption)o).getButton().setSelected(((RadioOption)o).getValue() == value);
		});
		leave();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		options.forEach(o -> {
			((RadioOption)o).getButton().setEnabled(enabled);
		});
	}	
	
	protected void updateLabels() {
		options.forEach(o -> {
			RadioOption ro = (RadioOption)o;
			ro.getButton().setText(labelFor(ro.getValue()));
		});
	}
}
