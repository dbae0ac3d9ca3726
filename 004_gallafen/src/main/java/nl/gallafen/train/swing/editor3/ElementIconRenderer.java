/*
 * Supplies the first column of the route table, which shows an icon for the BlockMarker that each
 * RouteItem2 returns from getBrakeType.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.swing.icon.MarkerIcon;
import nl.gallafen.train.swing.model.table.ModelColumn;

class ElementIconRenderer extends ModelColumn {

	/**
	 * One MarkerIcon is shared by every row and reconfigured on each lookup.
	 */
	private final MarkerIcon elementEditor = new MarkerIcon();
	final RouteEditorPanel editor;

	ElementIconRenderer(final RouteEditorPanel editor) {
		this.editor = editor;
	}

	/**
	 * Returns the same MarkerIcon instance on every call, after iconFor has set it to this
	 * element's marker, so the returned icon reflects only the most recent call.
	 */
	public Object getIcon(final RouteItem2 element) {
		final BlockMarker marker = element.getBrakeType();
		elementEditor.iconFor(marker);
		return elementEditor;
	}

	@Override
	public Class getColumnClass() {
		return Icon.class;
	}

	@Override
	public Object getValue(final Object value) {
		return getIcon((RouteItem2) value);
	}

}
