/*
 * Maps numeric station codes to station kinds with display labels, and falls back to UNKNOWN for
 * any code not listed.
 */
package nl.gallafen.train.can;

public enum StationType {
				UNKNOWN(-1, ""),
				GFP(0, "GFP"),
				GB(0x10, "GB"),
				ADAPTER6021(0x20, "Adapter 6021"),
				MS2(0x30, "Mobile Station 2"),
				CS2_GUI(0xFFFF, "CS2-GUI");
				/**
				 * values() returns a new array on each call, so it is cached here; fromCode scans
				 * it in declaration order.
				 */
				private static final StationType[] VALUES = values();
				public static StationType fromCode(int code) {
						for(final StationType type : VALUES) {
								if(type.getCode() == code) {
										return type;
								}
						}
						return UNKNOWN;
				}
				
				private final int code;
				private final String label;
				
				StationType(int code, String label) {
						this.code = code;
						this.label = label;
				}
				
				public int getCode() { return code; }
				public String getLabel() { return label; }
		}
