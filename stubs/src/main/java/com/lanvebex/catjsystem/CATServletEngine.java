// Stand-in for the maker's servlet engine, a host program not rebuilt here: serves one servlet over HTTP
// with the JDK's HttpServer. Usage: CATServletEngine <port> <servlet class name>
package com.lanvebex.catjsystem;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class CATServletEngine {

  public static void main(String[] args) throws Exception {
    start(Integer.parseInt(args[0]), args[1]);
  }

  /** Creates the servlet once and serves it on the port (0: a free one); stop() the server to end. */
  public static HttpServer start(int port, String servletClass) throws Exception {
    CATServlet servlet = (CATServlet) Class.forName(servletClass).getDeclaredConstructor().newInstance();
    HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
    server.createContext("/", exchange -> {
      CATServletRequest request = new CATServletRequest(exchange.getRequestURI().getRawQuery());
      servlet.request(exchange.getRequestMethod(), new CATSession(), request);
      byte[] body = request.output.toByteArray();
      if (request.contentType != null) exchange.getResponseHeaders().set("Content-Type", request.contentType);
      exchange.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    System.out.println("Serving " + servletClass + " on port " + server.getAddress().getPort());
    return server;
  }
}
