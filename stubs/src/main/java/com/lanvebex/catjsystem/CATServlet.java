// Stand-in for the maker's servlet engine base class: the engine calls request(..) once a request.
package com.lanvebex.catjsystem;

import java.io.IOException;

public abstract class CATServlet {

  public abstract void request(String verb, CATSession session, CATServletRequest request) throws IOException;
}
