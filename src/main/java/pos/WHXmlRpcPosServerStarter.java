/*
 * Starts an XML-RPC web server for POS requests. main first calls loadEnvVariables, which reads
 * POSProperties.properties and copies its values into static setters of WHPosServerEnvProperties;
 * a false result stops startup before any server exists. main then sets the encoding and
 * extensions, installs a type factory and a filtered handler mapping, picks one of four handler
 * classes from the loaded flags, and starts listening on the configured port. Any exception during
 * setup prints a message and stack trace and ends main.
 */
package pos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

import org.apache.ws.commons.util.NamespaceContextImpl;
import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.serializer.SerializableSerializer;
import org.apache.xmlrpc.parser.TypeParser;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServer;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Has only static members; its state lives in WHPosServerEnvProperties.
 */
public class WHXmlRpcPosServerStarter {

    /**
     * args[0], when present, becomes the verbose value, which is used only by the default handler
     * branch.
     */
    public static void main(String[] args) throws Exception {

        // Kept as "FALSE" when no argument is given.
        String lVerbose = "FALSE";

        // Must run first, because the WebServer below is built from the port that this call
        // stores.
        if( !loadEnvVariables() ) {
            return;
        }

        XmlRpcServerConfigImpl config = new XmlRpcServerConfigImpl();
        WebServer server;
        try {
            if (args != null) {
                if (args.length > 0) {
                    lVerbose = args[0];
                }
            }
            // Only the exact text "UTF8" selects UTF8; an unset property or any other spelling,
            // such as "utf-8", falls back to ISO-8859-1.
            String encoding = System.getProperty("encoding");
            if (encoding != null && encoding.equals("UTF8")) {
                config.setEncoding("UTF8");
            } else {
                config.setEncoding("ISO-8859-1");
            }
            // Turns on the Apache XML-RPC vendor extensions, so types beyond the basic XML-RPC set
            // can be exchanged.
            config.setEnabledForExtensions(true);

            server = new WebServer(WHPosServerEnvProperties.getPOS_SERVER_PORT());
            XmlRpcServer xmlRpcServer = server.getXmlRpcServer();
            xmlRpcServer.setConfig(config);
            // The factory's getParser returns no parser for the serializable element and defers to
            // the default lookup for every other element name.
            xmlRpcServer.setTypeFactory(new TypeFactoryImpl(xmlRpcServer) {
                public TypeParser getParser(XmlRpcStreamConfig pConfig, NamespaceContextImpl pContext,
                        String pURI, String pLocalName) {
                    if (SerializableSerializer.SERIALIZABLE_TAG.equals(pLocalName)) {
                        return null;
                    }
                    return super.getParser(pConfig, pContext, pURI, pLocalName);
                }
            });


            PropertyHandlerMapping phm= new PropertyHandlerMapping() {
                // the SAX callbacks that the handlers inherit from DefaultHandler are no business methods
                protected boolean isHandlerMethod(Method pMethod) {
                    try {
                        // For example, a public characters(char[], int, int) on a handler class
                        // matches DefaultHandler and is not exposed, while a method whose name or
                        // parameter types differ is judged by the default rule.
                        DefaultHandler.class.getMethod(pMethod.getName(), pMethod.getParameterTypes());
                        return false;
                    } catch (NoSuchMethodException e) {
                        return super.isHandlerMethod(pMethod);
                    }
                }
            };
            // The flags are tested in this order and the first true one wins: if
            // IMPROPER_BUSINESS_METHOD_SIG and IMPROPER_FORMAT_COLLECTION_TYPE_ONE are both true,
            // WHUIRequestHandler2 is registered. The three flag branches also let methods
            // returning void be exposed.
            if(WHPosServerEnvProperties.isIMPROPER_BUSINESS_METHOD_SIG()){
                phm.setVoidMethodEnabled(true); 
                phm.addHandler("BusinessSystem", WHUIRequestHandler2.class);
            }else if(WHPosServerEnvProperties.isIMPROPER_FORMAT_COLLECTION_TYPE_ONE()){
                phm.setVoidMethodEnabled(true); 
                phm.addHandler("BusinessSystem", WHUIRequestHandler3.class);
            }else if(WHPosServerEnvProperties.isIMPROPER_FORMAT_COLLECTION_TYPE_TWO()){
                phm.setVoidMethodEnabled(true); 
                // Unlike the other branches, this one registers under the fully qualified name of
                // WHUIRequestHandler, so clients call "pos.WHUIRequestHandler.methodName" instead
                // of "BusinessSystem.methodName".
                phm.addHandler(WHUIRequestHandler.class.getName(), WHUIRequestHandler4.class);
            
            }else{
                // The default branch leaves void methods disabled and gives the processor factory
                // one WHUIRequestHandler built with the verbose value.
                phm.setRequestProcessorFactoryFactory(new WHUIRequestHandlerProcessorFactoryFactory(new WHUIRequestHandler(lVerbose)));
                phm.addHandler("BusinessSystem", WHUIRequestHandler.class);
            }
            xmlRpcServer.setHandlerMapping(phm); 
            // Changes the same config object handed to the server above, so it still takes effect
            // even though it is set after setConfig.
            config.setContentLengthOptional(false);
            // Starts listening; a failure here, such as a port already in use, lands in the catch
            // below.
            server.start();
        

        } catch (Exception e) {
          // Every exception from the try block reaches here, not only a port conflict; the stack
          // trace below shows the actual cause.
          System.out.println("The POS Server port "+WHPosServerEnvProperties.getPOS_SERVER_PORT()+" may use by another application.");
            System.out.println("For More Information:");
          e.printStackTrace();
          return;
        }
        // Printed only when start returned without an exception.
        System.out.println("^^^^^^^^^^^^^^^^^^^   WHXmlRpcPosServerStarter started..... ");
    }
    
