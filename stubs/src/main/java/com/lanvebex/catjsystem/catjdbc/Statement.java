// Stand-in for the maker's JDBC statement on an Indexing Service catalog: runs the servlet's CONTAINS
// and FREETEXT selects with Lucene; hits come best first.
package com.lanvebex.catjsystem.catjdbc;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;

public class Statement {

  private static final Pattern CONTAINS =
      Pattern.compile("select Path from scope\\(\\) where CONTAINS\\(Contents, '(.*)'\\) order by rank desc", Pattern.DOTALL);
  private static final Pattern FREETEXT =
      Pattern.compile("select Path from scope\\(\\) where FREETEXT\\(Contents, '(.*)'\\)", Pattern.DOTALL);
  private static final Pattern PREFIX_WORD = Pattern.compile("\"([^\"\\s]+)\\*\"");

  private final DirectoryReader reader;

  Statement(DirectoryReader reader) {
    this.reader = reader;
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    QueryParser parser = new QueryParser("Contents", Connection.ANALYZER);
    String expr;
    Matcher m = CONTAINS.matcher(sql);
    if (m.matches()) {
      parser.setDefaultOperator(QueryParser.Operator.AND);
      expr = PREFIX_WORD.matcher(m.group(1))
          .replaceAll(w -> Matcher.quoteReplacement(QueryParser.escape(w.group(1)) + "*"));
    } else if ((m = FREETEXT.matcher(sql)).matches()) {
      expr = QueryParser.escape(m.group(1));
    } else {
      throw new SQLException("Unsupported statement: " + sql);
    }
    try {
      IndexSearcher searcher = new IndexSearcher(reader);
      List<String> paths = new ArrayList<>();
      for (ScoreDoc hit : searcher.search(parser.parse(expr), Math.max(1, reader.maxDoc())).scoreDocs) {
        paths.add(searcher.storedFields().document(hit.doc).get("Path"));
      }
      return new ResultSet(paths);
    } catch (ParseException e) {
      throw new SQLException(e.getMessage(), e);
    } catch (IOException e) {
      throw new SQLException(e);
    }
  }

  public void close() {
  }
}
