package nl.gallafen.train.layout.signal;

/**
 * A change to a layout element, applied by the view that shows it.
 */
public interface ElementUpdate {

	void applyTo(LayoutElement element);
}
