package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.route.RouteTarget;
import nl.gallafen.train.swing.table.column.NamedColumn;

/**
 * Table column showing each item's route description.
 */
class RouteEditorNamedColumn extends NamedColumn {

	final RouteEditorPanel owner;
	RouteEditorNamedColumn(RouteEditorPanel o, String n) {
		super(n);
		this.owner = o;
	}

	public Object describe(RouteItem2 e) {
		RouteTarget i = e.getRoute();
		// Items without a route show an empty cell instead of null.
		return i != null ? i.getDescription() : "";
	}

	@Override
	public Object getValue(Object key) {
		return describe((RouteItem2) key);
	}

}
