package nl.gallafen.swing.editor;

/**
 * No-op listener whose onValueChanged drops the from and to values and calls onChanged, for
 * callers that only need to know something changed.
 */
public class EditorListenerAdapter implements EditorListener
{
    @Override
    public void onFocusGained(Editor editor)
    {}
    
    @Override
    public void onFocusLost(Editor editor)
    {}
    
    @Override
    public void onValueChanged(Editor editor, Object from, Object to)
    {
        onChanged(editor);
    }
    
    public void onChanged(Editor editor)
    {}
}
