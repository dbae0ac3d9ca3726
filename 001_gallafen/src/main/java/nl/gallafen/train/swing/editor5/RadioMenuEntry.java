/*
 * Wraps a localized radio menu item tied to one route selection value. Choosing the item sets that
 * value on the owner, and updateSelection later matches the tick to the owner's current value.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Font;

import javax.swing.JRadioButtonMenuItem;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.RouteSelection;

final class RadioMenuEntry {

    private final JRadioButtonMenuItem item;
    private final RouteSelection value;
    final TrainPanel2 owner;

	public RadioMenuEntry(TrainPanel2 owner, RouteSelection selectionValue, String name, Font font) {
        this.owner = owner;
		JRadioButtonMenuItem button = new JRadioButtonMenuItem();
		Localizer.setButton(button, name);
		button.setFont(font);
		button.addActionListener(e -> owner.setRouteSelection(selectionValue));
        item = button;
        value = selectionValue;
    }

	public JRadioButtonMenuItem getItem() {
		return item;
	}

	public RouteSelection getValue() {
		return value;
	}

	public void updateSelection(RouteSelection selection) {
        // Compares by identity, so only the very same RouteSelection object ticks the item.
        item.setSelected(value == selection);
    }

}
