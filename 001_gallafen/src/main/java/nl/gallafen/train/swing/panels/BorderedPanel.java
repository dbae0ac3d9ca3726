package nl.gallafen.train.swing.panels;

import javax.swing.border.Border;

/**
 * A label column whose label is drawn with the given border instead of the default one.
 */
public abstract class BorderedPanel extends ItemLabelPanel {

	protected BorderedPanel( final String key, final Border border, final boolean visible ) {
		super( key, visible );
		label.setBorder( border );
	}
}
