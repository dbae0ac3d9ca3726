/*
 * Outcomes of an operation. VALID and VALID_NR both count as valid, and only VALID_NR carries a
 * number.
 */
package nl.gallafen.train.model;

public enum Result {

	UNKNOWN,
	VALID,
	VALID_NR,
	CANCEL,
	TIMEOUT,
	ERROR;

	public boolean isValid(){
		return this==VALID||this==VALID_NR;
	}

	public boolean isValidWithNumber(){
		return this==VALID_NR;
	}

	public boolean isCancelled(){
		return this==CANCEL;
	}

	public boolean isTimedOut(){
		return this==TIMEOUT;
	}

	public boolean isError(){
		return this==ERROR;
	}
}
