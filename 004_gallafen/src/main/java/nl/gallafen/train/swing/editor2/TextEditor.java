/*
 * Edits a piece of text with its style: a four-row, forty-column text area sits at the top of the
 * form that the FontChooser builds into this panel. Callers reach the style controls through
 * getFontPanel; load, unload and the state methods do nothing.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.choice.TextArea;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.train.swing.TrainController;

public class TextEditor extends FormPanel implements Editor {

    private final TextArea textField = new TextArea();
    private final FontChooser fontPanel = new FontChooser();

    public TextEditor(TrainController trainController) {
        buildUi();
    }

    protected void buildUi() {
        // Four rows by forty columns, with both scroll bars turned off.
        textField.setDimensions(4, 40);
        textField.setScrollBars(false, false);
        // Passing the text area makes FontChooser put it across all eleven columns above the style
        // controls.
        fontPanel.buildUi(panel, textField);
    }

    public FontChooser getFontPanel() {
        return fontPanel;
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }

    @Override
    public void restoreState(ConfigElement attrs) {
    }

    @Override
    public void saveState(ConfigElement attrs) {
    }

}
