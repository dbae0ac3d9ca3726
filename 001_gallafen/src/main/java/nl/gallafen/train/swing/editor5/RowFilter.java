/*
 * Raw Comparator that can also say whether a property kind matches and whether it is active.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

import nl.gallafen.train.model.PropertyKind;

public interface RowFilter extends Comparator {

    public boolean matches(PropertyKind type);

    public boolean isActive();
}
