package nl.gallafen.train.model;

/**
 * DCC function choice: all functions, none, or one of the functions D1 to D13.
 */
public enum DccFunction {

	ALL,
	OFF,
	D1,
	D2,
	D3,
	D4,
	D5,
	D6,
	D7,
	D8,
	D9,
	D10,
	D11,
	D12,
	D13;
}
