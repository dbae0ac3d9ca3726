/*
 * Declares how an item is checked for selection and enablement and turned into a list of values,
 * plus a source and a collect step.
 */
package nl.gallafen.swing.table;

import java.util.List;

import nl.gallafen.util.ImmutableList;

public interface Accessor {
    public boolean isSelectable(Object item);
    public boolean isEnabled(Object item);
    public ImmutableList toValues(Object item);
    public Object getSource();
    public Object collect(Object model, List backlog);    
}
