// Stand-in for the maker's tracing facility: a monitor, of which the servlet calls nothing.
package com.lanvebex.catjsystem.catjsymonitor;

public interface CATIMonitor {
}
