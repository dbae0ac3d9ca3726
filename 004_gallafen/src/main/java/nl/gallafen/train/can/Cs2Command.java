/*
 * Maps the 8-bit command codes carried in CS2 frames to named commands, and falls back to UNKNOWN
 * for any code not listed.
 */
package nl.gallafen.train.can;

public enum Cs2Command {
		SYSTEM(0x00),
		DISCOVERY(0x01),
		BIND(0x02),
		VERIFY(0x03),
		LOC_SPEED(0x04),
		LOC_DIRECTION(0x05),
		LOC_FUNCTION(0x06),
		READ_CONFIG(0x07),
		WRITE_CONFIG(0x08),
		ACCESSORY(0x0B),
		S88_POLLING(0x10),
		FEEDBACK_EVENT(0x11),
		
		PING(0x18),
		INIT(0x1B),
		STATUS_CONFIG(0x1D),
		CONFIG_REQUEST(0x20),
		CONFIG_STREAM(0x21),
		UNKNOWN(-1)
		;
		
		/**
		 * Lookup table indexed by code; the static block fills the known codes first and then
		 * every empty slot with UNKNOWN, so fromCode never returns null.
		 */
		private static final Cs2Command[] CODES = new Cs2Command[256];
		
		static {
				for(final Cs2Command s : values()) {
						if(s.isKnown()) {
								CODES[s.code] = s;
						}
				}
				for(int i = 0 ; i < CODES.length ; i++) {
						if(CODES[i] == null) {
								CODES[i] = UNKNOWN;
						}
				}
		}
		
		public static Cs2Command fromCode(int i) {
				// Only the low 8 bits are used, so 0x121 looks up 0x21 (CONFIG_STREAM) and -1
				// becomes 0xFF, which maps to UNKNOWN.
				return CODES[i & 0xff];
		}
		
		private final int code;
		
		Cs2Command(int code) {
				this.code = code;
		}
		
		public boolean isKnown() {
				return code >= 0;
		}
		
		public int getCode() {
				return code;
		}
}
