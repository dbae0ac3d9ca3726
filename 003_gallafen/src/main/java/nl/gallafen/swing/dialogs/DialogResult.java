/*
 * Outcome of showing a file dialog; only APPROVE counts as approved.
 */
package nl.gallafen.swing.dialogs;

public enum DialogResult {
	APPROVE, CANCEL, ERROR;

	public boolean isApproved() {
		return this == APPROVE;
	}
}
