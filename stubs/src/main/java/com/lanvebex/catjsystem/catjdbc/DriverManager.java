// Stand-in for the maker's JDBC layer and its jdbc:mis:<catalog> driver for the Indexing Service:
// a catalog is the folder of that name under the folder that the system property mis.catalogs names.
package com.lanvebex.catjsystem.catjdbc;

import java.io.File;
import java.sql.SQLException;

public class DriverManager {

  public static Connection getConnection(String url, String user, String password) throws SQLException {
    String catalog = url.substring("jdbc:mis:".length());
    File folder = new File(System.getProperty("mis.catalogs"), catalog);
    if (!folder.isDirectory()) throw new SQLException("Unknown catalog: " + catalog);
    return new Connection(folder.toPath());
  }
}
