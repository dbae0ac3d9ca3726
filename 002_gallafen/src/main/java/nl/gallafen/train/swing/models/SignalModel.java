package nl.gallafen.train.swing.models;

/**
 * Signal table of the pages, with name and description columns.
 */
public final class SignalModel extends TrackElementModel {
	private static final long serialVersionUID = 1L;
}
