/*
 * A final subclass that hands name, description and control to AbstractIntersection and adds
 * nothing.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.model2.AbstractIntersection;

public final class Intersection extends AbstractIntersection {
    public Intersection(String name, String description, Control control) {
        super(name, description, control);
    }
}
