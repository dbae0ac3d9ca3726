/*
 * Callbacks an editor sends for value changes and focus gain and loss.
 */
package nl.gallafen.swing.editor;

public interface EditorListener
{
    void onValueChanged(Editor editor, Object from, Object to);
    void onFocusGained(Editor editor);
    void onFocusLost(Editor editor);
}
