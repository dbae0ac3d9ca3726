/*
 * Appends three radio items, auto, manual and blocked, to an existing popup to pick the target
 * state of an intersection. The state current at open time is marked, and choosing an item sets it
 * as the intersection's target.
 */
package nl.gallafen.train.swing.menu;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.popup.PopupMenuBuilder;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SignalState2;
import nl.gallafen.train.swing.icon.ElementIcon;

public final class BlockModeMenu extends PopupMenuBuilder {

	public static void show(JPopupMenu menu, Intersection controller) {
		new BlockModeMenu(menu, controller).buildItems();
	}

	private final Intersection controller;
	private final IntersectionState mode;

	private BlockModeMenu(JPopupMenu menu, Intersection controller) {
		super(menu);
		this.controller = controller;
		// Read once here, so the radio marks show the target as it was when the menu opened, not
		// any later change.
		mode = controller.getTarget();
	}

	private void setMode(IntersectionState mode) {
		controller.setTarget(mode);
	}

	private void buildItems() {
		addSeparator();
		addModeItem(IntersectionState.AUTO, SignalState2.ALL);
		addModeItem(IntersectionState.MANUAL, SignalState2.SIGHT);
		addModeItem(IntersectionState.BLOCKED, SignalState2.STOP);
	}

	private void addModeItem(IntersectionState mode, SignalState2 state) {
		// Each icon is a car symbol drawn in the signal state paired with its mode.
		addRadioItemWithIcon(mode.getLabel(), new ElementIcon(SymbolKind.CAR, state), this.mode.equals(mode),
		        event -> setMode(mode));
	}

}
