/*
 * Action that adds or removes a block in a train's driver block access, resolving the train
 * through the environment and taking the block straight from the side reference.
 */
package nl.gallafen.train.model;

public final class TrainPermission extends AbstractBlock {

  public TrainPermission(final Train2 train, final Block2 block, final Permission permission, final int index) {
    super(train, block, permission, index);
  }

  @Override
  public ActionType getEventType() {
    return ActionType.TRAIN_PERMISSION;
  }

  @Override
  public ObjectType buildEntry() {
    return ObjectType.TRAIN;
  }

  public TrainPermission withIndex(final int newIndex) {
    if (getId() == newIndex) {
      return this;
    }
    return new TrainPermission((Train2) getRef(), (Block2) getSideRef(), getPermission(), newIndex);
  }

  @Override
  public Outcome execute(final Environment ams) {
    final Train2 train = (Train2) ams.find(getRef(), Train2.class);
    final Block2 block = (Block2) getSideRef();
    if (train == null || block == null) {
      return Outcome.FAILED;
    }
    // Besides the case noted below, an allowed permission on a list that is not forbidden adds the
    // block, and a not-allowed one on a forbidden list also adds it.
    final Permission permission = getPermissionKind();
    final BlockAccess oldBlocks = train.getDriver();
    // XOR with isForbidden: in a forbidden list, allowing means removing, e.g. allow on forbidden
    // calls removeBlock.
    final BlockAccess newBlocks = permission.isAllowed() ^ oldBlocks.isForbidden() ? oldBlocks.addBlock(block) : oldBlocks.removeBlock(block);
    // setDriver runs only when the access object changed by identity.
    if (newBlocks != oldBlocks) {
      train.setDriver(newBlocks);
    }
    return Outcome.SUCCEEDED;
  }

  @Override
  public Action2 withId(final int newIndex) {
    return withIndex(newIndex);
  }

}
