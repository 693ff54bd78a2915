/*
 * Serves point-of-sale requests using two XML files under the installationPath system property.
 * Stock and catalog lookups parse StockDetails.xml, with this object acting as its own SAX
 * handler, and sell lines are appended to ShoppingCart.xml. Each public request method first
 * sleeps for the configured response time and then does its work. Parse state lives in instance
 * fields: the request methods set them before calling getDataFromXml, and the SAX callbacks read
 * and fill them, so one instance handles one request at a time. Appending to a cart or test file
 * first strips its closing root tag through static helpers that read the static path fields.
 */
package pos;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Acts as both the request entry point and the SAX handler, so the callbacks below write their
 * results straight into the fields declared here.
 */
public class WHUIRequestHandler4 extends DefaultHandler {
	/**
	 * Part number and line code that the current stockCheck request is looking for; startElement
	 * compares each part element against both, ignoring case.
	 */
	String gPartNumber = "";
	String gLineCode = "";
	String gPartNo = "";
	String gLineNumber = "";
	/**
	 * Character data gathered for the element now open; it starts as null, characters treats null
	 * like empty, and endElement resets it to "" after every end tag.
	 */
	String gText;
	/**
	 * Maps collected for the current stockCheck request, in the order their end tags are reached.
	 */
	ArrayList vectResult;
	/**
	 * Map being filled for the matching part element, and for its partext child, while the parser
	 * is inside them.
	 */
	Hashtable gPosPart;
	Hashtable gPosPartText;
	/**
	 * True while custom and text fields belong to the part itself; false between a partext start
	 * tag and its end tag, when those fields go to the partext map.
	 */
	boolean isPart = true;
	/**
	 * True only between the start and end tag of a part whose partno and linecode match the
	 * target.
	 */
	boolean isPartAvailable = false;
	/**
	 * Besides recording the check result, these two flags turn on collection of every part number
	 * or line code into the stocked vectors during a parse.
	 */
	boolean isCatalogPartAvailable = false;
	Vector catalogPartNoVec = null;
	boolean isCatalogPartCodeAvailable = false;
	Vector catalogPartCodeVec = null;
	/**
	 * Filled by startElement during parses and read by catalogPartNoCheck; nothing in this class
	 * empties them.
	 */
	Vector stockedPartVec = new Vector();
	Vector stockedPartCodeVec = new Vector();
	/**
	 * When true, stockCheck and sellLineAcceptor also write a timestamped copy of each request to
	 * a test file.
	 */
	boolean verbose = false;
	/**
	 * Leaves verbose false, so no test files are written.
	 */
	public WHUIRequestHandler4() {
	}
	/**
	 * Only the exact lowercase string "true" turns on verbose; "TRUE", "yes" or null leave it off.
	 */
	public WHUIRequestHandler4(String verbose) {
		if("true".equals(verbose)) {
			this.verbose = true;
		}
	}
	/**
	 * Test the Availability of the POS Server. 
	 * POS can use this method to test the connectivity of the JX service.
	 * 
	 * @return boolean -"true" or "false" -Indicates the status of the JX availability
	 */
	public boolean isPOSServerAvailable(){		
		// When the response-time-off property is false, the method waits the configured number of
		// seconds before answering; the answer itself always comes from the configured
		// availability flag.
		if(!WHPosServerEnvProperties.isIS_POS_AVAILABLE_RESPONSE_TIME_OFF()){	
			try {
				if(WHPosServerEnvProperties.isDEBUG_MODE()){
					System.out.println("---------------------------------------------------------------------------");			
					System.out.println("METHOD START: public boolean isPOSServerAvailable()");
					System.out.println("Waiting(isPOSServerAvailable)  ....."+WHPosServerEnvProperties.getPOS_RESPONSE_TIME_OUT()+" seconds");
				}			
				// Seconds are multiplied by 1000L so the product is a long in milliseconds, for
				// example 5 gives 5000 ms.
				Thread.sleep(WHPosServerEnvProperties.getPOS_RESPONSE_TIME_OUT()*1000L);
				if(WHPosServerEnvProperties.isDEBUG_MODE()){
					System.out.println("isPOSServerAvailable is return by "+WHPosServerEnvProperties.isIS_POS_SERVER_AVAILABLE());
					System.out.println("METHOD END : public boolean isPOSServerAvailable()");
					System.out.println("---------------------------------------------------------------------------");
				}
			}catch(InterruptedException e) {	
				// The sleep was cut short, so the method skips the debug lines and still returns
				// the configured flag.
				System.out.println("Response Time out Parameter is missing");
			}	
		}
		return WHPosServerEnvProperties.isIS_POS_SERVER_AVAILABLE();
	}
	
	/**
	 * Startup server notice. 
	 * Reports that JX is ready to accept POS requests. 
	 */
	public void catalogIsAvailable() throws InterruptedException{
		if(WHPosServerEnvProperties.isDEBUG_MODE()){
			System.out.println("---------------------------------------------------------------------------");			
			System.out.println("METHOD START: public void catalogIsAvailable()");
		}			
		
		// Printed whether or not debug mode is on; the rest of the method is debug tracing only.
		System.out.println("JX is READY to accept the POS request.");
		
		if(WHPosServerEnvProperties.isDEBUG_MODE()){
		System.out.println("METHOD END  : public void catalogIsAvailable()");
		System.out.println("---------------------------------------------------------------------------");
		}
	}
	
