/*
 * Maps four programming actions to the codes 0 to 3 through a shared CodeLookup. fromCode passes
 * WRITE_BYTE as the fallback for a code with no match, while relative falls back to the receiver.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Coded;

public enum ActionType implements Coded {

	WRITE_BYTE(0),
	WRITE_BIT (1),
	READ_BYTE (2),
	READ_BLOCK(3);

	private static final CodeLookup registry=CodeLookup.of(values());

	public static ActionType fromCode(int code){
		return (ActionType)registry.get(code, WRITE_BYTE);
	}

	private final int code;

	private ActionType(int code){
		this.code=code;
	}

	@Override
	public int getCode(){
		return this.code;
	}

	/**
	 * Only the two read kinds answer true, so a bit write counts as a write.
	 */
	public boolean isRead(){
		return this==READ_BYTE||this==READ_BLOCK;
	}

	public ActionType relative(int code){
		return (ActionType)registry.get(code, this);
	}

	@Override
	public Coded byCode(int code){
		return relative(code);
	}
}
