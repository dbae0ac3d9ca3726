/*
 * Switchable icon that turns a serial PortType into a one-letter text icon with its own colour. A
 * single TextIcon is reused: portIcon rewrites its text and colour and then returns that same
 * object.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.serial.PortType;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.SwitchableIcon;
import nl.gallafen.swing.icon.TextIcon;

/**
 * Serial port type indicator icon.
 */
public class PortTypeIcon extends SwitchableIcon {

    private static final Color runningColor;
    private static final Color faultColor;
    
    static {
        runningColor = new Color( 0x21, 0x3f, 0x7f );
        faultColor = new Color( 0xba, 0x13, 0x19 );
    }
    
    /**
     * This helper is shared by every portIcon call. Each call therefore also changes the icon that
     * earlier calls returned.
     */
    private final TextIcon iconHelper;

    public PortTypeIcon( IconSize size ) {
        super( size, PortType.class );
        iconHelper = new TextIcon( size );
    }

    public Icon portIcon( PortType info ) {
        // A null value shows a grey dash rather than failing in the switch.
        if ( info == null ) {
            iconHelper.setText( "-" );
            iconHelper.setColor( Color.GRAY );
        } else {
            switch ( info ) {
                case RS232:
                    iconHelper.setText( "C" );
                    iconHelper.setColor( runningColor );
                    break;
                case FTDI:
                    iconHelper.setText( "D" );
                    iconHelper.setColor( faultColor );
                    break;
                // Unlisted port types show a question mark, with the colour set to null.
                default:
                    iconHelper.setText( "?" );
                    iconHelper.setColor( null );
            }
        }
        return iconHelper;
    }

    @Override
    protected Icon resolveIcon( Object value ) {
        return portIcon( (PortType) value );
    }

}