	/**
	 * Validate if catalog part number exists or not.
	 * Checks the given part numbers and part codes against the parts listed in StockDetails.xml.
	 * 
	 * @param pHashtable may hold a "PART_NUMBER" and a "PART_CODE" Vector
	 * @return boolean -"true" or "false"
	 */
	public boolean catalogPartNoCheck(Hashtable pHashtable) throws Exception{
		try {
			if(WHPosServerEnvProperties.isDEBUG_MODE()){
				System.out.println("---------------------------------------------------------------------------");			
				System.out.println("METHOD START: public boolean catalogPartNoCheck(Hashtable pHashtable)");
				System.out.println("Waiting(catalogPartNoCheck)  ....."+WHPosServerEnvProperties.getPOS_RESPONSE_TIME_OUT()+" seconds");
			}			
			// The delay comes before any lookup, so every call takes at least the configured time,
			// even for a null or empty request.
			Thread.sleep(WHPosServerEnvProperties.getPOS_RESPONSE_TIME_OUT()*1000L);
			if(WHPosServerEnvProperties.isDEBUG_MODE()){
				System.out.println("catalogPartNoCheck is return by true/false");
				System.out.println("METHOD END : public boolean catalogPartNoCheck(Hashtable pHashtable)");
				System.out.println("---------------------------------------------------------------------------");
			}
		}catch(InterruptedException e) {
			System.out.println("Response Time out Parameter is missing");
		}
		
		// A null table, or one whose toString is blank, skips both checks and the method returns
		// true.
		if(!isNull(pHashtable)){
			// Hashtable cannot hold null values, so when the key is present the vector is
			// non-null, though it may be empty.
			if(pHashtable.containsKey("PART_NUMBER")){
				catalogPartNoVec=(Vector)pHashtable.get("PART_NUMBER");
				// A non-empty request switches on collection of part numbers during the parse that
				// follows.
				if(catalogPartNoVec!=null && catalogPartNoVec.size()>0){
					isCatalogPartAvailable = true;
				}
				try{
					// Parses StockDetails.xml with the handler below; startElement adds the partno
					// of every part and partext element while the flag is set.
					getDataFromXml();
	                if(stockedPartVec!=null && stockedPartVec.size()>0){
	                	
	                	// Each requested number must match at least one stocked number, ignoring
	                	// case. For example, "ab12" against stocked ["AB12", "X9"] matches on the
	                	// first entry, breaks, and the loop moves on. If no stocked numbers were
	                	// collected, this loop is skipped and every request passes.
	                	for(int index=0;index<catalogPartNoVec.size();index++){
	                		String partNo=(String)catalogPartNoVec.get(index);
	                		
	                		for(int stockeIndex=0;stockeIndex<stockedPartVec.size();stockeIndex++){
	                			String stockedPartno=(String)stockedPartVec.get(stockeIndex);
	                			if(partNo.equalsIgnoreCase(stockedPartno)){
	                				isCatalogPartAvailable = true;
	                				break;
	                			}else{
	                				// Cleared on each mismatch and set again by a match that
	                				// breaks, so after the inner loop the flag tells whether any
	                				// stocked entry matched.
	                				isCatalogPartAvailable = false;
	                			}
	                		}
	                		// The first requested number with no match ends the whole check with
	                		// false, and the PART_CODE check is not reached.
	                		if(!isCatalogPartAvailable){
	                			return false;
	                		}
	                		
	                	}
	                }
				}catch(Exception exp){
					// A parse or read failure counts as "not found" and returns false instead of
					// propagating.
					exp.printStackTrace();
					return false;
					
				}
			}
			// Runs only when the PART_NUMBER check did not return false, and repeats that check
			// with line codes taken from the linecode attributes.
			if(pHashtable.containsKey("PART_CODE")){
				catalogPartCodeVec=(Vector)pHashtable.get("PART_CODE");
				if(catalogPartCodeVec!=null && catalogPartCodeVec.size()>0){
					isCatalogPartCodeAvailable = true;
				}
				try{
					getDataFromXml();
	                if(stockedPartCodeVec!=null && stockedPartCodeVec.size()>0){
	                	
	                	for(int index=0;index<catalogPartCodeVec.size();index++){
	                		String partCode=(String)catalogPartCodeVec.get(index);
	                		
	                		for(int stockeIndex=0;stockeIndex<stockedPartCodeVec.size();stockeIndex++){
	                			String stockedPartCode=(String)stockedPartCodeVec.get(stockeIndex);
	                			if(partCode.equalsIgnoreCase(stockedPartCode)){
	                				isCatalogPartCodeAvailable = true;
	                				break;
	                			}else{
	                				isCatalogPartCodeAvailable = false;
	                			}
	                		}
	                		if(!isCatalogPartCodeAvailable){
	                			return false;
	                		}
	                		
	                	}
	                }
	                // With PART_CODE present, a successful code check returns here; otherwise the
	                // final return true below is reached.
	                return true;
				}catch(Exception exp){
					exp.printStackTrace();
					return false;
					
				}
			}
		}		
		return true;
	}

