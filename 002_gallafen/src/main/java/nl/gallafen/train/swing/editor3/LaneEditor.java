package nl.gallafen.train.swing.editor3;

/**
 * What a lane panel hands off to when its lane is to be edited.
 */
interface LaneEditor {

	/**
	 * The lane of the panel is to be edited.
	 */
	void editLane();
}
