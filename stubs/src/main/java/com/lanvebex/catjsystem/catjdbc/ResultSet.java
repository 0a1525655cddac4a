// Stand-in for the maker's JDBC result set: the paths of the hits, best first; column 1 is Path.
package com.lanvebex.catjsystem.catjdbc;

import java.util.List;

public class ResultSet {

  private final List<String> paths;
  private int row = -1;

  ResultSet(List<String> paths) {
    this.paths = paths;
  }

  public boolean next() {
    return ++row < paths.size();
  }

  public String getString(int column) {
    return paths.get(row);
  }

  public void close() {
  }
}
