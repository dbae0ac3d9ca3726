/*
 * MouseKeyFocusAdapter subclass that adds nothing and overrides nothing.
 */
package nl.gallafen.train.swing.dispatch;

public class SimpleView extends MouseKeyFocusAdapter {}
