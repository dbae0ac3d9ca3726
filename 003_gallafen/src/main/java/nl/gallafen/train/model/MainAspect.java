package nl.gallafen.train.model;

/**
 * The aspects of a main signal symbol; ALL shows every lamp lit.
 */
public enum MainAspect implements DrawState {

  NONE,
  GO,
  STOP,
  EXPECT_STOP,
  RESTRICTED,
  SHUNT,
  RESTRICTED_EXPECT_STOP,
  RESTRICTED_PRE,
  EXPECT_RESTRICTED,
  PRE_EXPECT_RESTRICTED,
  RESTRICTED_EXPECT_RESTRICTED,
  RESTRICTED_PRE_EXPECT_RESTRICTED,
  PRE_EXPECT_STOP,
  RESTRICTED_PRE_EXPECT_STOP,
  EXPECT_GO,
  SIGHT,
  ALL

}
