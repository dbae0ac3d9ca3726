package nl.gallafen.train.model;

/**
 * The aspects of the lamp heads of a signal symbol; ALL shows every lamp lit.
 */
public enum HeadAspect implements DrawState {

  NONE,
  HP0,
  HP00,
  HP1,
  HP2,
  HP0_SH1,
  HP0_ZS1,
  HP0_ZS7,
  VR0,
  VR1,
  VR2,
  KS1,
  KS2,
  KS1_ZS3,
  KS1_ZS3V,
  KS1_ZS3_ZS3V,
  KS2_ZS3,
  ZS3,
  ZS3V,
  ZS3_ZS3V,
  KE,
  HL1,
  HL4,
  HL7,
  HL10,
  ALL

}
