/*
 * Holds process-wide settings as public static fields with built-in defaults. Each field has a
 * static getter and a setter that stores the new value and then prints it to standard output as
 * "NAME:value". No instance state exists, so every getter and setter reads and writes the same
 * class-level field, and a setter call is seen by all later getter calls. Setters do no range or
 * null checks. Because the fields are public, assigning them directly also changes the value but
 * skips the console line.
 */
package pos;

public class WHPosServerEnvProperties {
	
	/**
	 * Default port 8889 applies until setPOS_SERVER_PORT replaces it. The setter accepts any int,
	 * including values outside the 0–65535 TCP port range.
	 */
	public static int POS_SERVER_PORT = 8889;
	public static boolean IS_POS_SERVER_AVAILABLE = true;
	/**
	 * Starts at 0, and the shown code gives it no unit.
	 */
	public static int POS_RESPONSE_TIME_OUT = 0;
	public static String SHOPPING_CARD_RESPONSE_ERROR_CODE = "0";
	/**
	 * Totals and error codes are kept as strings, so "10.00" is stored and returned exactly as
	 * given, with no parsing or rounding.
	 */
	public static String SHOPPING_CARD_RESPONSE_CURRENT_TOTAL = "10.00";
	/**
	 * The leading space is part of the stored value, and the getter returns it unchanged.
	 */
	public static String SHOPPING_CARD_RESPONSE_MESSAGE = " Transfered Successfully.";
	public static String STOCK_CHECK_PARTNUMBER_INDICATOR = "~";
	/**
	 * Starts at -1, and the setter stores any int, negative or not.
	 */
	public static int STOCK_CHECK_RESPONSE_REC_COUNT = -1;
	public static boolean IS_POS_AVAILABLE_RESPONSE_TIME_OFF = false;
	public static boolean IMPROPER_BUSINESS_METHOD_SIG = false;
	public static boolean IMPROPER_FORMAT_COLLECTION_TYPE_ONE = false;
	public static boolean IMPROPER_FORMAT_COLLECTION_TYPE_TWO = false;
	public static boolean DEBUG_MODE = false;
	
