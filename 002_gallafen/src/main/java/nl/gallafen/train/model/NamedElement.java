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
     * Symbolic name
     */
    public String getName();

    /**
     * Get type of the object
     *
     * @return Class object
     */
    public Class getDeclaringClass();
}
