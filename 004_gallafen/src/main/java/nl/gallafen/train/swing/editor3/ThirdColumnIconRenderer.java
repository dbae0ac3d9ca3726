package nl.gallafen.train.swing.editor3;

import java.awt.Font;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.train.model.ChangeMode;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.swing.model.table.ModelColumn;

class ThirdColumnIconRenderer extends ModelColumn {

	private final Icon changeIcon;

	final IconSize style;
	final Font font;
	final RouteEditorPanel editor;

	ThirdColumnIconRenderer(final RouteEditorPanel editor, final IconSize style, final Font font) {
		this.editor = editor;
		this.style = style;
		this.font = font;
		// The direction change icon is a text glyph drawn in the given font at the icon size.
		this.changeIcon = new TextIcon(style, "\u21c4", null, font);
	}

	public Object getChangeIcon(final RouteItem2 o) {
		// Only an element where the train changes direction gets an icon.
		final ChangeMode mode = o.getChangeMode();
		if (mode != null && mode != ChangeMode.NONE) {
			return changeIcon;
		}
		return null;
	}

	@Override
	public Class getColumnClass() {
		return Icon.class;
	}

	@Override
	public Object getValue(final Object value) {
		return getChangeIcon((RouteItem2) value);
	}

}