	/**
	 * Update the current POS line data.
	 * Appends the sell lines to ShoppingCart.xml.
	 * 
	 * @param Hashtable
	 * @return Vector - one list per sell line: sell line number, error code, current total and message
	 */
	public Vector sellLineAcceptor(Hashtable pHashtable) throws Exception{
		Vector lRetVector = new Vector();
		try{
			if(verbose) {
				// The test copy is written before the delay and before the real cart update; only
				// its file output matters here, because its returned vector is discarded.
				shoppingTest(pHashtable);
			}
			if(WHPosServerEnvProperties.isDEBUG_MODE()){
				System.out.println("---------------------------------------------------------------------------");			
				System.out.println("METHOD START: public Vector sellLineAcceptor(Hashtable pHashtable)");
				System.out.println("Waiting(sellLineAcceptor)  ....."+WHPosServerEnvProperties.getPOS_RESPONSE_TIME_OUT()+" seconds");
			}			
			Thread.sleep(WHPosServerEnvProperties.getPOS_RESPONSE_TIME_OUT()*1000L);
			// Each element of the returned vector is a four-item list: sell line number, error
			// code, current total and message.
			lRetVector = writeXml(pHashtable);		
			if(WHPosServerEnvProperties.isDEBUG_MODE()){	
				for(int i=0;i<lRetVector.size();i++){
					System.out.println("Return data : "+lRetVector.get(i));	
				}
				System.out.println("METHOD END : public Vector sellLineAcceptor(Hashtable pHashtable)");
				System.out.println("---------------------------------------------------------------------------");
			}
		}catch(InterruptedException e) {
			System.out.println("Response Time out not set");
			// Unlike the other request methods, an interrupted wait restores the thread's
			// interrupt flag and rethrows, so the cart is not updated.
			Thread.currentThread().interrupt();
			throw e;
		}
		return lRetVector;
	}
	