	public static boolean isIMPROPER_BUSINESS_METHOD_SIG() {
		return IMPROPER_BUSINESS_METHOD_SIG;
	}
	public static void setIMPROPER_BUSINESS_METHOD_SIG(
			boolean improperBusinessMethodSig) {
		IMPROPER_BUSINESS_METHOD_SIG = improperBusinessMethodSig;
		// String concatenation prints, for example, "IMPROPER_BUSINESS_METHOD_SIG:true". Printing
		// after the assignment means the line shows the value actually stored. Every setter below
		// follows this same order.
		System.out.println("IMPROPER_BUSINESS_METHOD_SIG:"+IMPROPER_BUSINESS_METHOD_SIG);
	}
	public static String getSTOCK_CHECK_PARTNUMBER_INDICATOR() {
		return STOCK_CHECK_PARTNUMBER_INDICATOR;
	}
	public static void setSTOCK_CHECK_PARTNUMBER_INDICATOR(
			String stockCheckPartnumberIndicator) {
		// A null argument is stored as is, and the printed line then reads
		// "STOCK_CHECK_PARTNUMBER_INDICATOR:null" rather than throwing.
		STOCK_CHECK_PARTNUMBER_INDICATOR = stockCheckPartnumberIndicator;
		System.out.println("STOCK_CHECK_PARTNUMBER_INDICATOR:"+STOCK_CHECK_PARTNUMBER_INDICATOR);
	}
	public static boolean isIS_POS_SERVER_AVAILABLE() {
		return IS_POS_SERVER_AVAILABLE;
	}
	public static void setIS_POS_SERVER_AVAILABLE(
			boolean isPosServerAvailable) {
		IS_POS_SERVER_AVAILABLE = isPosServerAvailable;
		System.out.println("IS_POS_SERVER_AVAILABLE:"+IS_POS_SERVER_AVAILABLE);
	}
	public static int getPOS_RESPONSE_TIME_OUT() {
		return POS_RESPONSE_TIME_OUT;
	}
	public static void setPOS_RESPONSE_TIME_OUT(int posResponseTimeOut) {
		// A negative or zero value is stored without complaint, since nothing here checks the
		// range.
		POS_RESPONSE_TIME_OUT = posResponseTimeOut;
		System.out.println("POS_RESPONSE_TIME_OUT:"+POS_RESPONSE_TIME_OUT);
	}
	public static String getSHOPPING_CARD_RESPONSE_CURRENT_TOTAL() {
		return SHOPPING_CARD_RESPONSE_CURRENT_TOTAL;
	}
	public static void setSHOPPING_CARD_RESPONSE_CURRENT_TOTAL(
			String shoppingCardResponseCurrentTotal) {
		SHOPPING_CARD_RESPONSE_CURRENT_TOTAL = shoppingCardResponseCurrentTotal;
		System.out.println("SHOPPING_CARD_RESPONSE_CURRENT_TOTAL:"+SHOPPING_CARD_RESPONSE_CURRENT_TOTAL);
	}
	public static String getSHOPPING_CARD_RESPONSE_ERROR_CODE() {
		return SHOPPING_CARD_RESPONSE_ERROR_CODE;
	}
	public static void setSHOPPING_CARD_RESPONSE_ERROR_CODE(
			String shoppingCardResponseErrorCode) {
		SHOPPING_CARD_RESPONSE_ERROR_CODE = shoppingCardResponseErrorCode;
		System.out.println("SHOPPING_CARD_RESPONSE_ERROR_CODE:"+SHOPPING_CARD_RESPONSE_ERROR_CODE);
	}
	public static String getSHOPPING_CARD_RESPONSE_MESSAGE() {
		return SHOPPING_CARD_RESPONSE_MESSAGE;
	}
	public static void setSHOPPING_CARD_RESPONSE_MESSAGE(
			String shoppingCardResponseMessage) {
		SHOPPING_CARD_RESPONSE_MESSAGE = shoppingCardResponseMessage;
		System.out.println("SHOPPING_CARD_RESPONSE_MESSAGE:"+SHOPPING_CARD_RESPONSE_MESSAGE);
	}
	public static int getPOS_SERVER_PORT() {
		return POS_SERVER_PORT;
	}
	public static void setPOS_SERVER_PORT(int posServerPort) {
		POS_SERVER_PORT = posServerPort;
		System.out.println("POS_SERVER_PORT:"+POS_SERVER_PORT);
	}
	public static int getSTOCK_CHECK_RESPONSE_REC_COUNT() {
		return STOCK_CHECK_RESPONSE_REC_COUNT;
	}
	public static void setSTOCK_CHECK_RESPONSE_REC_COUNT(
			int stockCheckResponseRecCount) {
		// Passing -1 puts the field back to its default.
		STOCK_CHECK_RESPONSE_REC_COUNT = stockCheckResponseRecCount;
		System.out.println("STOCK_CHECK_RESPONSE_REC_COUNT:"+STOCK_CHECK_RESPONSE_REC_COUNT);
	}
	public static boolean isIS_POS_AVAILABLE_RESPONSE_TIME_OFF() {
		return IS_POS_AVAILABLE_RESPONSE_TIME_OFF;
	}
	public static void setIS_POS_AVAILABLE_RESPONSE_TIME_OFF(
			boolean isPosAvailableResponseTimeOff) {
		IS_POS_AVAILABLE_RESPONSE_TIME_OFF = isPosAvailableResponseTimeOff;
		System.out.println("IS_POS_AVAILABLE_RESPONSE_TIME_OFF:"+IS_POS_AVAILABLE_RESPONSE_TIME_OFF);
	}
	public static boolean isIMPROPER_FORMAT_COLLECTION_TYPE_ONE() {
		return IMPROPER_FORMAT_COLLECTION_TYPE_ONE;
	}
	public static void setIMPROPER_FORMAT_COLLECTION_TYPE_ONE(
			boolean improperFormatCollectionTypeOne) {
		IMPROPER_FORMAT_COLLECTION_TYPE_ONE = improperFormatCollectionTypeOne;
		System.out.println("IMPROPER_FORMAT_COLLECTION_TYPE_ONE:"+IMPROPER_FORMAT_COLLECTION_TYPE_ONE);
	}
	public static boolean isIMPROPER_FORMAT_COLLECTION_TYPE_TWO() {
		return IMPROPER_FORMAT_COLLECTION_TYPE_TWO;
	}
	public static void setIMPROPER_FORMAT_COLLECTION_TYPE_TWO(
			boolean improperFormatCollectionTypeTwo) {
		IMPROPER_FORMAT_COLLECTION_TYPE_TWO = improperFormatCollectionTypeTwo;
		System.out.println("IMPROPER_FORMAT_COLLECTION_TYPE_TWO:"+IMPROPER_FORMAT_COLLECTION_TYPE_TWO);
	}
	public static boolean isDEBUG_MODE() {
		return DEBUG_MODE;
	}
	public static void setDEBUG_MODE(boolean debugMode) {
		DEBUG_MODE = debugMode;
		// Like every other setter here, it prints even when the new value equals the old one.
		System.out.println("DEBUG_MODE:"+DEBUG_MODE);
	}
	
	
}
