package nl.gallafen.train.swing.editor5;

import java.awt.Font;

import javax.swing.JRadioButtonMenuItem;

import nl.gallafen.swing.i18n.Localizer;

/**
 * Radio menu item of a filter option.
 */
final class RadioItem {

	private final JRadioButtonMenuItem menuItem;
	private final RowFilterOption option;

	final ItemTablePanel3 owner;
	
	/**
	 * Constructs a radio menu item that selects the given filter option.
	 */
	public RadioItem(ItemTablePanel3 owner, RowFilterOption option, String name, Font font) {
		this.owner = owner;
		JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem();
		Localizer.setButton(menuItem, name);
		menuItem.setFont(font);
		menuItem.addActionListener(event -> {
			this.owner.selectFilter(option);
		});
		this.menuItem = menuItem;
		this.option = option;
	}

	
	/**
	 * Returns the menu item.
	 */
	public JRadioButtonMenuItem getMenuItem() {
		return this.menuItem;
	}
	
	/**
	 * Returns the filter option.
	 */
	public RowFilterOption getOption() {
		return this.option;
	}

	/**
	 * Selection of the filter option.
	 */
	public void select(RowFilterOption currentFilter) {
		// Options are matched by identity, so only the option object that is the current filter
		// gets checked.
		this.menuItem.setSelected(this.option == currentFilter );
	}
}
