/*
 * Routes the insert, remove and change callbacks of DocumentListener into one method. Because that
 * is its only abstract method, the interface can be written as a lambda.
 */
package nl.gallafen.swing.mouse;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public interface DocumentChangeListener extends DocumentListener {

    public void onDocumentChange(DocumentEvent event);

    @Override
    public default void changedUpdate(final DocumentEvent event) {
        onDocumentChange(event);
    }

    @Override
    public default void insertUpdate(final DocumentEvent event) {
        onDocumentChange(event);
    }

    @Override
    public default void removeUpdate(final DocumentEvent event) {
        onDocumentChange(event);
    }
}
