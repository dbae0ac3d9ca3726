/*
 * Plain enum of three result values, with no fields or methods.
 */
package nl.gallafen.train.control;

public enum ResultCode {
	FAILED, SUCCEEDED, NOTIFIED;
}
