package nl.gallafen.train.swing.models;

/**
 * Transfer table table of the pages, with name and description columns, kept as the signal table
 * is.
 */
public final class TransferModel extends SignalModel {
	private static final long serialVersionUID = 1L;
}
