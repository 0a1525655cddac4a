package com.lanvebex.plmfulltextserver.plmftsrvservlet;

import java.io.PrintStream;
import java.text.ParseException;
import java.util.Vector;

public class FTQueryTranslater {
  public static final String sqlTemplQueryStart="select Path from scope() where CONTAINS(Contents, '";
  public static final String sqlTemplQueryEnd="') order by rank desc";
  public static final String parseError="Unmatched brackets / braces at position ";
    
  private boolean _bTest=false;
  private static FTQueryTranslater _singleton=null;
  private static final char   _space='\u0020';
  private static final char   _quote='\"';
  private static final char   _wordSep='\'';
  private static final char[] _simpleTokens={ '%','&','+','|','!','~','(','[','{',')',']','}' };
  private static final int  [] _IndexesS={5,0,0,1,2,2,3,3,3,4,4,4};
  private        String[] _complexTokens={"and","AND","or","OR","not","NOT"};
  private static final int[] _indexesC={0,0,1,1,2,2};
  private static       String[] translatedTokens={" AND "," OR "," NOT ","(",")","*"};
  
  public static FTQueryTranslater getTranslater(boolean test) {
    if (_singleton==null)
      _singleton=new FTQueryTranslater(test);
    return _singleton;
  } // getTranslater(..)

  public FTQueryTranslater(){
  }

  public FTQueryTranslater(boolean test){
    _bTest=test;
  }

  public String translateIncomingQuery(String incomingQuery) throws ParseException {
    int queryLength=incomingQuery.length();
    int wordsCount=0;
    StringBuffer token=new StringBuffer();
    StringBuffer resQuery=new StringBuffer((int)(1.5*queryLength)+72);

    resQuery.append(sqlTemplQueryStart);
    ///////////////////////////////////////////////////////////////////////////
    // 1-st: Find parsing errors
    Vector openingBraces=new Vector();
    boolean inQuotedWord=false;

    for ( int i=0; i < queryLength; i++) {
      char c = incomingQuery.charAt(i);
      if ( c == _wordSep) {
	inQuotedWord=!inQuotedWord;
      } else {
	int pos=isOpeningChar(c);
	if ( pos!=-1){
	  openingBraces.addElement(new Integer(pos));
	} else {
	  pos=isClosingChar(c);
	  if ( pos!=-1) {
	    if (openingBraces.size()==0) {
	      throw new ParseException(parseError+Integer.toString(i),i);
	    } else {
	      if (pos==((Integer)openingBraces.lastElement()).intValue()+3) {
		// Matching brace: remove the top of stack
		openingBraces.removeElementAt(openingBraces.size()-1);
	      } else {
		openingBraces.removeAllElements();
		throw new ParseException(parseError+Integer.toString(i),i);
	      } // delimiters not matched
	    } // have opening delimiters in stack
	  } // have closing delimiters found
	} // have opening delimiters found
      } // no quotes sign
    } // for: all source query chars
    openingBraces.removeAllElements();
    if (inQuotedWord)
      throw new ParseException(parseError+Integer.toString(queryLength),queryLength);
    //--------------------------------------------------------------------------------------
    // Right parenthesis match; no errors with quotes / parenthesines found

    char prev=_space; // previous char, white at start
    boolean afterOperator=false; // a word operator has been appended

    ///////////////////////////////////////////////////////////////////////////
    // 2-nd: Parse the code and build the SQL query
    for ( int i=0; i < queryLength; i++) {
      char c = incomingQuery.charAt(i);

      if ( c == _wordSep) {
	// Inverse quote found 
	inQuotedWord=!inQuotedWord;
	if ( !inQuotedWord) { // End of word
	  resQuery.append(_quote);
	  resQuery.append(token.toString());
	  resQuery.append(_quote);
	  token=new StringBuffer();
	  wordsCount++;
	} else { // Begin of word
	  if (token.length()>0){ // Had preceding word -> place it into the result
	    resQuery.append(token);
	    token=new StringBuffer();
	  }
	}

      } else if (c == _space){ // white space char
	if (inQuotedWord) {
	  // Within word
	  token.append(c);
	} else if ((prev!=_space) && (!afterOperator)) {
	  // No quotes -> end of token
	  if (token.length()>0){
	    // Have some chars in the token
	    int pos=isOperator(token.toString());
	    if ( pos!=-1) {
	      int oppos=_indexesC[pos];
	      String opToAppend=translatedTokens[oppos];
	      afterOperator=true; // Token is supressed, no quotes required
	      resQuery.append(opToAppend);
	    } else {
	      // Token is added with quotes
	      resQuery.append(_quote);
	      resQuery.append(token.toString());
	      resQuery.append(_quote);
	    }
	    wordsCount++;
	    token=new StringBuffer();
	  } else {
	    // empty token
	    afterOperator=false;
	    resQuery.append(_space); // If have no chars in the token -> treat it as a whitespace
	  }
	}
	
      } else { // Not a delimiter

        int pos=isSimpleOperator(c);
	if ( pos!=-1){ 
	  // have a delimiter as the input char
           int oppos=_IndexesS[pos];
           String opToAppend=translatedTokens[oppos];
	   if (( oppos==2) && ( inQuotedWord)){
	     // Negation sign within quotes is kept as part of the word
	     token.append(c);
	   } else if ( oppos==5) { 
	     // Wildcard (*) is added as an internal part of token
	     token.append(opToAppend);
	   } else {
	     if ( prev!=_space && token.length()>0) {
	       resQuery.append(_quote);
	       resQuery.append(token.toString());
	       resQuery.append(_quote);
	     }
	     resQuery.append(opToAppend);
	     token=new StringBuffer();
	   }
	} else if ( c != _wordSep){
	    token.append(c);
	    afterOperator=false; // have non-blank char
	} // neither opening/closing char ( () [] {})
      } // have simple token
      prev=c;
    } //for( i...)... 

  if ( token.length()>0 ) { 
      // Have a token to append
      resQuery.append(_quote);
      resQuery.append(token);
      resQuery.append(_quote);
    }

    resQuery.append(sqlTemplQueryEnd);
    
    if (_bTest) dumpTranslatedQuery(System.out, resQuery.toString());
    return resQuery.toString();
  }// public String translateIncomingQuery(String incomingQuery) throws ParseException {

  /////////////////////////
  private int isClosingChar(char c) {
    int res=-1;
    for ( int i=9; i<_simpleTokens.length && res==-1; i++){
      if (c==_simpleTokens[i]) res=i;
    }
    return res;
  }


  /////////////////////////
  private int isOpeningChar(char c) {
    int res=-1;
    for ( int i=6; i<9 && res==-1; i++){
      if (c==_simpleTokens[i]) res=i;
    }
    return res;
  }

  /////////////////////////
  private void dumpTranslatedQuery(PrintStream ps, String query){
    ps.println(query);
  }

  /////////////////////////
  private int isOperator(String token){
    int res=-1;
    for ( int i=0; i < _complexTokens.length && res==-1; i++) {
      if (token.equals(_complexTokens[i]))
	res=i;
    }
    return res;
  }

  /////////////////////////
  private int isSimpleOperator(char c){
    int res=-1;

    for ( int i=0; i<_simpleTokens.length && res==-1; i++ ) {
      if ( c==_simpleTokens[i])
	res=i;
    }
    return res;
  }


}// public class FTQueryTranslater
