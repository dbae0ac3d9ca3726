/*
 * Contract shared by all value editors: the component to show, a value that can be read, set or
 * reset, enabled and visible state, listeners and a preferred height.
 */
package nl.gallafen.swing.editor;

import javax.swing.JComponent;

import nl.gallafen.swing.form.ComponentProvider;

public interface Editor extends ComponentProvider
{
    JComponent getInnerComponent();
    
    void reset();
    
    Object getValue();
    void setValue(Object value);

    boolean isEnabled();
    void setEnabled(boolean enabled);

    boolean isVisible();
    void setVisible(boolean visible);

    void addListener(EditorListener listener);
    void removeListener(EditorListener listener);
    
    int getPreferredHeight();
}