	/**
	 * Appends each sell line found in the request to ShoppingCart.xml and builds one response list
	 * per line. Only values that are Vectors of Hashtables are read; any other values are ignored.
	 * A null or empty request writes nothing and returns an empty vector.
	 */
	public Vector writeXml(Hashtable pHashTable) throws Exception{
		ArrayList  result = null;
		Vector resultvec = new Vector();
		try {
			if(pHashTable != null && pHashTable.size() != 0){
				// Opened in append mode before replaceText rewrites the file. The PrintWriter
				// buffers its output, so the new lines reach the file at close, after the old
				// closing tag has been removed.
				FileWriter fw = new FileWriter(System.getProperty("installationPath")+File.separator+"WHI"+File.separator+ "pos" +File.separator+ "config" + File.separator 
						+ "ShoppingCart.xml",true);
				// Static and shared: replaceText reads the cart path from this field, so it must
				// be set before that call.
				gfilePath = System.getProperty("installationPath")+File.separator+"WHI"+File.separator+ "pos" +File.separator+ "config" + File.separator 
				+ "ShoppingCart.xml";
				PrintWriter out = new PrintWriter(fw,false);
				try {
				File f = new File(gfilePath);	
				// A non-empty file already ends with a closing tag, which replaceText strips so
				// that new lines can follow. An empty or missing file gets a fresh root start tag
				// instead.
				if (f.length() > 0) {
					replaceText();								
				}else {
					out.println("<ShoppingCart>");
				}
				
				Set shoppingSet = pHashTable.keySet();
				Iterator shoppingIterator = shoppingSet.iterator();
				String lAttributeString = "";
				while(shoppingIterator.hasNext()){
					String key = shoppingIterator.next().toString();
					Object obj = pHashTable.get(key);
					if(obj instanceof Vector){
						Vector lVector = (Vector)obj;
						Iterator lIterator = lVector.iterator();
						while(lIterator.hasNext()){
							Hashtable lHashtableObj = (Hashtable)lIterator.next();
							Set lKeySet = lHashtableObj.keySet();
							Iterator HashTableIterator = lKeySet.iterator();
							// Every key except SELL_LINE_NUMBER becomes a single-quoted attribute,
							// in Hashtable iteration order rather than insertion order. For
							// example, {SELL_LINE_NUMBER=3, QTY=2} writes <SELL_LINE_NUMBER  QTY=
							// '2'>3 followed by the end tag.
							while(HashTableIterator.hasNext()){
								String keyValue = HashTableIterator.next().toString();
								if(!keyValue.equalsIgnoreCase("SELL_LINE_NUMBER")){
									Object elementValue = lHashtableObj.get(keyValue);							
									lAttributeString +=" "+keyValue+"= '"+escapeXml(elementValue.toString())+"'";
								}
							}
							// A sell line with no SELL_LINE_NUMBER makes toString throw a
							// NullPointerException. The finally block still closes the file, and
							// the exception is printed and rethrown.
							String lSellLineNumber = escapeXml(lHashtableObj.get("SELL_LINE_NUMBER").toString());
							out.print("<SELL_LINE_NUMBER "+lAttributeString+">");
							out.println(lSellLineNumber);
							out.print("</SELL_LINE_NUMBER>");

							// The message prefix is chosen in this order: COMPONENT gives "LAB:
							// x", then PART_NUMBER gives "x: ", then ACTION gives "SERVICE: x",
							// and otherwise it is empty. For example, PART_NUMBER AB12 gives a
							// message starting with "AB12: ".
							String partNum = "";
							if(lHashtableObj.containsKey("COMPONENT")){
								partNum = "LAB: " + lHashtableObj.get("COMPONENT").toString();
							}else if(lHashtableObj.containsKey("PART_NUMBER")){
								partNum = lHashtableObj.get("PART_NUMBER").toString() +": ";
							}else if(lHashtableObj.containsKey("ACTION")){
								partNum = "SERVICE: " + lHashtableObj.get("ACTION").toString();
							}
							result = new ArrayList();							
							result.add(lHashtableObj.get("SELL_LINE_NUMBER").toString());
							// Error code, total and message text come from configuration, so every
							// line in one response carries the same values.
							result.add(WHPosServerEnvProperties.getSHOPPING_CARD_RESPONSE_ERROR_CODE());
							result.add(WHPosServerEnvProperties.getSHOPPING_CARD_RESPONSE_CURRENT_TOTAL());
							result.add(partNum + WHPosServerEnvProperties.getSHOPPING_CARD_RESPONSE_MESSAGE());
							resultvec.add(result);
							 
							// Reset so that the next sell line starts with no attributes.
							lAttributeString = "";
							out.print("\n");
						}						
					}
				}
				} finally {
				// Written even when a line fails, so the file keeps a closing root tag after every
				// call that opened it.
				out.println("</ShoppingCart>");
				out.close();
				}
			}
			return resultvec;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	 /**
	  * Stock Check Method. 
	  * Looks up each requested part in StockDetails.xml. 
	  * 
	  * @param Vector
	  * @return  Vector -"Response Map List"
	  */
	 public Vector stockCheck(Vector pUIRequest) {
        try{
        	if(verbose) {
        		stockDetailTest(pUIRequest);
			}
    		if(WHPosServerEnvProperties.isDEBUG_MODE()){
    			System.out.println("---------------------------------------------------------------------------");			
    		 	System.out.println("METHOD START: public Vector stockCheck(Vector pUIRequest)");
    		 	System.out.println("Waiting(stockCheck)  ....."+WHPosServerEnvProperties.getPOS_RESPONSE_TIME_OUT()+" seconds");
    		}    		
        	Thread.sleep(WHPosServerEnvProperties.getPOS_RESPONSE_TIME_OUT()*1000L);
        }catch(InterruptedException e) {
        	System.out.println("Response Time out Parameter is missing");
        }
	 	// Unlike catalogPartNoCheck, an interrupted wait here only prints a message and the lookup
	 	// still runs.
	 	Hashtable lPosResponse = new Hashtable();
        Vector<Hashtable> lResponseVector = new Vector<Hashtable>();
       
        if(WHPosServerEnvProperties.isDEBUG_MODE()){
        	System.out.println("No of stock_check Request >>>>>>>>>>>>>>>>>>>>>>>>" +pUIRequest.size());
        }
        // The whole StockDetails.xml file is parsed once for every requested part. A request map
        // without PART_NUMBER or LINE_CODE leaves a null target, and that target can then never
        // match.
        for(int lCount=0; lCount < pUIRequest.size(); lCount++){
        	lPosResponse = new Hashtable();
        	Hashtable gPartNumberHash = (Hashtable)pUIRequest.get(lCount);
			gPartNumber = (String)gPartNumberHash.get("PART_NUMBER");
			gLineCode = (String)gPartNumberHash.get("LINE_CODE");
			gLineNumber = (String)gPartNumberHash.get("LINE_NUMBER");
        	if(WHPosServerEnvProperties.isDEBUG_MODE()){
		        System.out.println("Response Map:"+
                          "PART_NUMBER ="+gPartNumberHash.get("PART_NUMBER")+","+
                          "LINE_CODE =" + gPartNumberHash.get("LINE_CODE")+","+                                                             
                          "LINE_NUMBER =" + gPartNumberHash.get("LINE_NUMBER")+","+
                          "QUANTITY_REQUIRED =" + gPartNumberHash.get("QUANTITY_REQUIRED")+","+
                          "CORE_SELL_PRICE ="+ gPartNumberHash.get("CORE_SELL_PRICE")+","+
                          "DEALER_PRICE ="+gPartNumberHash.get("DEALER_PRICE")+","+
                          "JOBBER_PRICE ="+gPartNumberHash.get("JOBBER_PRICE")+","+
                          "LIST_PRICE ="+gPartNumberHash.get("LIST_PRICE")+","+
                          "STOCKING_DEALER_PRICE ="+gPartNumberHash.get("STOCKING_DEALER_PRICE")+","+
                          "USER_PRICE ="+gPartNumberHash.get("USER_PRICE")+","+ 
                          "POS_ID ="+gPartNumberHash.get("POS_ID")+","+
                          "SESSION_ID ="+gPartNumberHash.get("SESSION_ID"));
        	}
			// Response key made of the line code, then the configured indicator, then the part
			// number; its value is the list of matching maps.
			String lFinalKey = gLineCode + WHPosServerEnvProperties.getSTOCK_CHECK_PARTNUMBER_INDICATOR() + gPartNumber;
			// Clears the state left by the previous request's parse, so that matches from one
			// request do not leak into the next.
			gPartNo = "";
			gText = "";
			gPosPart = null;
			gPosPartText = null;
			isPart = true;
			isPartAvailable = false;
			try{	
	        	// A fresh list per request; the response map holds this same list object.
	        	vectResult=new ArrayList();
				getDataFromXml();
				// An empty result is reported as ERROR_CODE "1" with "No data Found", and the
				// empty list is still included under the key.
				if(vectResult.size() == 0){
       					lPosResponse.put(lFinalKey,vectResult);
       					lPosResponse.put("ERROR_CODE","1");
	   					lPosResponse.put("MESSAGE","No data Found");
				}else{
			        
			        lPosResponse.put(lFinalKey,vectResult); 
		       		lPosResponse.put("ERROR_CODE","0");
		       		lPosResponse.put("MESSAGE","Your request completed successfully");
		       	}
			}catch (Exception exp) {				
       			// A parse failure is reported in the map rather than thrown, together with
       			// whatever matches were collected before the failure.
       			lPosResponse.put(lFinalKey,vectResult);
				lPosResponse.put("ERROR_CODE","1");		 
				lPosResponse.put("MESSAGE","Your Request Not Completed - "+exp.getMessage());
             }
			
			// A count of -1 means no limit. Otherwise only requests whose index is below the count
			// get a response, though every request is still parsed. For example, with a count of 2
			// and 5 requests, only indexes 0 and 1 are returned.
			if(WHPosServerEnvProperties.getSTOCK_CHECK_RESPONSE_REC_COUNT()== -1) {
			    lResponseVector.add(lPosResponse);
				if(WHPosServerEnvProperties.isDEBUG_MODE()){
					System.out.println("Response Key:"+lFinalKey+", RESPONSE DATA SIZE:"+vectResult.size()+"- The value of ("+lFinalKey+") is ArrayList instanceof Vector");
				}				  
			} else {
				if( lCount < WHPosServerEnvProperties.getSTOCK_CHECK_RESPONSE_REC_COUNT()) {
					lResponseVector.add(lPosResponse);
					if(WHPosServerEnvProperties.isDEBUG_MODE()){
						System.out.println("Response Key:"+lFinalKey+", RESPONSE DATA SIZE:"+vectResult.size());
					}
				}
			}
     	 }
        if(WHPosServerEnvProperties.isDEBUG_MODE()){
	        System.out.println("No of stock_check Response: <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<"+lResponseVector.size());
	        System.out.println("METHOD END: public Vector stockCheck(Vector pUIRequest)");
	        System.out.println("---------------------------------------------------------------------------");
		}
        return lResponseVector;           
    }
     
   /**
    * Builds result maps during a parse. A part element whose partno and linecode equal the target,
    * ignoring case, opens a part map. Its partext children open their own maps, and custom
    * attributes go to whichever map isPart selects.
    */
   @Override
   public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {							
		try
		{
			// A part element without a partno or linecode attribute makes this comparison throw.
			// The exception is printed and the element adds nothing, not even to the stocked
			// vectors below.
			if(qName.equalsIgnoreCase("part")&&atts.getValue("partno").equalsIgnoreCase(gPartNumber)&&
					atts.getValue("linecode").equalsIgnoreCase(gLineCode)) {
				isPartAvailable = true;
				gPosPart = new Hashtable();
				if(atts.getValue("partno")!=null)
					gPosPart.put("PART_NUMBER",atts.getValue("partno"));
				if(atts.getValue("linenum")!=null)
					gPosPart.put("LINE_NUMBER",atts.getValue("linenum"));
				if(atts.getValue("linecode")!=null)
					gPosPart.put("LINE_CODE",atts.getValue("linecode"));
				if(atts.getValue("qtyreq") != null)
					gPosPart.put("QUANTITY_REQUIRED",atts.getValue("qtyreq"));
				// Parts start with "-" as their type; a partext child takes its type from its own
				// type attribute.
				gPosPart.put("TYPE_OF_PART","-");
			} else if(qName.equalsIgnoreCase("partext")&& isPartAvailable){
				isPart = false;
				gPosPartText = new Hashtable();
				if(atts.getValue("partno")!=null)
					gPosPartText.put("PART_NUMBER",atts.getValue("partno"));
				if(atts.getValue("type")!=null)
					gPosPartText.put("TYPE_OF_PART",atts.getValue("type"));
				if(atts.getValue("linecode")!=null)
					gPosPartText.put("LINE_CODE",atts.getValue("linecode"));
			} else if(qName.equalsIgnoreCase("custom") && isPartAvailable){
				if(isPart){
					if(atts.getValue("all_branches_on_hand")!=null)
						gPosPart.put("ALL_BRANCHES_ON_HAND",atts.getValue("all_branches_on_hand"));
					if(atts.getValue("local_branch_on_hand")!=null)
						gPosPart.put("LOCAL_BRANCH_ON_HAND",atts.getValue("local_branch_on_hand"));					
					if(atts.getValue("sell")!=null)
						gPosPart.put("SELL_PRICE",atts.getValue("sell"));
					if(atts.getValue("core")!=null)
						gPosPart.put("CORE_PRICE",atts.getValue("core"));
					if(atts.getValue("field1")!=null)
						gPosPart.put("FIELD1",atts.getValue("field1"));
					if(atts.getValue("field2")!=null)
						gPosPart.put("FIELD2",atts.getValue("field2"));
					if(atts.getValue("field3")!=null)
						gPosPart.put("FIELD3",atts.getValue("field3"));
					if(atts.getValue("field4")!=null)
						gPosPart.put("FIELD4",atts.getValue("field4"));
				} else {
					if(atts.getValue("all_branches_on_hand")!=null)
						gPosPartText.put("ALL_BRANCHES_ON_HAND",atts.getValue("all_branches_on_hand"));
					if(atts.getValue("local_branch_on_hand")!=null)
						gPosPartText.put("LOCAL_BRANCH_ON_HAND",atts.getValue("local_branch_on_hand"));					
					if(atts.getValue("sell")!=null)
						gPosPartText.put("SELL_PRICE",atts.getValue("sell"));
					if(atts.getValue("core")!=null)
						gPosPartText.put("CORE_PRICE",atts.getValue("core"));
					if(atts.getValue("field1")!=null)
						gPosPartText.put("FIELD1",atts.getValue("field1"));
					if(atts.getValue("field2")!=null)
						gPosPartText.put("FIELD2",atts.getValue("field2"));
					if(atts.getValue("field3")!=null)
						gPosPartText.put("FIELD3",atts.getValue("field3"));
					if(atts.getValue("field4")!=null)
						gPosPartText.put("FIELD4",atts.getValue("field4"));
				}			
			}
			// Stocked values are collected from every part and partext in the file, whether or not
			// it matches the stockCheck target.
			if(isCatalogPartAvailable&&(qName.equalsIgnoreCase("part")||qName.equalsIgnoreCase("partext"))){
				stockedPartVec.add(atts.getValue("partno"));
			}
				
			if(isCatalogPartCodeAvailable&&(qName.equalsIgnoreCase("part")||qName.equalsIgnoreCase("partext"))){
				stockedPartCodeVec.add(atts.getValue("linecode"));
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName,String qName) throws SAXException {
		// On a part end tag, the part map is added after any partext maps it holds. For example, a
		// part with two partext children gives [partext1, partext2, part].
		if(qName.equalsIgnoreCase("part")){
			if(isPartAvailable){
				 vectResult.add(gPosPart);
			}

			isPartAvailable = false;
		} else if(qName.equalsIgnoreCase("partext") && isPartAvailable){
			// Switches text fields back to the part map for elements that follow the partext
			// inside the same part.
			isPart = true;
			vectResult.add(gPosPartText);
			
		} else if(qName.equalsIgnoreCase("field5") && isPartAvailable) {
			if(isPart) {
				if(gText != null)
					gPosPart.put("FIELD5",gText);
			} else {
				if(gText != null)
					gPosPartText.put("FIELD5",gText);			
			}
	    } else if(qName.equalsIgnoreCase("part_detail") && isPartAvailable) {
			if(isPart) {
				if(gText != null)
					gPosPart.put("PART_DETAIL",gText);
			} else {
				if(gText != null)
					gPosPartText.put("PART_DETAIL",gText);			
				}
	        }else if(qName.equalsIgnoreCase("part_detail2") && isPartAvailable) {
	    			if(isPart) {
	    				if(gText != null)
		    				gPosPart.put("PART_DETAIL2",gText);
	    			} else {
		    			if(gText != null)
		    				gPosPartText.put("PART_DETAIL2",gText);			
		    		}
		      }else if(qName.equalsIgnoreCase("parts_comment") && isPartAvailable) {
		    			if(isPart) {
		    				if(gText != null)
		    					gPosPart.put("PARTS_COMMENT",gText);
				} else {
					if(gText != null)
		    					gPosPartText.put("PARTS_COMMENT",gText);			
					}
		        }else if(qName.equalsIgnoreCase("part_description") && isPartAvailable) {
	    			if(isPart) {
	    					if(gText != null)
	    						gPosPart.put("PART_DESCRIPTION",gText);
    			} else {
    				if(gText != null)
	    					gPosPartText.put("PART_DESCRIPTION",gText);			
	    		}
	        }
	        else if(qName.equalsIgnoreCase("pos_part_data") && isPartAvailable) {
    			if(isPart) {
    					if(gText != null)
    						gPosPart.put("POS_PART_DATA",gText);
			} else {
				if(gText != null)
    					gPosPartText.put("POS_PART_DATA",gText);			
    		}
        }
	    
		// Cleared after every end tag, so text from one element never carries into the next.
		gText = "";
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one text node in several chunks, so chunks are concatenated.
		// Whitespace-only chunks are skipped until some non-blank text has arrived; after that
		// they are kept. For example, "  " then "AB" then " C" gives "AB C".
		if((new String(ch,start,length)).trim().length()>0 || !isNull(gText))
			gText = (isNull(gText) ? "" : gText) + new String(ch,start,length);
	}
	
	/**
	 * Builds a new parser for every call and passes this object as the handler, so the results
	 * land in the fields above.
	 */
	public void getDataFromXml() throws Exception {
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    // With validation on, validation problems are reported to error, which this class does not
	    // override, so DefaultHandler's default of ignoring them applies.
	    factory.setValidating(true);
	    // validation stays on, but external general entities are not resolved
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    String filePath = System.getProperty("installationPath")+File.separator+"WHI"+File.separator+ "pos" +File.separator+ "config" + File.separator + "StockDetails.xml";
        	SAXParser saxParser = factory.newSAXParser();
        	File fileObj = new File(filePath);
        	
	        // Parse the input
	        saxParser.parse(fileObj, this);   
	}
	
	/**
	 * True for null, and for any object whose toString is empty or only whitespace. For example, "
	 * " returns true and " a " returns false.
	 */
	private static boolean isNull(Object pStr) {
		if ((pStr == null) || (pStr.toString().trim().length() == 0)
		|| pStr.toString().trim().equals(""))
		return true;
		else
		return false;
	}
	
	/**
	 * Replaces the five XML special characters with entities. Quotes must be escaped because
	 * attribute values are written inside single quotes. For example, "A&B's" becomes
	 * "A&amp;B&apos;s".
	 */
	private static String escapeXml(String pValue) {
		StringBuilder lBuilder = new StringBuilder(pValue.length());
		for (int i = 0; i < pValue.length(); i++) {
			char c = pValue.charAt(i);
			switch (c) {
				case '&': lBuilder.append("&amp;"); break;
				case '<': lBuilder.append("&lt;"); break;
				case '>': lBuilder.append("&gt;"); break;
				case '"': lBuilder.append("&quot;"); break;
				case '\'': lBuilder.append("&apos;"); break;
				default: lBuilder.append(c);
			}
		}
		return lBuilder.toString();
	}
	
	/**
	 * Path read by replaceText; writeXml and shoppingTest each set it just before they call
	 * replaceText.
	 */
	public static String gfilePath = "";	
	
	/**
	 * Writes the request to ShoppingCart_test.xml in the same layout as writeXml, with a TIME
	 * element added before the lines. The responses it builds hold fixed values: error code "0"
	 * and total "10.00".
	 */
	public Vector shoppingTest(Hashtable pHashTable) throws Exception{
		Hashtable  result = null;
		Vector resultvec = new Vector();
		try {
			if(pHashTable != null && pHashTable.size() != 0){
				FileWriter fw = new FileWriter(System.getProperty("installationPath")+File.separator+"whi"+File.separator+ "pos" +File.separator+ "config" + File.separator
						+ "ShoppingCart_test.xml",true);
				gfilePath = System.getProperty("installationPath")+File.separator+"whi"+File.separator+ "pos" +File.separator+ "config" + File.separator 
				+ "ShoppingCart_test.xml";
				PrintWriter out = new PrintWriter(fw,false);
				Date date=new Date();
				File f = new File(gfilePath);
				// Uses the same strip-then-append scheme as writeXml. Here the closing tag is
				// written only when every line succeeds, because exceptions are printed and not
				// rethrown.
				if (f.length() > 0) {
					replaceText();								
				}else {
					out.println("<ShoppingCart>");
				}
				
				out.println("<TIME>"+date+"</TIME>");
				Set shoppingSet = pHashTable.keySet();
				Iterator shoppingIterator = shoppingSet.iterator();
				String lAttributeString = "";
				while(shoppingIterator.hasNext()){
					String key = shoppingIterator.next().toString();
					Object obj = pHashTable.get(key);
					if(obj instanceof Vector){
						Vector lVector = (Vector)obj;
						Iterator lIterator = lVector.iterator();
						while(lIterator.hasNext()){
							Hashtable lHashtableObj = (Hashtable)lIterator.next();
							Set lKeySet = lHashtableObj.keySet();
							Iterator HashTableIterator = lKeySet.iterator();
							while(HashTableIterator.hasNext()){
								String keyValue = HashTableIterator.next().toString();
								if(!keyValue.equalsIgnoreCase("SELL_LINE_NUMBER")){
									Object elementValue = lHashtableObj.get(keyValue);							
									lAttributeString +=" "+keyValue+"= '"+escapeXml(elementValue.toString())+"'";
								}
							}
							out.print("<SELL_LINE_NUMBER "+lAttributeString+">");
							out.println(escapeXml(lHashtableObj.get("SELL_LINE_NUMBER").toString()));
							out.print("</SELL_LINE_NUMBER>");
							
							
							String partNum = "";
							if(lHashtableObj.containsKey("COMPONENT")){
								partNum = "LAB: " + lHashtableObj.get("COMPONENT").toString();
							}else if(lHashtableObj.containsKey("PART_NUMBER")){
								partNum = lHashtableObj.get("PART_NUMBER").toString() +": ";
							}else if(lHashtableObj.containsKey("ACTION")){
								partNum = "SERVICE: " + lHashtableObj.get("ACTION").toString();
							}
							result = new Hashtable();			
							result.put("SELL_LINE_NUMBER", lHashtableObj.get("SELL_LINE_NUMBER").toString());
							result.put("ERROR_CODE", "0");
							result.put("CURRENT_TOTAL","10.00");
							result.put("MESSAGE",partNum + " Transfered Successfully.");
							resultvec.add(result);
							 
							lAttributeString = "";
							out.print("\n");
						}						
					}
				}
				out.println("</ShoppingCart>");
				out.close();
			}
			return resultvec;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultvec;
	}
	/**
	 * Loads the file at gfilePath and replaces every closing ShoppingCart tag with a newline, then
	 * writes the text back in full. For example, "<ShoppingCart>\nA\n</ShoppingCart>\n" becomes
	 * "<ShoppingCart>\nA\n\n\n".
	 */
	public static void replaceText()
    throws IOException
{
    try
    {
        StringBuffer lBufferOutput = new StringBuffer(32768);
                
        byte lByteInput[] = ReadFile(gfilePath);
        // Bytes are decoded and later re-encoded with the platform default charset.
        String lStrInput = new String(lByteInput);

        int lNIndex;
        int nPos = 0;
        
        // Each pass copies the text up to the next tag and moves past that tag; the text after the
        // last tag is copied after the loop.
        while ((lNIndex = lStrInput.indexOf("</ShoppingCart>", nPos)) >= 0) {
            // Copy the text before this tag
            lBufferOutput.append(lStrInput.substring(nPos,
                                                     lNIndex));
            lBufferOutput.append("\n");
            
            nPos = lNIndex + "</ShoppingCart>".length();
        }

        lBufferOutput.append(lStrInput.substring(nPos));

        lStrInput = lBufferOutput.toString();

        WriteFile(gfilePath, lStrInput.getBytes());
    }
    catch (IOException e)
    {
        throw e;
    }
}
							
	/**
	 * Reads a whole file into an exactly sized byte array, starting with a 32 KB buffer and
	 * doubling it each time a read fills all the space it was given.
	 */
	public static final byte[] ReadFile(String pStrFile)
    throws IOException
{
	int lNSize = 32768;
	
    BufferedInputStream lInStream = new BufferedInputStream(new FileInputStream(pStrFile),
    		lNSize);

    byte pBuffer[] = new byte[lNSize];

    int nPos = 0;

    // Read the initial buffer
    nPos = nPos + Math.max(0, lInStream.read(pBuffer,
                                 nPos,
                                 lNSize - nPos));

    // See if no more data is left to be read
    while (nPos == pBuffer.length)
    {
        // Resize Buffer
        byte pTemp[] = pBuffer;

        lNSize = lNSize * 2;
        pBuffer = new byte[lNSize];
        System.arraycopy(pTemp,
                         0,
                         pBuffer,
                         0,
                         nPos);

        // Read the Data
        nPos = nPos + Math.max(0, lInStream.read(pBuffer,
                                     nPos,
                                     lNSize - nPos));
    }

    lInStream.close();
	// An empty file returns a zero-length array rather than the 32 KB buffer.
	if (nPos == 0)
	   return "".getBytes();

    byte pData[] = new byte[nPos];

    System.arraycopy(pBuffer,
                     0,
                     pData,
                     0,
                     pData.length);

    return pData;
}

/**
 * Opens the file without append, so the old content is replaced. A zero-length array leaves the
 * file empty.
 */
public static final void WriteFile(String pStrFile,
                                 byte[] pData)
   throws IOException
{
   BufferedOutputStream lOutStream = new BufferedOutputStream(new FileOutputStream(pStrFile),
                                                              32768);

   if (pData.length > 0)
	 lOutStream.write(pData,
	                  0,
	                  pData.length);
   lOutStream.flush();
   lOutStream.close();
}
/**
 * Path read by replaceStockText; stockDetailTest sets it before that call.
 */
public static String gStockfilePath = "";	

	/**
	 * Logs a stockCheck request to StockDetails_test.xml. Each request map becomes one empty
	 * STOCK_CHECK element, with every key except STOCK_CHECK as an attribute. The returned vector
	 * is always empty.
	 */
	public Vector stockDetailTest(Vector requestVector) {
		Hashtable  result = null;
		Vector resultvec = new Vector();
		try {
			if(requestVector != null && requestVector.size() != 0){
				FileWriter fw = new FileWriter(System.getProperty("installationPath")+File.separator+"whi"+File.separator+ "pos" +File.separator+ "config" + File.separator
						+ "StockDetails_test.xml",true);
				gStockfilePath = System.getProperty("installationPath")+File.separator+"whi"+File.separator+ "pos" +File.separator+ "config" + File.separator 
				+ "StockDetails_test.xml";
				PrintWriter out = new PrintWriter(fw,false);
				Date date=new Date();
				File f = new File(gStockfilePath);
				// Uses the same strip-then-append scheme as the cart files, here for the
				// StockDetails root tag.
				if (f.length() > 0) {
					replaceStockText();								
				}else {
					out.println("<StockDetails>");
				}
				
				out.println("<TIME>"+date+"</TIME>");
				Hashtable pHashTable = null;
				
				// Printed on every call, even when debug mode is off.
				System.out.println("requestVector.size()"+requestVector.size());
				for(int i = 0 ; i<requestVector.size();i++){
					pHashTable = (Hashtable)requestVector.get(i);
				
				// Reset for each request map, so attributes are not carried over between elements.
				String lAttributeString = "";
				
								Set stockSet = pHashTable.keySet();
								Iterator HashTableIterator = stockSet.iterator();
								while(HashTableIterator.hasNext()){
									String keyValue = HashTableIterator.next().toString();
									if(!keyValue.equalsIgnoreCase("STOCK_CHECK")){
										Object elementValue = pHashTable.get(keyValue);							
										lAttributeString +=" "+keyValue+"= '"+escapeXml(elementValue.toString())+"'";
									}
								}
								out.print("<STOCK_CHECK "+lAttributeString+">");
								out.print("</STOCK_CHECK>");						
							}
				
				out.println("</StockDetails>");
				out.close();
			}
			return resultvec;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultvec;
	}
	/**
	 * Does the same as replaceText, but for the StockDetails closing tag in the file at
	 * gStockfilePath; each tag becomes a newline and the whole file is rewritten.
	 */
	public static void replaceStockText()
    throws IOException
{
    try
    {
        StringBuffer lBufferOutput = new StringBuffer(32768);
                
        byte lByteInput[] = ReadFile(gStockfilePath);
        String lStrInput = new String(lByteInput);

        int lNIndex;
        int nPos = 0;
        
        while ((lNIndex = lStrInput.indexOf("</StockDetails>", nPos)) >= 0) {
            // Copy the text before this tag
            lBufferOutput.append(lStrInput.substring(nPos,
                                                     lNIndex));
            lBufferOutput.append("\n");
            
            nPos = lNIndex + "</StockDetails>".length();
        }

        lBufferOutput.append(lStrInput.substring(nPos));

        lStrInput = lBufferOutput.toString();

        WriteFile(gStockfilePath, lStrInput.getBytes());
    }
    catch (IOException e)
    {
        throw e;
    }
}

}
