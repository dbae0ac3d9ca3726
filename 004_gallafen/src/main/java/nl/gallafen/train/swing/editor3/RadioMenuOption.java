/*
 * Wraps a radio-button menu item bound to one SpeedOption of a table panel. Its label is localized
 * from a key and its clicks go to a SpeedOptionMenuListener.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;

import javax.swing.JRadioButtonMenuItem;

import nl.gallafen.swing.label.Localizer;

final class RadioMenuOption {

	private final JRadioButtonMenuItem menuItem;

	private final SpeedOption option;
	
	final AbstractTrainTablePanel owner;
	
	public RadioMenuOption(AbstractTrainTablePanel panel, SpeedOption option, String labelKey, Font font) {
		this.owner = panel;
		JRadioButtonMenuItem item = new JRadioButtonMenuItem();
		Localizer.applyTo(item, labelKey);
		item.setFont(font);
		item.addActionListener(new SpeedOptionMenuListener(this, panel, option));
		menuItem = item;
		this.option = option;
	}

	public JRadioButtonMenuItem getMenuItem() {
		return menuItem;
	}

	public SpeedOption getOption() {
		return option;
	}

	/**
	 * The item is selected only when the active option is this same instance, compared by
	 * reference.
	 */
	public void updateSelection(SpeedOption activeOption) {
		menuItem.setSelected(this.option == activeOption);
	}
}
