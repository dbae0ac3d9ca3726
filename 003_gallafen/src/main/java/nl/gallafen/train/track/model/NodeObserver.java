/*
 * Lifecycle of an observer: `onAttach` registers its listener, `onDetach` unregisters it.
 */
package nl.gallafen.train.track.model;

public interface NodeObserver {
	
	public void onAttach();
	
	public void onDetach();

}
