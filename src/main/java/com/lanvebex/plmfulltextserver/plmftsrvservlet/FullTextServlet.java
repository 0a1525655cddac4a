package com.lanvebex.plmfulltextserver.plmftsrvservlet;

import com.lanvebex.catjsystem.CATServlet;
import com.lanvebex.catjsystem.CATServletRequest;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjdbc.Connection;
import com.lanvebex.catjsystem.catjdbc.DriverManager;
import com.lanvebex.catjsystem.catjdbc.ResultSet;
import com.lanvebex.catjsystem.catjdbc.Statement;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.ParseException;

public class FullTextServlet extends CATServlet {

  private String _japWords=null;

  public FullTextServlet() {
  } // public FullTextServlet(…)

  /////////////////////////
  //
  // request(…)
  // called by servlet engine to satisfy user request:
  // either a ping or a full text query
  //
  public void request(String verb, CATSession session
					, CATServletRequest request
					)
    throws IOException {
    
	PrintWriter     writerO = null;
    
	//--------------------------------------------------------
    // Get parameters
	// Base64-encoded
	
	String     crypted;
	//--------------------------------------------------------
    // nom du catalogue
	//--------------------------------------------------------
	String ctlgStr;
	
	crypted = request.getParameter("c");
	if (crypted == null) {
	  // mode PLM3 => pas de param c
	  ctlgStr= FTConstants.catalogEV5;
    } else {
      byte[] decrypted = CATBase64Utils.decode(crypted);
      ctlgStr= new String(decrypted,FTConstants.U8);
    } // hors mode PLM3
	 
	//--------------------------------------------------------
    // ping
	//--------------------------------------------------------
	String ping;
	ping = request.getParameter(FTConstants.ping);
	
	//--------------------------------------------------------
    // query  
	//--------------------------------------------------------
	String query=null;
	
	crypted = request.getParameter("q");
	if (crypted != null) {
	  try {
	    byte[] decrypted = CATBase64Utils.decode(crypted);
        query=new String(decrypted,FTConstants.U8);
      } catch (Exception e) {
	    // roll to ping without query
        e.printStackTrace();
	  } // decrypting query
	}//  if (crypted != null) ... => query
	 
	//--------------------------------------------------------
    // writer
	//--------------------------------------------------------
	request.setContentType("text/plain");
	writerO=new PrintWriter(new BufferedWriter(new OutputStreamWriter(request.getOutput(),FTConstants.U8)));  
	
	//--------------------------------------------------------
    if ( ping != null ){  
	  try {
        ping(ctlgStr); // Ping
		  
      } catch (Exception e) {
        StringBuffer sb=new StringBuffer("Error: ");
        sb.append(e.toString());
        writerO.println(sb.toString());
      } // ping(..)
	  //--------------------------------------------------------
	} else if (query!=null){  

	  try {
        runQuery(writerO,ctlgStr,query);
      } catch (Exception e) {
        e.printStackTrace(); 
        writerO.println("") ;
	  }
	  //--------------------------------------------------------
	} else {//Simple ping with empty string
      writerO.println("");
	 
	}// if ping or query 
    writerO.flush();

    //--------------------------------------------------------
  }  // request(...)

  /////////////////////////
  //
  // ping(…)
  //
  // return a response  to the client
  // when doing a ping
  //
  private void ping(String ctlgStr)
    throws Exception {
	
	Connection conn =null;
	Statement stmt =null;
	
	try {
	  //========================
	  // Gestion de la connexion
	  //========================
	  StringBuffer urlSB=new StringBuffer("jdbc:mis:");
      urlSB.append(ctlgStr);
	  conn = DriverManager.getConnection( urlSB.toString(), "" , "");
	  stmt = conn.createStatement();

      //========================
	  // Query compute
	  //========================

      String query= "select Path from scope() where FREETEXT(Contents, 'zorglub')";
	  
	  stmt.executeQuery(query);
	  
  	} finally {
	   //========================
	   // Fermetur du statement
	   //========================
		if ( stmt != null ) stmt.close();
     	//========================
		// Fermetur de la connexion
		//========================
        if ( conn != null ) conn.close();
	}
	
  } // ping(..)

