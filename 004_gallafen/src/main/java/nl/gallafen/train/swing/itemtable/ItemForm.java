/*
 * JGoodies Forms panel holding a name pattern, a description pattern, an optional type choice, a
 * numeric range and a check box. Listeners on the two range fields keep start at or below end.
 * expandPattern turns each pattern into one text per number of the range. ItemEditor subclasses
 * fill the form from a template item, and ItemTablePanel.generateItems reads it back.
 */
package nl.gallafen.train.swing.itemtable;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.swing.choice.TextChoice;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.train.swing.settings.CheckBoxSetting;

public final class ItemForm extends FormPanel {
    /**
     * Marks where the number goes in name and description patterns; the range separator shows it
     * to the user.
     */
    public static final char SEPARATOR_CHAR = '#';

    private final TextChoice nameField = TextChoice.create("item.name", false, 40);
    private final TextChoice descriptionField = TextChoice.create("item.description", false, 40);
    private final ComboBase extraField;
    private final FontSizeChooser startField = FontSizeChooser.create("item.range.start", 0, 9999, 1, 1);
    private final FontSizeChooser endField = FontSizeChooser.create("item.range.end", 0, 9999, 1, 1);
    private final CheckBoxSetting correctField = CheckBoxSetting.createWithText(true, "item.correct");

    public ItemForm(String selection, ComboBase extraField) {
        this.extraField = extraField;
        buildLayout(selection);
    }

    private void buildLayout(String selection) {

        // Nine columns: label, gap, field, wider gap, label, gap, field, gap, and a last column
        // that grows.
        String columnSpec = "right:default, 4dlu, default, 8dlu, right:default, 4dlu, default, 4dlu, default:grow";

        // An empty row spec lets the builder append rows as components are added.
        String rowSpec = "";
        FormLayout layout = new FormLayout(columnSpec, rowSpec);
        // Columns 1 and 5 (labels) share one width and columns 3 and 7 (fields) share another, so
        // the start and end pairs line up.
        int[][] groups = new int[][] {
            { 1, 5 },
            { 3, 7 },
        };
        layout.setColumnGroups(groups);

        DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
        builder.setDefaultDialogBorder();
        builder.appendSeparator(selection);

        builder.append(nameField.getLabel2());
        // A span of 7 runs the field from column 3 to the last column, 9.
        builder.append(nameField.getComponent(), 7);

        builder.append(descriptionField.getLabel2());
        builder.append(descriptionField.getComponent(), 7);

        if (extraField != null) {
            builder.append(extraField.getLabel2());
            // A span of 5 ends the type choice at column 7, where the range end field ends.
            builder.append(extraField.getComponent(), 5);
        }

        builder.nextLine();
        builder.appendSeparator(Messages.get("item.range") + " (" + SEPARATOR_CHAR + ")");
        builder.append(startField.getLabel2());
        builder.append(startField.getComponent());
        builder.append(endField.getLabel2());
        builder.append(endField.getComponent());

        builder.append(correctField.getComponent());

        // Each range field's listener corrects the other field: a new start may raise the end, and
        // a new end may lower the start.
        startField.addListener(new StartRangeListener(this));
        endField.addListener(new EndRangeListener(this));
    }

    /**
     * Example: start set to 12 while end is 5 sets end to 12; start 3 with end 5 leaves both
     * unchanged.
     */
    void adjustEnd() {
        int start = getStartValue();
        if (start > this.getEndValue()) {
            endField.setValue(start);
        }
    }

    /**
     * Example: end set to 4 while start is 10 sets start to 4, so after either edit start does not
     * exceed end.
     */
    void adjustStart() {
        int start = getStartValue();
        int end = getEndValue();
        if (start > end) {
            startField.setValue(end);
        }
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public void setDescription(String description) {
        descriptionField.setText(description);
    }

    public void setExtra(Object value) {
        if (extraField != null) {
            extraField.setValue(value);
        }
    }

    public String getName() {
        return nameField.getText();
    }

    public String getDescription() {
        return descriptionField.getText();
    }

    public Object getExtra() {
        // A form built without a type choice has no extra value, so this returns null.
        return extraField != null ? extraField.getValue() : null;
    }

    public boolean isCorrect() {
        return correctField.isChecked();
    }

    public int getStartValue() {
        return startField.getValue();
    }

    public int getEndValue() {
        return endField.getValue();
    }

    /**
     * Replaces each '#' in the pattern by the index; a doubled '##' stands for a single '#'.
     */
    public static String expandPattern(String s, int index) {

        int len = s.length();
        int offset = 0;
        int ch = s.indexOf(SEPARATOR_CHAR, offset);

        if (ch < 0) {
            return s;
        }

        StringBuilder sb = new StringBuilder();
        do {
            sb.append(s.substring(offset, ch));

            offset = ch + 1;

            // For a doubled '#', the first is dropped and the search resumes past the second. The
            // second '#' is then copied as text with the next chunk, and no number is added.
            if (ch + 1 < len && s.charAt(ch + 1) == SEPARATOR_CHAR) {
                // tekens verdubbelen als ze onderdeel zijn van de tekst
                ch = s.indexOf(SEPARATOR_CHAR, offset + 1);
            } else {
                sb.append(index);
                ch = s.indexOf(SEPARATOR_CHAR, offset);
            }
        }
        while (ch >= 0);

        // Appends the text after the last handled '#', which may be empty.
        sb.append(s.substring(offset));
        return sb.toString();
    }
}
