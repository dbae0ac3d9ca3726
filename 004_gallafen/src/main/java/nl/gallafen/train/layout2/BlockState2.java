package nl.gallafen.train.layout2;

/**
 * States for the {@link BlockParser2}.
 */
enum BlockState2 {
  NONE,
  BLOCK,
  DESCRIPTION,
  LENGTH,
  SLOPE,
  SPEEDS,
  RELAY,
  FEEDBACKS,
  PREVIOUS,
  NEXT,
  COMMENT,
  LOCOMOTIVE,
  IMAGE
}
