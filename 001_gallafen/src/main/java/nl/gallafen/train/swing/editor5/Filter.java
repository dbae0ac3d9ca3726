package nl.gallafen.train.swing.editor5;

/**
 * A filter for elements.
 *
 */
interface Filter {
    /**
     * Returns <code>true</code> if the filter accepts the element.
     *
     * @param element the element
     * @return <code>true</code> if the filter accepts the element, otherwise
     *         <code>false</code>.
     */
    boolean accepts(Object element);
}