  /////////////////////////
  //
  // runQuery(…)
  //
  // run the full text query on the catalog
  // inClientOutput is the output where to write the response
  //
  private void runQuery(PrintWriter inClientOutput, String ctlgStr, String inRequest)
    throws Exception {

    //========================
    // Variables de gestion
	//========================
	Connection conn =null;
	Statement stmt =null;
	ResultSet rs =null;
	
	try {
	 
	  //========================
	  // Gestion de la connexion
	  //========================
	  StringBuffer      urlSB=new StringBuffer("jdbc:mis:");
      urlSB.append(ctlgStr);
	  conn = DriverManager.getConnection( urlSB.toString(), "" , "");
	  stmt = conn.createStatement();

      //========================
	  // Query compute
	  //========================

	  FTQueryTranslater translator=FTQueryTranslater.getTranslater(false); // No trace mode
	  String query=translator.translateIncomingQuery(inRequest);

      // Execute the query
      // The ResultSet returns the paths of the matching files
	  System.out.println("TMPFT: Query="+query); 
      rs = stmt.executeQuery(query);

	  // Write the results in the output Stream
	  //========================

	  String pathRS;

	  //========================
	  // Parse result And Find the OID to relate to the path
	  //========================
      while ( rs.next() ){
        pathRS = rs.getString(1);
        String oidRS = null;
			    
	   // Read the first line of the file
      BufferedReader vaultFile = null;     
      try {
         vaultFile= new BufferedReader(new InputStreamReader(new FileInputStream(pathRS), FTConstants.U8));

		    String firstLine;
        firstLine = vaultFile.readLine();
		System.out.println("TMPFT: readLine= "+firstLine); 
        
        String trimmedLine;
		trimmedLine = firstLine.trim();
        int sp = trimmedLine.lastIndexOf(' ');
        if ( sp < 1 ) {
          System.err.println("Error: missing suffix in file: "+pathRS);
        } else {
          int sp2 = trimmedLine.lastIndexOf(' ', sp-1);
          if (sp2 < 0 || sp2 >= sp) {
            System.err.println("Error: missing OID in file: "+pathRS);
          } else {
            oidRS = trimmedLine.substring(sp2+1, sp);
          }
        }
      } catch(Exception e) {
        System.out.println("Error when reading the ftvault content ");
		    e.printStackTrace();
      } finally {
        if(vaultFile!=null)	vaultFile.close();
			}

		  System.out.println("TMPFT: OID = "+oidRS); 
		  System.out.println("TMPFT: path = "+pathRS); 

		  if (oidRS!=null){
			  inClientOutput.println(oidRS);
			  inClientOutput.println(pathRS);
		  }
      } //  while (rs.next() ){...
      //========================  
    } catch (ParseException e){
        StringBuffer sbBuf=new StringBuffer("Error: ");
        sbBuf.append(e.getMessage());
        inClientOutput.println(sbBuf.toString());
    } catch (Exception e){
		StringBuffer sbBuf=new StringBuffer("Error: ");
		sbBuf.append(e.getMessage());
        inClientOutput.println(sbBuf.toString());
        e.printStackTrace(inClientOutput);
	  } finally {
		//========================
		// Fermeture du resultat
		// Fermeture du statement
		//========================
		if ( rs != null ) rs.close();

		if ( stmt != null ) stmt.close();
     	//========================
		// Fermetur de la connexion
		//========================
        if ( conn != null ) conn.close();
	}
	
  }// runQuery(..)

  
  // Tracing Facility
  private static CATIMonitor _trace = CATMonitorManager.get("FullText");
  
} // public class FullTextServlet extends CATServlet {
