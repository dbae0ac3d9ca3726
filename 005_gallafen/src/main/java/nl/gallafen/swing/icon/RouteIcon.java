package nl.gallafen.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.Route;

/**
 * A square icon that shows the route image while it is pointed at a route; it stays blank while
 * there is no route.
 */
public final class RouteIcon implements Icon {

    private final int size;
    private final Icon image;
    private Route route;

    public RouteIcon(IconSize size) {
        this.size = size.getSize();
        this.image = ResourceIcon.create("route", size);
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    @Override
    public int getIconWidth() {
        return size;
    }

    @Override
    public int getIconHeight() {
        return size;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (route != null) {
            image.paintIcon(c, g, x, y);
        }
    }
}
