/*
 * Shows a LabelMode as an icon with the mode's label as tooltip, and leaves the text to the
 * superclass's setLabelText. NONE and OPERATOR use a shared text icon set to "-" or "+", while
 * modes without a case get "?". The four other listed modes each have their own icon. Any value
 * that is not a LabelMode has its icon cleared.
 */
package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.train.model.LabelMode;
import nl.gallafen.train.swing.icon.FlagTypeIcon;
import nl.gallafen.train.swing.icon.PowerIcon;
import nl.gallafen.train.swing.icon.SignalLampIcon;
import nl.gallafen.train.swing.icon.TimeIcon;

/**
 * '''Mode renderer.'''
 */
public final class ModeLabelRenderer extends LabelRenderer {

    /**
     * One text icon is shared by the NONE, OPERATOR and fallback cases, and its text is rewritten
     * on each of those renders.
     */
    private final TextIcon textIcon = new TextIcon(IconSize.NORMAL);

    private final TimeIcon timeIcon = new TimeIcon();

    private final SignalLampIcon feedbackIcon = new SignalLampIcon();

    private final PowerIcon blockIcon = new PowerIcon();
    
    private final FlagTypeIcon laneIcon = new FlagTypeIcon();

    
    /**
     * The flag goes to LabelRenderer and governs whether setLabelText shows text next to the icon.
     */
    public ModeLabelRenderer(boolean showText) {
        super(showText);
    }


    @Override
    public Class getValueClass() {
        return LabelMode.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle column) {

        if (value instanceof LabelMode) {
        
            LabelMode mode = (LabelMode) value;
            switch(mode) {
                
                case NONE:
                    textIcon.setText("-");
                    label.setIcon(textIcon);
                    break;
                    
                case OPERATOR:
                    textIcon.setText("+");
                    label.setIcon(textIcon);
                    break;
                    
                case TIME:
                    label.setIcon(timeIcon);
                    break;
                    
                case FEEDBACK:
                    label.setIcon(feedbackIcon);
                    break;
                    
                case BLOCK_STATE:
                    label.setIcon(blockIcon);
                    break;
                    
                case LANE_STATE:
                    label.setIcon(laneIcon);
                    break;
                    
                // Modes without their own case are marked with "?".
                default:
                    textIcon.setText("?");
                    label.setIcon(textIcon);
                    break;
            }
            // The tooltip carries the mode's label, so it is available even when text is hidden.
            label.setToolTipText(mode.getLabel());
            
        } else {
            // Values that are not a mode get no icon.
            label.setIcon(null);
        }
        
        // Runs for every value, so text handling stays in one place in the superclass.
        setLabelText(label, value);
    }
}
