/*
 * Keeps a table in step with three feeds. Per-property updates for LocomotiveItem parts repaint
 * only the cells whose column accepts the property, and attribute changes of a DecoderLocomotive
 * hand the item to update. Turnout remove, change, start and update events drop a row, add or
 * refresh one, or pass the items to addAll. The two onUpdated overloads differ only in their
 * second and third parameter types, so the caller's static types choose which one runs.
 */
package nl.gallafen.train.swing.tables;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.LocomotiveItem;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutUpdate;
import nl.gallafen.train.swing.listener.TurnoutHandler;
import nl.gallafen.train.swing.table.LocomotiveTableListener;
import nl.gallafen.train.swing.table.column.AddressNameColumn;
import nl.gallafen.train.swing.table.model.column.DescriptionColumn;
import nl.gallafen.train.swing.table.model.column.LocomotiveTypeColumn;
import nl.gallafen.train.swing.table.model.column.NameColumn;
import nl.gallafen.util.ImmutableList;

/**
 * Model for the locomotive table.
 */
public final class LocomotiveTableModel extends BaseTableModel implements
		LocomotiveTableListener, TurnoutHandler {

	/**
	 * Creates an instance.
	 */
	public LocomotiveTableModel() {
		// Column order gives indices 0 to 3, which refreshCells uses when it fires cell updates.
		addColumn(new LocomotiveTypeColumn());
		addColumn(new AddressNameColumn(LocomotiveProperty.ADDRESS));
		addColumn(new NameColumn(LocomotiveProperty.NAME));
		addColumn(new DescriptionColumn(LocomotiveProperty.DESCRIPTION));
	}

	@Override
	public void onUpdated(BoosterProvider world, LocomotiveItem part,
			LocomotiveProperty property) {
		refreshCells(part, property);
	}

	/**
	 * Redraws the row of the changed locomotive, if it is in the table.
	 */
	@Override
	public void propertyChanged(LocomotiveFactory list, DecoderLocomotive item,
			Attribute property) {
		update(item);
	}

	@Override
	public void onRemoved(Turnout booster) {
		// The cast to Object selects the inherited remove(Object) overload.
		remove((Object) booster);
	}

	/**
	 * A changed booster that has no row yet gets one.
	 */
	@Override
	public void onChanged(Turnout booster) {
		// Checking indexOf first keeps one row per turnout; only one without a row is appended.
		if (indexOf(booster) >= 0) {
			update(booster);
		} else {
			add((Object) booster);
		}
	}

	/**
	 * The initial load replaces all rows.
	 */
	@Override
	public void onStarted(ImmutableList items) {
		addAll(items);
	}

	@Override
	public void onUpdated(BoosterProvider provider, Turnout booster, TurnoutUpdate update) {
		update(booster);
	}

	private static final long serialVersionUID = 908123793232010550L;
}
