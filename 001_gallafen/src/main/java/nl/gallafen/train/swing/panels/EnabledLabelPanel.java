/*
 * Base for label columns whose text comes from the selected element. createComponent lets a
 * subclass fill the label through updateElement, or sets no text when nothing is selected. If an
 * Enabler was given, it then enables or disables the label. The one shared label is returned as
 * the component.
 */
package nl.gallafen.train.swing.panels;

import javax.swing.JComponent;

import nl.gallafen.train.model.Element2;
import nl.gallafen.train.swing.editor5.SelectionHolder;
import nl.gallafen.util.Messages;

public abstract class EnabledLabelPanel extends AbstractColumn {

	private final Enabler enabler;

	public EnabledLabelPanel( final String key, final boolean visible ) {
		// Alignment 0 is SwingConstants.CENTER.
		this( key, 0, visible );
	}

	public EnabledLabelPanel( final String key, final int alignment, final boolean visible ) {
		// With no enabler, the label's enabled state is never changed.
		this( key, alignment, visible, null );
	}

	public EnabledLabelPanel( final String key, final int alignment, final boolean visible, final Enabler enabler ) {
		super( Messages.getString( key ), visible );
		this.enabler = enabler;
		label.setHorizontalAlignment( alignment );
	}

	@Override
	public final JComponent createComponent( final SelectionHolder selection ) {
		final Element2 element = selection.getItem();
		if ( element != null ) updateElement( element );
		else setText( (String) null );
		// The enabler is also asked when the element is null.
		if ( enabler != null ) label.setEnabled( enabler.isEnabled( element ) );
		return label;
	}

	protected abstract void updateElement( Element2 element );
}
