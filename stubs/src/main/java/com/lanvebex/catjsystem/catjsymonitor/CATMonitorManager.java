// Stand-in for the maker's tracing facility: hands out a monitor by name.
package com.lanvebex.catjsystem.catjsymonitor;

public class CATMonitorManager {

  public static CATIMonitor get(String name) {
    return new CATIMonitor() {};
  }
}
