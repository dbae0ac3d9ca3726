/*
 * Supplies the status column of the route table. It shows a clock icon when an item's getMaxSpeed
 * is positive, a "!" text icon when isElectric is true, and no icon otherwise.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.swing.icon2.IconLookup;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.swing.model.table.ModelColumn;

class StatusIconRenderer extends ModelColumn {

	private final Icon clockIcon;
	private final Icon warningIcon;

	final IconSize style;
	final Font font;
	final RouteEditorPanel editor;

	StatusIconRenderer(final RouteEditorPanel editor, final IconSize style, final Font font) {
		this.editor = editor;
		this.style = style;
		this.font = font;
		// Both icons are built once, in the given size, and reused for every row.
		this.clockIcon = IconLookup.lookupAlias("clock", style);
		this.warningIcon = new TextIcon(style, "!", null, font);
	}

	public Object getStatusIcon(final RouteItem2 o) {
		// The clock icon takes priority. For example, an item with getMaxSpeed 5 that is also
		// electric shows the clock.
		if (o.getMaxSpeed() > 0) {
			return clockIcon;
		} else if (o.isElectric()) {
			return warningIcon;
		}
		return null;
	}

	@Override
	public Class getColumnClass() {
		return Icon.class;
	}

	@Override
	public Object getValue(final Object value) {
		return getStatusIcon((RouteItem2) value);
	}

}
