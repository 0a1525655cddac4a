// Stand-in for the maker's JDBC connection to an Indexing Service catalog: indexes the catalog's files
// into an in-memory Lucene index, fields Path (stored) and Contents (the file's UTF-8 text).
package com.lanvebex.catjsystem.catjdbc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.ByteBuffersDirectory;

public class Connection {

  /** The analyzer of both the index and the queries on it. */
  static final Analyzer ANALYZER = new StandardAnalyzer();

  private final DirectoryReader reader;

  Connection(Path folder) throws SQLException {
    ByteBuffersDirectory directory = new ByteBuffersDirectory();
    try (Stream<Path> walk = Files.walk(folder);
         IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(ANALYZER))) {
      List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
      for (Path file : files) {
        Document doc = new Document();
        doc.add(new StoredField("Path", file.toAbsolutePath().toString()));
        doc.add(new TextField("Contents", new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Field.Store.NO));
        writer.addDocument(doc);
      }
      writer.commit();
      reader = DirectoryReader.open(directory);
    } catch (IOException e) {
      throw new SQLException("Cannot index catalog " + folder + ": " + e, e);
    }
  }

  public Statement createStatement() {
    return new Statement(reader);
  }

  public void close() throws SQLException {
    try {
      reader.close();
    } catch (IOException e) {
      throw new SQLException(e);
    }
  }
}
