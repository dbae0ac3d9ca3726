/*
 * Single-method callback that supplies a piece of text on demand.
 */
package nl.gallafen.app;

@FunctionalInterface
public interface TextSupplier {

	String getText();
}
