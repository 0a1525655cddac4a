// Stand-in for the maker's engine session: handed to the servlet, unused by it.
package com.lanvebex.catjsystem;

public class CATSession {
}
