package nl.gallafen.train.handlers;

/**
 * Binds one listener to elements; subclasses know how their element type takes and drops it.
 */
public abstract class AbstractBinder {

  private final Object listener;

  protected AbstractBinder(final Object listener) {
    this.listener = listener;
  }

  public abstract void attach(Object element, Object listener);

  public abstract void detach(Object element, Object listener);

  /**
   * Adds the listener given at construction to the element.
   */
  public final void bind(final Object element) {
    attach(element, listener);
  }

  public final void unbind(final Object element) {
    detach(element, listener);
  }
}
