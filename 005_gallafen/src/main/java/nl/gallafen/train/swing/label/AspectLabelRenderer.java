/*
 * Turns an OutputValue into label text of the form "n = detail", where n is the stored value plus
 * one. How the detail is built depends on three settings. With aspectCount of 2 or more, the value
 * is split into groups of aspectCount, and the group's Position in the aspect table gives an
 * optional name plus a colour state or an aspect number. Otherwise the aspect table supplies an
 * address directly, indexed by the half index in binary mode. The table is mutable state: the
 * constructor and reset() clear it, setAspectTable installs it, and lookups against a cleared
 * table yield 0 or Position.EMPTY.
 */
package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.PositionChain;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.Position;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.train.swing.source.DisplaySource;

public final class AspectLabelRenderer extends AbstractRenderer {
 
    
    /**
     * Text shown for a null value and for the OutputValue.UNSET constant.
     */
    private static final String EMPTY_VALUE = "-";


    /**
     * Supplies the Grouping used to format addresses; when null, rendering falls back to
     * Grouping.getNormal().
     */
    private DisplaySource source;

    private boolean showAspectName;

    private boolean binaryMode;

    /**
     * Values of 2 or more select grouped rendering, 2 itself adds colour states, and 0 or 1 select
     * address rendering.
     */
    private int aspectCount;

    /**
     * Null until setAspectTable is called and again after reset(); every lookup checks for null
     * first.
     */
    private PositionChain aspectTable;

    
    public AspectLabelRenderer(DisplaySource source) {
        this.source = source;
        // Starts with no aspect table, so lookups give 0 or Position.EMPTY until one is set.
        reset();
    }
    
    @Override
    public Class getValueClass() {
        return OutputValue.class;
    }
    
    //== Config ==
    
    /**
     * Returns the display source.
     *
     * @return the source.
     */
    public DisplaySource getSource() {
        return source;
    }

    public void setSource(final DisplaySource source) {
        this.source = source;
    }
    
    
    public boolean isShowAspectName() {
        return showAspectName;
    }

    public void setShowAspectName(final boolean showAspectName) {
        this.showAspectName = showAspectName;
    }

    public boolean isBinaryMode() {
        return binaryMode;
    }
    
    public void setBinaryMode(final boolean binaryMode) {
        this.binaryMode = binaryMode;
    }

    public int getAspectCount() {
        return aspectCount;
    }

    public void setAspectCount(final int aspectCount) {
        this.aspectCount = aspectCount;
    }


    //== Main ==
    
    public int getStateCount() {
        // Delegates to the table's countWeight, or gives 0 while no table is installed.
        return (aspectTable != null) ? aspectTable.countWeight() : 0;
    }

    public void reset() {
        aspectTable = null;
    }
    
    public void setAspectTable(final PositionChain aspectTable) {
        this.aspectTable = aspectTable;
    }

    
    private int lookupValue(int offset) {
        // Resolves an output offset to an address through the table's sumAt, or 0 without a table.
        return (aspectTable != null) ? aspectTable.sumAt(offset) : 0;
    }

    
    private Position lookupAspect(int offset) {
        if (aspectTable == null) {
            return Position.EMPTY;
        }
        return aspectTable.pointAtOffset(offset);
    }


    //== Super methods ==
    
    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle column) {

        // UNSET is matched by identity, so only that exact constant is shown as empty.
        if ((value == null) || (value == OutputValue.UNSET)) {
            setPlainText(EMPTY_VALUE, label);
            
        } else if (value instanceof OutputValue) {
            
            final OutputValue output = (OutputValue) value;
            final Grouping group = (source != null) ? source.getGrouping() : Grouping.getNormal();
            final int number = output.getValue();
            final StringBuilder sb = new StringBuilder();
            
            // Shown one-based: a stored value of 0 appears as "1 = ".
            sb.append(number + 1);
            sb.append(" = ");
            
            
            // Example with aspectCount 3 and value 7: the text starts "8 = ", the index is 7/3 =
            // 2, a valid position adds "A3 : " when names are shown, and the result ends with
            // "Aspect 1" since 7%3 = 1.
            if (aspectCount >= 2) {
                
                // Several outputs per aspect
                final int index = number / aspectCount;
                final Position position = lookupAspect(index);

                if (showAspectName) {
                    // A valid position is named by its one-based group index; otherwise the
                    // position's raw value is formatted as an address.
                    if (position.isValid()) {
                        sb.append('A');
                        sb.append(index + 1);
                    } else {
                        group.appendAddress(sb, position.getValue());
                    }
                    sb.append(" : ");
                }

                if (aspectCount == 2) {
                    AccessoryColor state;
                    state = position.getState();

                    // A position whose state covers both colours defers to the colour carried by
                    // the output itself.
                    if (state.isBoth()) {
                        state = output.getColor();
                    }
                    sb.append(group.getStyle().format(state));

                } else {
                    sb.append("Aspect ");
                    // The remainder gives the output's place within its group, counted from zero.
                    sb.append(number % aspectCount);
                }
                
            } else {
                if (binaryMode) {
                    // Two outputs share one table slot via the half index, and the colour picks
                    // the suffix: green gives '0', anything else gives '1'.
                    group.appendAddress(sb, lookupValue(output.getHalfIndex()));
                    sb.append(output.getColor().isGreen() ? " '0'" : " '1'");
                } else {
                    group.appendAddress(sb, lookupValue(number));
                }
            }

            label.setText(sb.toString());
            
        } else {
            // Values that are neither null nor an OutputValue are shown as their plain text.
            setPlainText(value, label);
        }
    }
    
}
