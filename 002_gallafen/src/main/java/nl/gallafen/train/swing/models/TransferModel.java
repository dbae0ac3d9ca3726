package nl.gallafen.train.swing.models;

/**
 * Transfer table table of the pages, with name and description columns.
 */
public final class TransferModel extends TrackElementModel {
	private static final long serialVersionUID = 1L;
}
