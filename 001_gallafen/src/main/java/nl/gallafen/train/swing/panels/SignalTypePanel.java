/*
 * Fixed-width icon column for the signal on the facing side of a route view's owning turnout. The
 * side picks the left or right signal system and signal, and the signal's function set and variant
 * select a SignalType for the icon and tooltip. With no owner, no prev or next side, or no signal,
 * the default system's type for SymbolKind.CAR is shown. The icon is set on the label once in the
 * constructor; later calls only change its state.
 */
package nl.gallafen.train.swing.panels;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalSystem;
import nl.gallafen.train.model.SignalType;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.editor5.RouteView;
import nl.gallafen.train.swing.editor5.SelectionHolder;
import nl.gallafen.train.swing.icons.SignalPartIcon;
import nl.gallafen.util.Messages;

public final class SignalTypePanel extends AbstractColumn {

	private final SignalPartIcon	signalIcon;

	public SignalTypePanel( final boolean visible ) {
		super( Messages.getString( "signal.type.road" ), visible ); //$NON-NLS-1$
		signalIcon = new SignalPartIcon();
		// Empty text, so only the icon is drawn.
		label.setText( "" ); //$NON-NLS-1$
		label.setIcon( signalIcon );
		label.setHorizontalAlignment( SwingConstants.CENTER );
	}

	public JComponent updateSignal( final RouteView routeView ) {
		// These defaults stay when the owner is null or its side is neither prev nor next.
		SignalSystem system = SignalSystem.getDefault();
		Signal signal = null;
		final Turnout source = routeView.getOwner();
		if ( source != null ) {
			final Direction side = source.getSide();
			// Prev selects the left system and part, next selects the right ones.
			if ( side.isPrev() ) {
				system = source.getLeftSystem();
				signal = source.getLeftPart().getSignal();
			} else if ( side.isNext() ) {
				system = source.getRightSystem();
				signal = source.getRightPart().getSignal();
			}
		}
		SymbolKind functions;
		SignalType type;
		if ( signal != null ) {
			functions = signal.getFunctionSet();
			type = system.typeFor( functions, signal.getVariant() );
		} else {
			// Without a signal, the lookup uses CAR and no variant, but the system may still come
			// from the turnout's side.
			functions = SymbolKind.CAR;
			type = system.typeFor( functions );
		}
		signalIcon.setType( type );
		signalIcon.setFunctionSet( functions );
		label.setToolTipText( type.getDescription() );
		return label;
	}

	@Override
	public String getTitle() {
		// An empty title keeps the header blank for this icon column.
		return ""; //$NON-NLS-1$
	}

	@Override
	public boolean isResizable() {
		return false;
	}

	@Override
	public int getMinWidth() {
		// Minimum, maximum and width are equal and resizing is off, so the column stays 21 plus
		// the icon-text gap wide, for example 25 with a gap of 4.
		return getWidth();
	}

	@Override
	public int getMaxWidth() {
		return getWidth();
	}

	@Override
	public int getWidth() {
		return 21 + label.getIconTextGap();
	}

	@Override
	public int getPreferredHeight() {
		return signalIcon.getIconHeight() + 2;
	}

	@Override
	public JComponent createComponent( final SelectionHolder selection ) {
		// The selection is cast to RouteView, so this column works only with route view
		// selections.
		return updateSignal( (RouteView) selection );
	}
}
