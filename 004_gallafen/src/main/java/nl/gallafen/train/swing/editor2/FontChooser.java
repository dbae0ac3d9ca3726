/*
 * Builds and reads a text-style form: direction, font name and size, bold and italic, horizontal
 * and vertical alignment, and a color. buildUi lays all the controls out in a given panel, with an
 * optional text area across the top. The getters read the controls back into a Font, a Color, a
 * TextDirection and two TextAlignments, and the setters write them, so callers can round-trip a
 * style through the form.
 */
package nl.gallafen.train.swing.editor2;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.choice.FontNameChooser;
import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.swing.choice.RadioGroup;
import nl.gallafen.swing.choice.TextArea;
import nl.gallafen.textstyle.TextAlignment;
import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.swing.editor3.HorizontalPanel;
import nl.gallafen.train.swing.render.board.Fonts;
import nl.gallafen.train.swing.settings.CheckBoxSetting;

public class FontChooser {

    private final HorizontalPanel textDirection = new HorizontalPanel("text.direction");
    private final FontNameChooser fontName = new FontNameChooser();
    /**
     * The size chooser starts at the size of the shared default font.
     */
    private final FontSizeChooser fontSize = FontSizeChooser.ofSize(Fonts.DEFAULT_FONT.getSize());
    private final CheckBoxSetting bold = CheckBoxSetting.createWithText(false,
            "text.font.bold");
    private final CheckBoxSetting italic = CheckBoxSetting.createWithText(
            false, "text.font.italic");
    /**
     * Both alignment groups start at CENTER and offer three choices each, one per axis.
     */
    private final RadioGroup horizontalAlign = RadioGroup.create(
            "text.align.horizontal", TextAlignment.CENTER, new TextAlignment[]{
                    TextAlignment.LEFT, TextAlignment.CENTER, TextAlignment.RIGHT});
    private final RadioGroup verticalAlign = RadioGroup.create(
            "text.align.vertical", TextAlignment.CENTER, new TextAlignment[]{
                    TextAlignment.TOP, TextAlignment.CENTER, TextAlignment.BOTTOM});
    /**
     * Starts at black until setColor is called.
     */
    private final JColorChooser colorChooser = new JColorChooser(Color.BLACK);

    public FontChooser() {
    }

    /**
     * Expects to run once per panel, since every call appends all the controls again to the given
     * panel.
     */
    public void buildUi(JPanel panel, TextArea textField) {
        // Replaces the color chooser's preview area with an empty panel.
        colorChooser.setPreviewPanel(new JPanel());
        // Eleven columns: label, gap, growing field, wider gap, label, gap, then three pairs of
        // field and gap, so a span of 11 covers the full width.
        FormLayout layout = new FormLayout("right:default, 4dlu, default:grow, 8dlu,"
                + " right:default, 4dlu, default, 4dlu, default, 4dlu, default", "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
        builder.setDefaultDialogBorder();
        // A null text area leaves out the top row; the form then starts with the direction.
        if (textField != null) {
            builder.append(textField.getComponent(), 11);
        }
        builder.append(this.textDirection.getLabel());
        builder.append(this.textDirection.getComponent());
        builder.nextLine();
        builder.appendSeparator(Messages.get("text.font"));
        builder.append(this.fontName.getLabel());
        builder.append(this.fontName.getComponent());
        builder.append(this.fontSize.getLabel());
        builder.append(this.fontSize.getComponent());
        // The font row holds name, size, bold and italic side by side across the eleven columns.
        builder.append(this.bold.getComponent());
        builder.append(this.italic.getComponent());
        builder.appendSeparator(Messages.get("text.align"));
        builder.append(this.horizontalAlign.getLabel());
        // The label takes the first column and the radio group spans the remaining 9 of the 11.
        builder.append(this.horizontalAlign.getComponent(), 9);
        builder.append(this.verticalAlign.getLabel());
        builder.append(this.verticalAlign.getComponent(), 9);
        builder.appendSeparator(Messages.get("text.color"));
        // The color chooser spans all 11 columns on its own row.
        builder.append(this.colorChooser, 11);
    }

    public Color getColor() {
        return this.colorChooser.getColor();
    }

    public void setColor(Color color) {
        this.colorChooser.setColor(color);
    }

    /**
     * The font must not be null; its color is not part of a Font, so setColor is needed
     * separately.
     */
    public void setFont(Font font) {
        this.fontName.setValue(font.getName());
        this.fontSize.setValue(font.getSize());
        this.bold.setChecked(font.isBold());
        this.italic.setChecked(font.isItalic());
    }

    public Font getFont() {
        // Cast because the name chooser returns a plain value; the size comes back as an int.
        String name = (String) this.fontName.getValue();
        int size = this.fontSize.getValue();
        // Style bits combine by OR: bold and italic gives PLAIN | BOLD | ITALIC, that is 0 | 1 | 2
        // = 3, and neither leaves PLAIN.
        int style = Font.PLAIN;
        if (this.bold.isChecked()) {
            style |= Font.BOLD;
        }
        if (this.italic.isChecked()) {
            style |= Font.ITALIC;
        }
        return new Font(name, style, size);
    }

    public TextDirection getDirection() {
        return (TextDirection) textDirection.getValue();
    }

    public void setDirection(TextDirection textDirection) {
        this.textDirection.setValue(textDirection);
    }

    public TextAlignment getHorizontalAlign() {
        // The cast holds because the group was built only from TextAlignment values.
        return (TextAlignment) this.horizontalAlign.getValue();
    }

    public TextAlignment getVerticalAlign() {
        return (TextAlignment) this.verticalAlign.getValue();
    }

    public void setHorizontalAlign(TextAlignment alignment) {
        this.horizontalAlign.setValue(alignment);
    }

    public void setVerticalAlign(TextAlignment alignment) {
        this.verticalAlign.setValue(alignment);
    }

}
