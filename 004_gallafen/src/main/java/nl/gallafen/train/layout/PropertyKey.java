/*
 * The three String-typed keys each PropertyObject starts with. Only NAME reports read-only, the
 * case in which setValue calls releaseName; none is visible.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Property;

enum PropertyKey implements Property {
    NAME, DESCRIPTION, COMMENT;
    
    public boolean isReadOnly() {
      return this == NAME;
    }

    public boolean isVisible() {
      return false;
    }

    public Class getType() {
      return String.class;
    }
    
    public Class getValueType() {
      return getType();
    }
}