    /**
     * Returns false only when the file is missing or unreadable or PORT is missing, blank or not
     * an integer. All other keys are optional: an absent or blank key leaves its
     * WHPosServerEnvProperties value untouched, and a bad value never makes this return false.
     */
    private static boolean loadEnvVariables(){
    
        Properties lConfigProp=new Properties();
                
                // Path is installationPath/org/wh/config/POSProperties.properties; if
                // installationPath is unset, string concatenation turns it into the text "null",
                // so the lookup goes to a relative "null" directory. try-with-resources closes the
                // stream on every path.
                try (InputStream lInputProp = new FileInputStream(System.getProperty("installationPath") + File.separator + "org"+File.separator+ "wh"+File.separator+ "config" +File.separator+ "POSProperties.properties")) {
                    lConfigProp.load(lInputProp);  
                } catch (FileNotFoundException e1) {
                    System.out.println("POSProperties.properties file is missing...");
                    return false;
                } catch (IOException e1) {
                    System.out.println("Could not read the properties from POSProperties.properties file...");
                    return false;
                }
        
                  // PORT is trimmed before parsing: " 8080 " gives 8080, while "80a" throws
                  // NumberFormatException and startup stops.
                  String lServerPort = lConfigProp.getProperty("PORT");
                  if(lServerPort == null || lServerPort.trim().length() == 0){
                      System.out.println("POS Server Port is missing ...");
                      return false;
                  }else{
                      try{
                          int posServerPort = Integer.parseInt(lServerPort.trim());
                        WHPosServerEnvProperties.setPOS_SERVER_PORT( posServerPort);
                      } catch(NumberFormatException e) {
                          System.out.println("POS Server Port is wrong ...");
                        return false;
                      }
                      // Each optional key below follows this pattern: it is applied only when
                      // present and non-blank after trimming.
                      if(lConfigProp.containsKey("IS_POS_SERVER_AVAILABLE") && 
                      lConfigProp.getProperty("IS_POS_SERVER_AVAILABLE")!= null &&
                      !lConfigProp.getProperty("IS_POS_SERVER_AVAILABLE").trim().equals("")){
                          boolean isPosAvailable = true;
                          try {
                                // Boolean.parseBoolean does not throw; it yields true only for
                                // "true" in any letter case, so "yes" stores false and the true
                                // default in the catch is not what an unrecognised value produces.
                                isPosAvailable = Boolean.parseBoolean(lConfigProp.getProperty("IS_POS_SERVER_AVAILABLE").trim());
                            } catch (Exception e) {
                                isPosAvailable = true;
                            }
                            WHPosServerEnvProperties.setIS_POS_SERVER_AVAILABLE(isPosAvailable);
                      }
                      if(lConfigProp.containsKey("IS_POS_AVAILABLE_RESONSE_TIME_OFF") && 
                      lConfigProp.getProperty("IS_POS_AVAILABLE_RESONSE_TIME_OFF")!= null &&
                      !lConfigProp.getProperty("IS_POS_AVAILABLE_RESONSE_TIME_OFF").trim().equals("")){
                          boolean isPosAvailableOff = false;
                          try {
                                // Same parsing as above: "TRUE" stores true, anything else stores
                                // false.
                                isPosAvailableOff = Boolean.parseBoolean(lConfigProp.getProperty("IS_POS_AVAILABLE_RESONSE_TIME_OFF").trim());
                            } catch (Exception e) {
                                isPosAvailableOff = false;
                            }
                            WHPosServerEnvProperties.setIS_POS_AVAILABLE_RESPONSE_TIME_OFF(isPosAvailableOff);
                      }
                      if(lConfigProp.containsKey("DEBUG_MODE") && 
                      lConfigProp.getProperty("DEBUG_MODE")!= null &&
                      !lConfigProp.getProperty("DEBUG_MODE").trim().equals("")){
                          boolean debugMode = false;
                          try {
                            // Same parsing: only "true" in any case turns debug mode on.
                            debugMode = Boolean.parseBoolean(lConfigProp.getProperty("DEBUG_MODE").trim());
                        } catch (Exception e) {
                            debugMode = false;
                        }
                            WHPosServerEnvProperties.setDEBUG_MODE(debugMode);
                      }
                      if(lConfigProp.containsKey("IMPROPER_BUSINESS_METHOD_SIG") && 
                      lConfigProp.getProperty("IMPROPER_BUSINESS_METHOD_SIG")!= null &&
                      !lConfigProp.getProperty("IMPROPER_BUSINESS_METHOD_SIG").trim().equals("")){
                          boolean improperMethods = false;
                          try {
                            // Same parsing; this flag takes precedence over both collection flags
                            // when the handler is chosen in main.
                            improperMethods = Boolean.parseBoolean(lConfigProp.getProperty("IMPROPER_BUSINESS_METHOD_SIG").trim());
                        } catch (Exception e) {
                            improperMethods = false;
                        }
                            WHPosServerEnvProperties.setIMPROPER_BUSINESS_METHOD_SIG(improperMethods);
                      }
                      if(lConfigProp.containsKey("IMPROPER_FORMAT_COLLECTION_TYPE_ONE") && 
                      lConfigProp.getProperty("IMPROPER_FORMAT_COLLECTION_TYPE_ONE")!= null &&
                      !lConfigProp.getProperty("IMPROPER_FORMAT_COLLECTION_TYPE_ONE").trim().equals("")){
                          boolean improperCol_one = false;
                          try {
                            // Same parsing; honoured in main only when
                            // IMPROPER_BUSINESS_METHOD_SIG is not true.
                            improperCol_one = Boolean.parseBoolean(lConfigProp.getProperty("IMPROPER_FORMAT_COLLECTION_TYPE_ONE").trim());
                        } catch (Exception e) {
                            improperCol_one = false;
                        }
                            WHPosServerEnvProperties.setIMPROPER_FORMAT_COLLECTION_TYPE_ONE(improperCol_one);
                      }
                      if(lConfigProp.containsKey("IMPROPER_FORMAT_COLLECTION_TYPE_TWO") && 
                      lConfigProp.getProperty("IMPROPER_FORMAT_COLLECTION_TYPE_TWO")!= null &&
                      !lConfigProp.getProperty("IMPROPER_FORMAT_COLLECTION_TYPE_TWO").trim().equals("")){
                          boolean improperCol_two = false;
                          try {
                            // Same parsing; honoured in main only when both earlier flags are not
                            // true.
                            improperCol_two = Boolean.parseBoolean(lConfigProp.getProperty("IMPROPER_FORMAT_COLLECTION_TYPE_TWO").trim());
                        } catch (Exception e) {
                            improperCol_two = false;
                        }
                            WHPosServerEnvProperties.setIMPROPER_FORMAT_COLLECTION_TYPE_TWO(improperCol_two);
                            
                      }
                      if(lConfigProp.containsKey("POS_RESPONSE_TIME_OUT") && 
                      lConfigProp.getProperty("POS_RESPONSE_TIME_OUT")!= null &&
                      !lConfigProp.getProperty("POS_RESPONSE_TIME_OUT").trim().equals("")){
                          int posResponseTimeOut = 0;
                          try {
                            // A non-integer value such as "30s" prints a message and stores 0
                            // rather than failing startup.
                            posResponseTimeOut = Integer.parseInt(lConfigProp.getProperty("POS_RESPONSE_TIME_OUT").trim());
                        } catch (Exception e) {
                            System.out.println("POS Response Time Out is wrong ...");
                            posResponseTimeOut = 0;
                        }
                            WHPosServerEnvProperties.setPOS_RESPONSE_TIME_OUT(posResponseTimeOut);
                      }
                      if(lConfigProp.containsKey("SHOPPING_CARD_ERROR_CODE") && 
                      lConfigProp.getProperty("SHOPPING_CARD_ERROR_CODE")!= null &&
                      !lConfigProp.getProperty("SHOPPING_CARD_ERROR_CODE").trim().equals("")){
                            // The string values in this and the next three blocks are stored
                            // untrimmed, so " E01 " keeps its spaces even though the blank check
                            // trims.
                            WHPosServerEnvProperties.setSHOPPING_CARD_RESPONSE_ERROR_CODE(lConfigProp.getProperty("SHOPPING_CARD_ERROR_CODE"));
                      }
                      if(lConfigProp.containsKey("SHOPPING_CARD_RESPONSE_CURRENT_TOTAL") && 
                      lConfigProp.getProperty("SHOPPING_CARD_RESPONSE_CURRENT_TOTAL")!= null &&
                      !lConfigProp.getProperty("SHOPPING_CARD_RESPONSE_CURRENT_TOTAL").trim().equals("")){
                            WHPosServerEnvProperties.setSHOPPING_CARD_RESPONSE_CURRENT_TOTAL(lConfigProp.getProperty("SHOPPING_CARD_RESPONSE_CURRENT_TOTAL"));
                      }
                      if(lConfigProp.containsKey("SHOPPING_CARD_RESPONSE_MESSAGE") && 
                      lConfigProp.getProperty("SHOPPING_CARD_RESPONSE_MESSAGE")!= null &&
                      !lConfigProp.getProperty("SHOPPING_CARD_RESPONSE_MESSAGE").trim().equals("")){
                            WHPosServerEnvProperties.setSHOPPING_CARD_RESPONSE_MESSAGE(lConfigProp.getProperty("SHOPPING_CARD_RESPONSE_MESSAGE"));
                      }
                      if(lConfigProp.containsKey("STOCK_CHECK_PARTNUMBER_INDICATOR") && 
                      lConfigProp.getProperty("STOCK_CHECK_PARTNUMBER_INDICATOR")!= null &&
                      !lConfigProp.getProperty("STOCK_CHECK_PARTNUMBER_INDICATOR").trim().equals("")){
                            WHPosServerEnvProperties.setSTOCK_CHECK_PARTNUMBER_INDICATOR(lConfigProp.getProperty("STOCK_CHECK_PARTNUMBER_INDICATOR"));
                      }
                      if(lConfigProp.containsKey("STOCK_CHECK_RESPONSE_REC_COUNT") && 
                      lConfigProp.getProperty("STOCK_CHECK_RESPONSE_REC_COUNT")!= null &&
                      !lConfigProp.getProperty("STOCK_CHECK_RESPONSE_REC_COUNT").trim().equals("")){
                          // Parsed from the trimmed text; "ten" prints a message and stores 0,
                          // while a negative number such as "-5" is stored as given.
                          int stockCheckResponseRecCount = 0;
                          try {
                            stockCheckResponseRecCount = 
                                    Integer.parseInt(lConfigProp.getProperty("STOCK_CHECK_RESPONSE_REC_COUNT").trim());
                        } catch (Exception e) {
                            System.out.println("Stock Check Response Record Count is wrong ...");
                            stockCheckResponseRecCount = 0;
                        }
                            WHPosServerEnvProperties.setSTOCK_CHECK_RESPONSE_REC_COUNT(stockCheckResponseRecCount);
                      }
                      
                      
                  }
                
        // Reached only after PORT parsed; the optional keys cannot change this result.
        return true;
    }
}
