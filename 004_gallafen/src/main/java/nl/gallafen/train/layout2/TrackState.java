package nl.gallafen.train.layout2;

enum TrackState {
  NONE,

  DESCRIPTION,

  FEEDBACK,

  ITEMS,

  ITEM,

  COMMENT,
}
