package nl.gallafen.communication.discovery;

import java.time.LocalDate;
import java.time.LocalDateTime;

import nl.gallafen.app.ApplicationInfo;
import nl.gallafen.app.Version;
import nl.gallafen.util.JavaRuntime;
import nl.gallafen.util.PlatformInfo;
import nl.gallafen.util.SystemInfo;

public final class ServerInfo
{
  private final String name;
  private final String appName;
  private final Version key;
  private final LocalDateTime timestamp;

  private final PlatformInfo platform;
  private final JavaRuntime javaRuntime;


  public static ServerInfo current()
  {
    return ofName( SystemInfo.getHostName() );
  }


  public static ServerInfo ofName(String name)
  {
    return of( name, ApplicationInfo.getInstance() );
  }


  /**
   * The key takes the application version; the application name is kept as appName.
   */
  public static ServerInfo of(String name, ApplicationInfo appInfo)
  {
    return new ServerInfo( name, appInfo.getName(), appInfo.getVersion(),
                           appInfo.getBuiltDateTime(), PlatformInfo.current(),
                           JavaRuntime.current() );
  }


  public ServerInfo(String name, String appName, Version key,
                    LocalDateTime timestamp, PlatformInfo platform,
                    JavaRuntime javaRuntime)
  {
    this.name = name;
    this.appName = appName;
    this.key = key;
    this.timestamp = timestamp;
    this.platform = platform;
    this.javaRuntime = javaRuntime;
  }


  public String getName()
  {
    return name;
  }


  public String getAppName()
  {
    return appName;
  }


  public Version getKey()
  {
    return key;
  }


  public LocalDateTime getTimestamp()
  {
    return timestamp;
  }


  /**
   * Throws NullPointerException when there is no timestamp.
   */
  public LocalDate getDate()
  {
    return timestamp.toLocalDate();
  }


  public PlatformInfo getPlatform()
  {
    return platform;
  }


  public JavaRuntime getJavaRuntime()
  {
    return javaRuntime;
  }


  /**
   * Hashes only the name; matches checks that and more, so equal objects always share a hash.
   */
  @Override
  public int hashCode()
  {
    return name.hashCode();
  }


  @Override
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    return matches( (ServerInfo)other );
  }


  /**
   * All six fields must agree, and key, platform and javaRuntime are compared with sameAs. A null
   * key matches only a null key; any other null field of this object throws NullPointerException.
   */
  public boolean matches(ServerInfo other)
  {
    return (name.equals( other.name ) &&
            appName.equals( other.appName ) &&
            (key == null ? other.key == null : other.key != null && key.sameAs( other.key )) &&
            timestamp.equals( other.timestamp ) &&
            platform.sameAs( other.platform ) &&
            javaRuntime.sameAs( other.javaRuntime ));
  }


  /**
   * Writes the name line, then the version line with the key only when present, then platform and
   * javaRuntime joined by ", ". No newline follows.
   */
  public void appendTo(StringBuilder buf)
  {
    buf.append( name );
    buf.append( '\n' );
    buf.append( appName );
    if (key != null) {
      buf.append( ' ' );
      key.appendTo( buf, "-b" );
    }
    buf.append( '\n' );

    platform.appendTo( buf );
    buf.append( ", " );
    javaRuntime.appendTo( buf );
  }


  @Override
  public String toString()
  {
    StringBuilder buf = new StringBuilder();

    appendTo( buf );

    return buf.toString();
  }


  /**
   * Returns the same instance when the name is unchanged.
   */
  public ServerInfo withName(String newName)
  {
    if (name.equals( newName )) {
      return this;
    }
    return new ServerInfo( newName, appName, key, timestamp, platform, javaRuntime );
  }
}
