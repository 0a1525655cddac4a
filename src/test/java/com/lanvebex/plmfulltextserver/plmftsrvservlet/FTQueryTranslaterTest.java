/*
 * Checks FTQueryTranslater by comparing what translateIncomingQuery returns with the expected
 * expression wrapped in the translater's own SQL start and end templates. It also checks that
 * unmatched brackets and quotes throw a ParseException carrying parseError plus the offset, and
 * that only test mode prints the result.
 */
package com.lanvebex.plmfulltextserver.plmftsrvservlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import org.junit.Test;

public class FTQueryTranslaterTest {

  private static String contains(String expr) {
    return FTQueryTranslater.sqlTemplQueryStart + expr + FTQueryTranslater.sqlTemplQueryEnd;
  }

  private static String translate(String query) throws ParseException {
    // Test mode is off here, so translate prints nothing; the last test relies on that to tell the
    // two modes apart.
    return new FTQueryTranslater(false).translateIncomingQuery(query);
  }

  @Test
  public void translatesWordsOperatorsWildcardQuotesAndBrackets() throws ParseException {
    // As these expectations show, words become double-quoted with no operator for a space, and/&/+
    // give AND, or/| give OR, not/!/~ give NOT, % gives *, single quotes keep a phrase whole, and
    // [] {} become round brackets.
    assertEquals(contains("\"foo\"\"bar\""), translate("foo bar"));
    assertEquals(contains("\"foo\" AND \"bar\""), translate("foo and bar"));
    assertEquals(contains("\"foo\" OR \"bar\""), translate("foo OR bar"));
    assertEquals(contains(" NOT \"foo\""), translate("not foo"));
    assertEquals(contains("\"foo\" AND \"bar\" AND \"baz\" OR \"x\""), translate("foo&bar+baz|x"));
    assertEquals(contains(" NOT \"foo\" NOT \"bar\""), translate("!foo ~bar"));
    assertEquals(contains("\"fo*\""), translate("fo%"));
    assertEquals(contains("\"foo bar\" \"a!b\""), translate("'foo bar' 'a!b'"));
    assertEquals(contains("(\"foo\" OR \"bar\")  AND (\"baz\") (\"x\")"), translate("(foo or bar) and [baz] {x}"));
    // An opening bracket that is never closed passes without error, unlike the stray or mismatched
    // closers in the next test.
    assertEquals(contains("(\"foo\""), translate("(foo"));
    assertEquals(contains(" NOT (\"foo\") OR (\"bar\")"), translate("!(foo)|(bar)"));
  }

  @Test
  public void reportsUnmatchedBracketsAndQuotesWithPosition() {
    // Expected offsets: "foo)" gives 3, the index of ')'; "'foo" gives 4, its length, since the
    // quote is still open at the end; "(foo]" gives 4, the index of the mismatched ']'.
    String[][] cases = {{"foo)", "3"}, {"'foo", "4"}, {"(foo]", "4"}};
    for (String[] c : cases) {
      try {
        translate(c[0]);
        fail(c[0]);
      } catch (ParseException e) {
        assertEquals(FTQueryTranslater.parseError + c[1], e.getMessage());
        assertEquals(Integer.parseInt(c[1]), e.getErrorOffset());
      }
    }
  }

  @Test
  public void testModePrintsTheTranslatedQuery() throws ParseException {
    // Kept so the finally block restores standard output even when an assertion fails.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush makes each println reach the buffer before it is read.
    System.setOut(new PrintStream(printed, true));
    try {
      String query = new FTQueryTranslater(true).translateIncomingQuery("foo");
      assertEquals(query + System.lineSeparator(), printed.toString());
      // Emptied so the next check sees only what the non-test-mode call prints.
      printed.reset();
      translate("foo");
      assertEquals("", printed.toString());
    } finally {
      System.setOut(out);
    }
  }
}
