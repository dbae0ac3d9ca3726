package nl.gallafen.train.model;

import nl.gallafen.util.NamedOrdinal;
import nl.gallafen.util.Ordinal;

/**
 * The kinds of signal symbol that an item can show; each kind has its own painter, and NONE
 * stands for no symbol.
 */
public enum SymbolKind implements NamedOrdinal {

  NONE,
  GENERAL,
  DE_HP0_1,
  DE_HP0_2,
  DE_HP0_1_2,
  DE_HP0_1_2_SH1,
  DE_SH0_1,
  DE_VR0_1_2,
  DE_HP0_1F,
  DE_HP0_2F,
  DE_HP0_1_2F,
  DE_SH0_1F,
  DE_VR0_1_2F,
  DE_KS_H,
  DE_KS_M,
  DE_KS_V,
  DE_HL_H,
  DE_HL_M,
  DE_HL_V,
  CH_L_HOME2,
  CH_L_HOME3,
  CH_L_HOME4,
  CH_L_HOME5,
  CH_L_HOME7,
  CH_L_WARNING,
  CH_L_MIXED,
  CH_L_SHUNT,
  CH_N_HOME,
  CH_N_WARNING,
  AT_H1954,
  AT_H1980,
  AT_W,
  AT_S,
  NL_P,
  NL_HC,
  NL_V,
  NL_VC,
  NL_LOW,
  BE_HOME,
  BE_HOME_R,
  BE_HOMED,
  BE_HOMED_R,
  BE_WARNING,
  BE_WARNING_R,
  BE_WARNINGD,
  BE_WARNINGD_R,
  FR_I,
  FR_A,
  FR_B,
  FR_C,
  FR_E,
  FR_F,
  FR_G,
  FR_H,
  FR_RA,
  FR_RD,
  FR_MH,
  FR_MB,
  UK_H3A,
  UK_H4A,
  UK_H3A_DV,
  UK_H4A_DV,
  US_SL_1H,
  US_SL_2H,
  US_SL_3H,
  US_SL_1L,
  US_SL_2L,
  CA_SL_1H,
  CA_SL_2H,
  CA_SL_2H_DV,
  CA_SL_3H,
  CA_SL_3H_DV,
  CA_SL_1L,
  CA_SL_1L_DV,
  CA_SL_2L,
  CA_SL_2L_DV,
  CAR;

  /**
   * Whether this is a kind other than NONE.
   */
  public boolean isSet() {
    return this != NONE;
  }

  /**
   * The rule set this kind's aspects follow, given by its country prefix; the car kind follows
   * the road rules. NONE and GENERAL belong to no rule set and give null.
   */
  public AspectRules getRules() {
    return switch (this) {
      case DE_HP0_1, DE_HP0_2, DE_HP0_1_2, DE_HP0_1_2_SH1, DE_SH0_1, DE_VR0_1_2,
          DE_HP0_1F, DE_HP0_2F, DE_HP0_1_2F, DE_SH0_1F, DE_VR0_1_2F -> AspectRules.DB_HV;
      case DE_KS_H, DE_KS_M, DE_KS_V -> AspectRules.DB_KS;
      case DE_HL_H, DE_HL_M, DE_HL_V -> AspectRules.DR_HL;
      case CH_L_HOME2, CH_L_HOME3, CH_L_HOME4, CH_L_HOME5, CH_L_HOME7, CH_L_WARNING, CH_L_MIXED,
          CH_L_SHUNT -> AspectRules.SBB_L;
      case CH_N_HOME, CH_N_WARNING -> AspectRules.SBB_N;
      case AT_H1954, AT_H1980, AT_W, AT_S -> AspectRules.OBB;
      case NL_P, NL_HC, NL_V, NL_VC, NL_LOW -> AspectRules.NS;
      case BE_HOME, BE_HOME_R, BE_HOMED, BE_HOMED_R, BE_WARNING, BE_WARNING_R, BE_WARNINGD,
          BE_WARNINGD_R -> AspectRules.NMBS;
      case FR_I, FR_A, FR_B, FR_C, FR_E, FR_F, FR_G, FR_H, FR_RA, FR_RD, FR_MH, FR_MB -> AspectRules.SNCF;
      case UK_H3A, UK_H4A, UK_H3A_DV, UK_H4A_DV -> AspectRules.UK;
      case US_SL_1H, US_SL_2H, US_SL_3H, US_SL_1L, US_SL_2L -> AspectRules.US;
      case CA_SL_1H, CA_SL_2H, CA_SL_2H_DV, CA_SL_3H, CA_SL_3H_DV, CA_SL_1L, CA_SL_1L_DV, CA_SL_2L,
          CA_SL_2L_DV -> AspectRules.CA;
      case CAR -> AspectRules.ROAD;
      case NONE, GENERAL -> null;
    };
  }

  @Override
  public int getOrdinal() {
    return ordinal();
  }

  /**
   * An ordinal outside the kinds gives this kind.
   */
  @Override
  public Ordinal withOrdinal(int value) {
    final SymbolKind[] kinds = values();
    return (value >= 0 && value < kinds.length) ? kinds[value] : this;
  }
}
