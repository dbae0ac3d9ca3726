/*
 * Lets forms, tabs and labels nest by exposing the Swing component that shows them.
 */
package nl.gallafen.swing.form;

import javax.swing.JComponent;

public interface ComponentProvider
{
   JComponent getComponent();
}
