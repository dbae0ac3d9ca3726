package nl.gallafen.train.swing.editor3;

import java.awt.Font;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.swing.model.table.ModelColumn;

class FourthColumnIconRenderer extends ModelColumn {

	private final Icon functionIcon;

	final IconSize style;
	final Font font;
	final RouteEditorPanel editor;

	FourthColumnIconRenderer(final RouteEditorPanel editor, final IconSize style, final Font font) {
		this.editor = editor;
		this.style = style;
		this.font = font;
		// The function icon is a text glyph drawn in the given font at the icon size.
		this.functionIcon = new TextIcon(style, "F", null, font);
	}

	public Object getFunctionIcon(final RouteItem2 o) {
		// An element that sets functions on entering, waiting or leaving gets an icon.
		if (!o.getArrivalFunctions().isEmpty() || !o.getStopFunctions().isEmpty()
				|| !o.getDepartureFunctions().isEmpty()) {
			return functionIcon;
		}
		return null;
	}

	@Override
	public Class getColumnClass() {
		return Icon.class;
	}

	@Override
	public Object getValue(final Object value) {
		return getFunctionIcon((RouteItem2) value);
	}

}
