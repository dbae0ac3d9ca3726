/*
 * Lists the P50X command bytes. Received bytes map back to constants through a 128-slot table
 * indexed by the low seven bits of each code.
 */
package nl.gallafen.train.command;

public enum CommandCode {

  LOK(0x80),
  LOKX(0x81),
  LOKSTS(0x84),
  LOKCFG(0x85),
  LOKCFGSET(0x86),
  M3SID(0x87),
  FUNC(0x88),
  FUNCX(0x89),
  FUNC34(0x8A),
  FUNCSTS(0x8C),
  FUNCXSTS(0x8D),
  FUNC34STS(0x8E),
  TRNT(0x90),
  TRNTX(0x91),
  TRNTFREE(0x93),
  TRNTSTS(0x94),
  TRNTGRP(0x95),
  SENSOR(0x98),
  SENSOFF(0x99),
  S88PGET(0x9C),
  S88PSET(0x9D),
  S88TIM(0x9E),
  S88CNT(0x9E),
  VER(0xA0),
  P50XCH(0xA1),
  STATUS(0xA2),
  SOGET(0xA4),
  HALT(0xA5),
  PWROFF(0xA6),
  PWRON(0xA7),
  CLKSET(0xC0),
  CLKGET(0xC0),
  NOP(0xC4),
  P50LEN1(0xC6),
  P50LEN2(0xC7),
  EVENT(0xC8),
  EVTLOK(0xC9),
  EVTTRN(0xCA),
  EVTSEN(0xCB),
  EVTIR(0xCC),
  EVTLN(0xCD),
  EVTPT(0xCE),
  EVTTKR(0xCF),
  EVTMEM(0xD0),
  DCC_PAWX(0xD8),
  DCC_PARX(0xD9),
  DCC_PDR(0xDA),
  DCC_PAR(0xDB),
  DCC_PD(0xDE),
  DCC_PA(0xDF),
  PT_STS(0xE0),
  PT_ON(0xE1),
  PT_OFF(0xE2),
  PT_DCCRR(0xEC),
  PT_DCCWR(0xED),
  PT_DCCRP(0xEE),
  PT_DCCWP(0xEF),
  PT_DCCRD(0xF0),
  PT_DCCWD(0xF1),
  PT_DCCRB(0xF2),
  PT_DCCWB(0xF3),
  PT_TERM(0xFE),
  UNKNOWN(-1);

  /**
   * Only the low seven bits count, so 0x80 and 0x00 both give LOK and 0x88 gives FUNC. A slot with
   * no command gives UNKNOWN, never null.
   */
  public static CommandCode fromCode(int code) {
    return BY_CODE[code & 0x7F];
  }

  private final static CommandCode[] BY_CODE = new CommandCode[128];

  static {
    // Slots are filled in declaration order, so when two constants share a masked code the later
    // one stays. UNKNOWN is left out because its code is negative.
    for (CommandCode command : values()) {
      if (command.isKnown()) {
        int code = command.code & 0x7F;
        BY_CODE[code] = command;
      }
    }
    // Every slot still empty is set to UNKNOWN, so that fromCode never returns null.
    for (int i = 0; i < BY_CODE.length; i++) {
      if (BY_CODE[i] == null) {
        BY_CODE[i] = UNKNOWN;
      }
    }
  }

  private final int code;

  CommandCode(int code) {
    this.code = code;
  }

  /**
   * Only UNKNOWN has a negative code.
   */
  public boolean isKnown() {
    return this.code >= 0;
  }

  public int getCode() {
    return code;
  }
}
