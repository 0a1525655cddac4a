// Stand-in for the maker's Base64 utility: hands on to java.util.Base64.
package com.lanvebex.catjsystem.catjsysso;

import java.util.Base64;

public class CATBase64Utils {

  public static byte[] decode(String encoded) {
    return Base64.getDecoder().decode(encoded);
  }
}
