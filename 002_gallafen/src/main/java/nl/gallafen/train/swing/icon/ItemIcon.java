/*
 * Paints a TrackRouteState through the shared IconContext at the icon's scale, with the origin at
 * the centre of one grid cell.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.TrackRouteState;

public final class ItemIcon extends PaintedIcon {

	private TrackRouteState item;

	public ItemIcon() {
		this(1.0);
	}

	public ItemIcon(double width) {
		super(width);
	}

	public ItemIcon(TrackRouteState item) {
		this();
		// The item is stored after the width constructor runs; an icon built without an item keeps
		// null until setItem is called.
		this.item = item;
	}

	public void setItem(TrackRouteState item) {
		this.item = item;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
    	IconContext context = IconContext.getInstance();
    	context.begin(g, x, y, scale);
        context.setCentered();
        context.getPainter().paintRouteState(item);
        context.end();
    }

}
