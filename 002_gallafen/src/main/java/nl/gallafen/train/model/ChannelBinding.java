/*
 * Immutable link from a Channel to a Kind plus an integer index, with value equality over all
 * three fields. The two-argument of takes the index from the source's delay ticks. The with
 * methods return the same instance when the field already holds the given value, so an unchanged
 * binding can be detected by identity. getName and toString read the source's key, and isActive
 * defers to the kind.
 */
package nl.gallafen.train.model;

public final class ChannelBinding implements Marker
{
  public static final int DEFAULT_LIMIT = 2000;

  /**
   * @return
   *         binding with default index
   */
  public static ChannelBinding of(Channel source, Kind kind)
  {
    // source must be non-null here, since its getDelayTicks() value becomes the index.
    return of(source, kind, source.getDelayTicks());
  }

  /**
   * @return
   *         new binding
   */
  public static ChannelBinding of(Channel source, Kind kind, int index)
  {
    return new ChannelBinding(source, kind, index);
  }

  private final Channel source;
  private final Kind kind;
  private final int index;

  private ChannelBinding(Channel source, Kind kind, int index)
  {
    super();

    this.source = source;
    this.kind = kind;
    this.index = index;
  }

  public String getName()
  {
    return source.getKey();
  }

  /**
   * @return
   *         source channel
   */
  public Channel getSource()
  {
    return source;
  }

  /**
   * @return
   *          kind of channel
   */
  public Kind getKind()
  {
    return kind;
  }

  /**
   * @return
   *         index within the kind
   */
  public int getIndex()
  {
    return index;
  }

  public boolean isActive()
  {
    return kind.isActive();
  }

  /** {@inheritDoc} */
  @Override
  public int hashCode()
  {
    // Combines the same three fields that sameAs compares, so equal bindings get equal hashes.
    int result = 1 ;

    result = 31 * result + source.hashCode();
    result = 31 * result + kind.hashCode();

    return 31 * result + index;
  }

  public boolean sameAs(ChannelBinding that)
  {
    // that must be non-null; equals only reaches this call after its null and class checks.
    return this.source.equals(that.source) &&
           this.kind.equals(that.kind) &&
           this.index == that.index;
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(Object that)
  {
    return this == that ||
           that != null &&
           this.getClass() == that.getClass() &&
           this.sameAs((ChannelBinding)that);
  }

  /** {@inheritDoc} */
  @Override
  public String toString()
  {
    // Prints the source key, an arrow, the kind name and then the index in parentheses, e.g. an
    // index of 3 ends in " (3)".
    return source.getKey() + " -> " + kind.name() + " (" + index + ")";
  }

  /**
   * @return
   *         new binding or same instance
   */
  public ChannelBinding withSource(Channel source)
  {
    // source is compared with equals rather than identity, so an equal but distinct channel keeps
    // this instance.
    return this.source.equals(source) ? this
                                      : new ChannelBinding(source, this.kind, this.index);
  }

  /**
   * @return
   *         new binding or same instance
   */
  public ChannelBinding withKind(Kind kind)
  {
    return this.kind.equals(kind) ? this
                                  : new ChannelBinding(this.source, kind, this.index);
  }

  /**
   * @return
   *         new binding or same instance
   */
  public ChannelBinding withIndex(int index)
  {
    return this.index == index ? this
                               : new ChannelBinding(this.source, this.kind, index);
  }
}
