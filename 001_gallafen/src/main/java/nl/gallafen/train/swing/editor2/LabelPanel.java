/*
 * Provides a form for a text label, with a text field placed above the font style fields and an
 * acceptor that is told whether the label may be accepted. Each text edit, and each newly set
 * acceptor, reports true only when the text is non-empty. onDetach drops the acceptor, so edits
 * made after it report nothing.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.function.Acceptor;
import nl.gallafen.swing.input.ExtendedTextField;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.selector.FormPanel;

public final class LabelPanel extends FormPanel implements Editable {
    
    private final ExtendedTextField textField = new ExtendedTextField();
    private final FontStyleEditor style = new FontStyleEditor();
    private Acceptor callback;
    
    public LabelPanel(MainFrame frame){
        initialize();
    }
    
    protected void initialize(){
        textField.setLimits(4, 40);
        textField.setFlags(false, false);
        // Every text change re-evaluates acceptance, so the acceptor follows the field as the user
        // types.
        textField.addListener((f,o,n)-> notifyTextChanged());
    
        // Passing the text field makes buildPanel place it first across the full row, ahead of the
        // style fields.
        style.buildPanel(getPanel(), textField);
    }
    
    private void notifyTextChanged(){
        if(callback != null){
            String text = getText();
            // An empty string reports false and any other text reports true.
            callback.accept(!text.isEmpty());
        }
    }
    
    @Override
    public void loadState(ConfigElement element) {
    
    }
    
    @Override
    public void saveState(ConfigElement element) {
    
    }
    
    @Override
    public void onAttach() {
    
    }
    
    @Override
    public void setAcceptor(Acceptor acceptor){
        this.callback = acceptor;
        // The current state is reported immediately, so a new acceptor does not have to wait for
        // the next edit.
        notifyTextChanged();
    }
    
    @Override
    public void onDetach() {
        callback = null;
    }
    
    public FontStyleEditor getStyle(){
        return style;
    }
    
    public String getText(){
        return textField.getText();
    }
    
    public void setText(String value){
        textField.setText(value);
    }
}
