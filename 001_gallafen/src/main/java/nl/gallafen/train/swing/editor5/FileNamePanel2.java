/*
 * Single-row form with one text field in which the user types a file name. The base file type is
 * applied on reading: getName returns the trimmed text passed through the type's withExtension,
 * while setName stores the text as given. getName may therefore differ from the text that setName
 * set.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.io.FileType;
import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.selector.FormPanel;

public final class FileNamePanel2 extends FormPanel {

    private final FileType base;
    private final TextInputField nameField;

    public FileNamePanel2(FileType base) {
        this.base = base;
        nameField = TextInputField.create("file.name", false);
        buildLayout();
    }

    public FileType getBase() {
        return base;
    }

    private void buildLayout() {
        LayoutBuilder builder = LayoutBuilder.rowOf(getPanel());
        builder.fillWidth();
        builder.add(nameField.getLabel());
        builder.add(nameField.getInputComponent());
    }

    public void clear() {
        nameField.clear();
    }

    public String getName() {
        return base.withExtension(nameField.getText().trim());
    }

    public void setName(String name) {
        nameField.setText(name);
    }
}
