package nl.gallafen.train.model;

public interface Typed {

  public ElementType getType();

  public Class<?> getTypeClass();
  
  /**
   * Items are visible unless an implementation overrides this.
   */
  public default boolean isHidden() {
    return false;
  }
}
