/*
 * Groups the Swing input fields for a text style and lays them out into a caller's panel. The
 * fields cover orientation, font family and size, bold and italic, horizontal and vertical
 * alignment, and colour. The constructor creates every field with its starting value, and
 * buildPanel must then be called once to place them, optionally below a text field. The getters
 * and setters convert between the fields and two font forms: the AWT Font, whose style is a bit
 * mask, and Font2, whose style is a FontStyle set. They also convert between the chooser's Color
 * and Color2, so a caller can load a value, let the user edit it and read it back.
 */
package nl.gallafen.train.swing.editor2;

import java.awt.Color;
import java.awt.Font;
import java.util.EnumSet;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.FontStyle;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.input.ExtendedTextField;
import nl.gallafen.swing.input.FontField;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.input.RadioGroup;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.core.FontDefaults;
import nl.gallafen.train.swing.editor5.OrientationSelector;
import nl.gallafen.util.Messages;

public final class FontStyleEditor {
    
    private final OrientationSelector direction;
    private final FontField fontName;
    private final IntField fontSize;
    private final BooleanField bold;
    private final BooleanField italic;
    private final RadioGroup horizontalAlign;
    private final RadioGroup verticalAlign;
    private final JColorChooser colorChooser;
    
    public FontStyleEditor(){
        this.direction = new OrientationSelector("text.direction");
        this.fontName = new FontField();
        // The size field starts at the FontDefaults.DEFAULT size, so getFont and getStyle return
        // that size until setFont or setStyle runs.
        this.fontSize = IntField.create(FontDefaults.DEFAULT.getDefaultSize());
        this.bold = BooleanField.create(false, "text.font.bold");
        this.italic = BooleanField.create(false, "text.font.italic");
        // Both groups offer three choices and preselect CENTER, so an untouched editor reports
        // CENTER for both axes.
        this.horizontalAlign = RadioGroup.create("text.align.horizontal",
            Alignment.CENTER, new Alignment[]{Alignment.LEFT, Alignment.CENTER, Alignment.RIGHT});
        this.verticalAlign = RadioGroup.create("text.align.vertical",
            Alignment.CENTER, new Alignment[]{Alignment.TOP, Alignment.CENTER, Alignment.BOTTOM});
        // The chooser starts black, so getColor returns Color.BLACK until setColor or
        // setColorValue replaces it.
        this.colorChooser = new JColorChooser(Color.BLACK);
    }
    
    public void buildPanel(JPanel panel, ExtendedTextField textField){
        // Swapping in an empty panel replaces the chooser's own sample area, so only the swatches
        // and sliders show.
        colorChooser.setPreviewPanel(new JPanel());
        
        LayoutBuilder lb = LayoutBuilder.create(panel);
        lb.newRow();
    
        // A null text field is accepted, and the layout then starts directly with the orientation
        // row.
        if(textField != null){
            lb.addFull(textField.getInputComponent());
        }
     
        lb.add(direction.getLabelComponent());
        lb.add(direction.getInputComponent());
        lb.endSection();
    
        lb.add(Messages.getString("text.font"));
        lb.add(fontName.getLabelComponent());
        lb.add(fontName.getInputComponent());
    
        lb.add(fontSize.getLabelComponent());
        lb.add(fontSize.getInputComponent());
        
        lb.add(bold.getInputComponent());
        lb.add(italic.getInputComponent());
        
        lb.add(Messages.getString("text.align"));
    
        lb.add(horizontalAlign.getLabelComponent());
        lb.addFull(horizontalAlign.getInputComponent());
    
        lb.add(verticalAlign.getLabelComponent());
        lb.addFull(verticalAlign.getInputComponent());
        lb.add(Messages.getString("text.color"));
        
        // The chooser goes last and spans the full row, below the colour heading.
        lb.addFull(colorChooser);
    }
    
    /**
     * getRGB carries alpha, so transparency survives the round trip through Color2.
     */
    public Color2 getColorValue(){
        return Color2.fromArgb(getColor().getRGB());
    }
    
    public void setColorValue(Color2 value){
        // The true flag makes Color read the top byte as alpha, so 0x80FF0000 becomes
        // half-transparent red rather than opaque red. value must be non-null.
        setColor(new Color(value.getArgb(), true));
    }
    
    public void setStyle(Font2 style){
        fontName.setValue(style.getFamily());
        fontSize.setValue(style.getSize());
        bold.setValue(style.isBold());
        italic.setValue(style.isItalic());
    }
    
    public Font2 getStyle(){
        String name = fontName.getValue();
        int size = fontSize.getValue();
        // Starting from an empty set means a font with neither box ticked comes back with no style
        // flags.
        EnumSet<FontStyle> flags = EnumSet.noneOf(FontStyle.class);
        if(bold.getValue()) flags.add(FontStyle.BOLD);
        if(italic.getValue()) flags.add(FontStyle.ITALIC);
        return Font2.of(name, size, flags);
    }
    
    public Color getColor(){
        return colorChooser.getColor();
    }
    
    public void setColor(Color c){
        colorChooser.setColor(c);
    }
    
    public void setFont(Font f){
        // Only the name, size and the bold and italic bits are copied, so getFont rebuilds a font
        // from these four values alone.
        fontName.setValue(f.getName());
        fontSize.setValue(f.getSize());
        bold.setValue(f.isBold());
        italic.setValue(f.isItalic());
    }
    
    public Font getFont(){
        String name = fontName.getValue();
        int size = fontSize.getValue();
        // Font.BOLD is 1 and Font.ITALIC is 2, so ticking both gives 3, and ticking neither gives
        // 0, which is Font.PLAIN.
        int style = 0;
        if(bold.getValue()) style |= Font.BOLD;
        if(italic.getValue()) style |= Font.ITALIC;
        return new Font(name, style, size);
    }
    
    public Direction getDirection(){
        return direction.getValue();
    }
    
    public void setDirection(Direction value){
        direction.setValue(value);
    }
    
    public Alignment getHorizontalAlign(){
        // The cast holds because the constructor fills this group only with Alignment values.
        return (Alignment) horizontalAlign.getSelectedValue();
    }
    
    public void setHorizontalAlign(Alignment value){
        horizontalAlign.setSelectedValue(value);
    }
    
    public Alignment getVerticalAlign(){
        return (Alignment) verticalAlign.getSelectedValue();
    }
    
    public void setVerticalAlign(Alignment value){
        verticalAlign.setSelectedValue(value);
    }
}
