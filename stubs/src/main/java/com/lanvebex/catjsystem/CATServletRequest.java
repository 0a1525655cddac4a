// Stand-in for the maker's engine request: the query-string parameters in, the answer's type and body out.
package com.lanvebex.catjsystem;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CATServletRequest {

  private final Map<String, String> parameters = new HashMap<>();
  String contentType;
  final ByteArrayOutputStream output = new ByteArrayOutputStream();

  CATServletRequest(String rawQuery) {
    if (rawQuery == null) return;
    for (String pair : rawQuery.split("&")) {
      int eq = pair.indexOf('=');
      String name = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      parameters.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
  }

  /** The URL-decoded parameter, "" when given without '=', null when absent. */
  public String getParameter(String name) {
    return parameters.get(name);
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public OutputStream getOutput() {
    return output;
  }
}
