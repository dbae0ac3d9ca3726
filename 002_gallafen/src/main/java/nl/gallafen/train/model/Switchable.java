/*
 * Controller that can also be switched. It holds lists of indications, routes and alternatives,
 * each readable with or without state and settable as a whole or by flag, plus a row and column
 * position and a lookup of signals by name.
 */
package nl.gallafen.train.model;

import nl.gallafen.sound.SoundDevice;
import nl.gallafen.util.ImmutableList;

public interface Switchable extends Controller { 
	ImmutableList getIndication(final boolean showState) ; 
	void setIndication(final boolean state) ; 
	void setIndications(final ImmutableList indications) ; 
	ImmutableList getRoute(final boolean showState) ; 
	void setRoute(final boolean state) ; 
	void setRoutes(final ImmutableList routes) ; 
	SoundDevice findSignal(final String signalName);
	ImmutableList getAlternative(final boolean showState) ; 
	void setAlternative(final boolean state) ; 
	void setAlternatives(final ImmutableList alternatives) ; 
	void setPosition(final int row, final int column) ; 
}
