package nl.gallafen.communication.iface;

import java.time.LocalDate;
import java.time.LocalDateTime;

import nl.gallafen.app.AppInfo;
import nl.gallafen.app.Version;
import nl.gallafen.util.Platform;
import nl.gallafen.util.RuntimeInfo;
import nl.gallafen.util.SystemInfo;

/**
 * Contains the host name, the application name, version and the build date and time, and the
 * platform and runtime information. This information is used in the LAN search.
 */
public final class ServerInfo {

  /**
   * Host name; also the sole input to hashCode.
   */
  private final String name;
  private final String appName;
  /**
   * Application version, may be null, in which case no server matches it in discovery.
   */
  private final Version appVersion;
  private final LocalDateTime timestamp;

  // Platform information
  private final Platform osInfo;
  private final RuntimeInfo runtimeInfo;

  /** Returns the current host as server for LAN. */
  public static ServerInfo current() {
    return named( SystemInfo.getHostName() );
  }

  /** Returns the named application server for LAN. */
  public static ServerInfo named( final String name ) {
    AppInfo ai = AppInfo.getInstance();

    return create( name, ai );
  }

  /** Returns the named application server for LAN. */
  public static ServerInfo create( final String name, final AppInfo ai ) {
    return new ServerInfo(
             name,
             ai.getName(),
             ai.getVersion(),
             ai.getBuiltDate(),
             Platform.getInstance(),
             RuntimeInfo.getInstance()
           );
  }

  /** Creates the named application server for LAN. */
  public ServerInfo(
    final String name,
    final String appName,
    final Version appVersion,
    final LocalDateTime timestamp,
    final Platform osInfo,
     RuntimeInfo runtimeInfo ) {
    this.name          = name;
    this.appName       = appName;
    this.appVersion    = appVersion;
    this.timestamp     = timestamp;
    this.osInfo        = osInfo;
    this.runtimeInfo   = runtimeInfo;
  }

  public String getName() {
    return this.name;
  }

  public String getAppName() {
    return this.appName;
  }

  public Version getAppVersion() {
    return this.appVersion;
  }

  public LocalDateTime getTimestamp() {
    return this.timestamp;
  }

  /**
   * Throws if the timestamp is null.
   */
  public LocalDate getDate() {
    return this.timestamp.toLocalDate();
  }

  public Platform getOsInfo() {
    return this.osInfo;
  }

  public RuntimeInfo getRuntimeInfo() {
    return this.runtimeInfo;
  }

  /** The same as {@link #getRuntimeInfo()}. */
  public RuntimeInfo getInfo() {
    return getRuntimeInfo();
  }

  /**
   * Hashes only the name, a field compared by sameAs, so equal objects hash equal.
   */
  @Override
  public int hashCode() {
    return this.name.hashCode();
  }

  @Override
  public boolean equals( Object obj ) {
    if( this == obj ) {
      return true;
    }

    if( obj == null || getClass() != obj.getClass() ) {
      return false;
    }

    ServerInfo sd = (ServerInfo)obj;

    return this.sameAs( sd );
  }

  /**
   * Every field except the application version must be non-null, as each is dereferenced here.
   * A null application version matches no other server.
   */
  public boolean sameAs( ServerInfo other ) {
    return this.name.equals( other.name )            && this.appName.equals( other.appName )
           && this.appVersion != null && other.appVersion != null && this.appVersion.sameAs( other.appVersion )
           && this.timestamp.equals( other.timestamp )
           && this.osInfo.sameAs( other.osInfo ) && this.runtimeInfo.sameAs( other.runtimeInfo );
  }

  /**
   * Output is name, newline, version and optional build version, newline, platform then runtime.
   */
  public void appendTo( StringBuilder sb ) {
    sb.append( this.name ).append( '\n' ).append( this.appName );

    if( this.appVersion != null ) {
      sb.append( ' ' );
      this.appVersion.appendTo( sb, "-b" );
    }

    sb.append( '\n' );

    this.osInfo.appendTo( sb );
    sb.append( ", " );

    this.runtimeInfo.appendTo( sb );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    appendTo( sb );

    return sb.toString();
  }

  /** Returns a new server descriptor instance with the name. */
  public ServerInfo withName( String name ) {
    // Returns this instance when the name is unchanged, avoiding a copy.
    return this.name.equals( name ) ? this : new ServerInfo( name,
             appName,
             this.appVersion,
             this.timestamp,
             this.osInfo,
             this.runtimeInfo
           );
  }
}
