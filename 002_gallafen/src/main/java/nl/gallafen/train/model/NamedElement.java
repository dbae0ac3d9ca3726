package nl.gallafen.train.model;

import nl.gallafen.util.Element;

/**
 * Named element
 *
 */
public interface NamedElement
    extends Element
{
    /**
     * Symbolic name, as given by the enum constant.
     */
    public String name();

    /**
     * Symbolic name
     */
    public default String getName() {
        return name();
    }

    /**
     * Get type of the object
     *
     * @return Class object
     */
    public Class getDeclaringClass();
}
