package nl.gallafen.train.model;

/**
 * One route of a relay mapping: the element switched and the sides it connects.
 */
public final class RelayRoute {

    private final ElementRef element;
    private final ConnectionSides sides;

    public RelayRoute(ElementRef element, ConnectionSides sides) {
        this.element = element;
        this.sides = sides;
    }

    public ElementRef getElement() {
        return element;
    }

    public ConnectionSides getSides() {
        return sides;
    }

    @Override
    public int hashCode() {
        return 31 * (element == null ? 0 : element.hashCode()) + (sides == null ? 0 : sides.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RelayRoute)) {
            return false;
        }
        final RelayRoute other = (RelayRoute) obj;
        return (element == null ? other.element == null : element.equals(other.element))
            && (sides == null ? other.sides == null : sides.equals(other.sides));
    }
}
