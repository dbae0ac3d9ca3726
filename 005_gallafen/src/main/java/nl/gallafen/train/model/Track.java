/*
 * Two program tracks, with codes 0 and 1 and a label resolved through Messages. Code mapping is
 * done by relative itself rather than by a CodeLookup.
 */
package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Coded;
import nl.gallafen.util.Messages;

/**
 * Program tracks: the service mode track and the main track.
 *
 * @see Register
 */
public enum Track implements Coded {

	SERVICE(0), MAIN(1);

	public static Track fromCode(int code){
		return SERVICE.relative(code);
	}

	private final int	code;
	private final String label;

	Track(int code){
		this.code=code;
		// Locale.ROOT keeps the key, such as "program.track.service", from changing under locales
		// with special lowercase rules.
		this.label=Messages.get("program.track."+name().toLowerCase(Locale.ROOT));
	}

	@Override
	public int getCode(){
		return this.code;
	}

	public String getLabel(){
		return this.label;
	}

	@Override
	public String toString(){
		return this.label;
	}

	public boolean isService(){
		return this==SERVICE;
	}

	public boolean isMain(){
		return this==MAIN;
	}

	public Track relative(int code){
		// Any code other than 0 yields MAIN, so fromCode(5) returns MAIN and negative codes do
		// too.
		return this.code==code?this:code==0?SERVICE:MAIN;
	}

	@Override
	public Coded byCode(int code){
		return relative(code);
	}
}
