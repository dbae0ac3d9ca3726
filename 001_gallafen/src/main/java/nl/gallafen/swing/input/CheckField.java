/*
 * A check box that switches a spinner input on and off. The box serves as the label component and
 * the SpinnerFactory supplies the input component. The spinner can only be edited while the box is
 * ticked and the box itself is enabled. A user toggle calls the subclass's onToggle, and edits to
 * the spinner value raise fireChanged. Programmatic changes go through setChecked, which wraps the
 * selection in beginUpdate and endUpdate.
 */
package nl.gallafen.swing.input;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.i18n.Localizer;

public abstract class CheckField extends AbstractField {
	private final CheckBox checkBox = new CheckBox();
	protected final SpinnerFactory model;
	
	public CheckField(String name, SpinnerFactory model) {
		super();
		checkBox.setOpaque(false);
		checkBox.setHorizontalTextPosition(SwingConstants.LEADING);
		this.model = model;
		// The spinner's enabled state follows whatever tick state the box has at this point.
		this.model.setEnabled(!isUnchecked());
		Localizer.setButton(checkBox, name);
		// Events raised while shouldNotify() is false, such as inside beginUpdate/endUpdate, are
		// ignored so programmatic changes do not call onToggle.
		checkBox.addItemListener(event -> {
			if (shouldNotify()) {
				onToggle();
			}});
		this.model.addListener((source, old, val) -> {
			if (shouldNotify()) {
				fireChanged();
			}});
	}
	
	protected abstract void onToggle();
	
	protected void setChecked(boolean checked) {
		beginUpdate();
		checkBox.setSelected(checked);
		endUpdate();
	}
	
	/**
	 * fireChanged runs after endUpdate, so listeners hear once, after both the box and the spinner
	 * have reached their cleared state.
	 */
	protected void clear() {
		beginUpdate();
		checkBox.setSelected(false);
		model.setEnabled(false);
		endUpdate();
		fireChanged();
	}
	
	protected void check() {
		setChecked(true);
		// The spinner is enabled only if the box itself is enabled, so checking a disabled field
		// leaves the spinner locked.
		model.setEnabled(checkBox.isEnabled());
		fireChanged();
	}
	
	@Override
	public JComponent getLabelComponent() {
		return checkBox;
	}
	
	@Override
	public JComponent getInputComponent() {
		return model.getInputComponent();
	}
	
	/**
	 * The spinner is disabled before the box is unticked. Unlike check and clear, this method
	 * calls no fireChanged itself.
	 */
	public void uncheck() {
		model.setEnabled(false);
		setChecked(false);
	}
	
	@Override
	public boolean isEnabled() {
		return checkBox.isEnabled();
	}
	
	@Override
	public void setEnabled(boolean enable) {
		checkBox.setEnabled(enable);
		// A disabled field always locks the spinner. An enabled field unlocks it only while the
		// box is ticked.
		model.setEnabled(enable && !isUnchecked());
	}
	
	@Override
	public boolean isVisible() {
		return checkBox.isVisible();
	}
	
	@Override
	public void setVisible(boolean visible) {
		checkBox.setVisible(visible);
		model.setVisible(visible);
	}
	
	public boolean isUnchecked() {
		return !checkBox.isSelected();
	}
}
