/*
 * Writes catalog folders under a temporary folder, points mis.catalogs at it, and serves
 * FullTextServlet over HTTP on a free port. Each test sends GET requests whose q and c values are
 * Base64-encoded and then URL-encoded, and compares the plain-text body. A hit is expected as two
 * lines: the id from the file's "ftvault" header line, then the file's absolute path.
 */
package com.lanvebex.plmfulltextserver.plmftsrvservlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catjsystem.CATServletEngine;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Through the servlet as the stand-in engine serves it over HTTP, on catalogs made in a temporary folder. */
public class FullTextServletTest {

  /**
   * As a class rule, the folder exists before start() runs and is deleted after stop().
   */
  @ClassRule public static TemporaryFolder catalogs = new TemporaryFolder();
  private static HttpServer server;
  /**
   * Absolute paths of the vault files, used verbatim as the expected path lines.
   */
  private static String best, other, second;

  @BeforeClass
  public static void start() throws Exception {
    // best holds alpha three times in a short text and second holds it once among more words, so
    // best is expected first. nooid also contains alpha but has no ftvault header, and it is
    // expected to be left out.
    best = vaultFile("ev5vault/z/best.txt", "ftvault 0A1B2C3D txt\nalpha alpha alpha");
    second = vaultFile("ev5vault/second.txt", "ftvault 11112222 txt\nalpha and some more words beside it");
    vaultFile("ev5vault/nooid.txt", "nooid\nalpha alpha");
    other = vaultFile("other/beta.txt", "ftvault 99990000 doc\nbetamax");
    // Catalog lookup reads this property, so it must be set before the first request; the folder
    // names ev5vault and other serve as catalog names.
    System.setProperty("mis.catalogs", catalogs.getRoot().getPath());
    // Port 0 lets the system choose a port; get() reads the real one from the server's address.
    server = CATServletEngine.start(0, FullTextServlet.class.getName());
  }

  @AfterClass
  public static void stop() {
    server.stop(0);
  }

  private static String vaultFile(String name, String text) throws Exception {
    File file = new File(catalogs.getRoot(), name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file.getAbsolutePath();
  }

  private static String b64(String s) throws Exception {
    // Base64 output may contain +, / and =, which URL decoding would change, so it is URL-encoded
    // as well.
    return URLEncoder.encode(Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)), "UTF-8");
  }

  private static String get(String query) throws Exception {
    // An empty query gives a request for the root with no query string at all.
    URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/" + query);
    try (InputStream in = url.openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void searchAnswersOidAndPathBestFirst() throws Exception {
    assertEquals("0A1B2C3D\n" + best + "\n11112222\n" + second + "\n", get("?q=" + b64("alpha")));
    // The % wildcard acts as a prefix, so "bet%" matches betamax; c picks the "other" catalog by
    // its folder name.
    assertEquals("99990000\n" + other + "\n", get("?q=" + b64("bet%") + "&c=" + b64("other")));
  }

  @Test
  public void pingAnswersEmptyOrError() throws Exception {
    // A ping on an existing catalog answers an empty body. On an unknown catalog it answers an
    // error line that names the catalog.
    assertEquals("", get("?ping&c=" + b64("other")));
    String error = get("?ping&c=" + b64("nosuch"));
    assertTrue(error, error.startsWith("Error: ") && error.contains("nosuch"));
  }

  @Test
  public void errorsAndNothingAsked() throws Exception {
    // A translation error comes back as text with the same offset the translater test expects.
    assertEquals("Error: Unmatched brackets / braces at position 3\n", get("?q=" + b64("foo)")));
    assertEquals("\n", get(""));
    // A request with no q, and a q that is not valid Base64, are each expected to answer a single
    // newline.
    assertEquals("\n", get("?q=not*base64"));
  }
}
