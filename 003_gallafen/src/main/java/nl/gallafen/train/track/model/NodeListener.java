/*
 * Callback that observers use to report a node as removed or added.
 */
package nl.gallafen.train.track.model;

public interface NodeListener {
	
	public void onRemoved(Node node);
	
	public void onAdded(Node node);
	
}
