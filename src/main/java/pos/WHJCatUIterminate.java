/*
 * Sends a terminate request to the XML-RPC server and, when a non-empty string comes back, records
 * it in TerminateResult.xml along with the server URL and the time. Each record is appended by
 * reading the existing file, stripping its closing TerminateResult tags in replaceText, and
 * rewriting the whole file with the new record and one closing tag. replaceText reads through
 * ReadFile using the path held in the static gfilePath, so that field must be set first.
 */
package pos;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.xml.sax.helpers.DefaultHandler;

public class WHJCatUIterminate extends DefaultHandler
{
	private static String gResult = null;

	private static Vector gMainVec = new Vector();

	private static String gServerUrl;
	
	/**
	 * Path of the result file; main sets it before replaceText, which reads from it.
	 */
	private static String gfilePath = null;	
	
	public static void main(String args[]) throws Exception
	{
		try
		{
        	Properties lConfigProp = new Properties();
            try (InputStream lInputProp = new FileInputStream(System
                      .getProperty(
                              "installationPath")
                      + File.separator
                      + "org"
                      + File.separator
                      + "wh"
                      + File.separator
                      + "config"
                      + File.separator
                      +"POSRequestProperties.properties"
                    )) {
            lConfigProp.load(lInputProp);
            }
        	String lServerPort = System.getProperty("posRequestPort");
        	String lServerIp = System.getProperty("posRequestIp");
        	if(lServerIp == null || lServerIp.length() < 1 ){
        		lServerIp = lConfigProp.getProperty("HOST");
        	}
        	if(lServerPort == null || lServerPort.length() < 1){
        		lServerPort = lConfigProp.getProperty("PORT");
        	}
        	if (lServerIp == null || (lServerIp.trim().length() == 0) || lServerPort == null || (lServerPort.trim().length() == 0)) {
        		System.out.println("The Installer has been configured to run in stand alone mode.So cannot start POS Client.");
        		return;
        	}

            gServerUrl = "http://" + lServerIp + ":" + lServerPort
                    + "/RPC2";

			System.out.println(" gServerUrl  --->  " + gServerUrl);
			
			// The first thing to do using the XML-RPC
			// API is to create a XmlRpcClient instance.
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL(gServerUrl));

			// Creates a client, which allows to invoke methods.
			XmlRpcClient client = new XmlRpcClient();
			client.setConfig(config);

			final String lHandlerName = "PartsCatalog.terminate";

			// Invoke the remote method; the server answers with a String.
			gResult = (String) client.execute(lHandlerName, gMainVec);

			
			// A null or empty reply skips the file update; the reply is still printed.
			if (gResult != null && !gResult.equals(""))
			{
				String prevTerminationDetail = null;
				boolean isFileExist=false;
				gfilePath = System.getProperty("installationPath")
									+ File.separator + "WHI" + File.separator + "pos"
									+ File.separator + "config" + File.separator
									+ "TerminateResult.xml";
	
				File f = new File(gfilePath);
				Date terminationTime = new Date();
	
				// length() is 0 for a missing file as well as an empty one, so both start a fresh
				// document with the prolog and root tag.
				if (f.length() > 0)
				{
					isFileExist = true;
					// Must run before the FileWriter below opens the file, since opening it
					// without append truncates it and the old records would be lost.
					prevTerminationDetail = replaceText();
	
				}
				
				FileWriter fw = new FileWriter(
							System.getProperty("installationPath") + File.separator
										+ "WHI" + File.separator + "pos"
										+ File.separator + "config" + File.separator
										+ "TerminateResult.xml", false);
				
				PrintWriter out = new PrintWriter(fw, false);
	
				if (isFileExist)
				{
					// The old content without its closing tags, so the new record lands inside the
					// same root element.
					out.println(prevTerminationDetail);
				}
				else
				{
					out.println("<?xml version=\"1.0\" ?><TerminateResult>");
				}
	
				// The reply and the URL are written without escaping.
				out.println("<Response>\n" + gResult + "\n</Response>");
				out.println("<Server_URL>\n" + gServerUrl + "\n</Server_URL>");
				// Date.toString gives the local time in its default text form.
				out.println("<Termination_Time>" + terminationTime
						+ "</Termination_Time>");
				// Because replaceText removed every closing tag, the file ends with exactly one
				// after each run.
				out.println("</TerminateResult>");
	
				out.close();
						
	
			}
			System.out.println(" Result from Server Status ----> " + gResult);
		}
		catch (XmlRpcException pXmlRpcException)
		{
			System.err.println("JavaClient: XML-RPC Fault #"
					+ Integer.toString(pXmlRpcException.code) + ": "
					+ pXmlRpcException.toString());
		}
		catch (Exception pException)
		{
			pException.printStackTrace();
		}

	}

	/**
	 * Returns the content of the result file with every closing
	 * TerminateResult tag removed, so new entries can be appended.
	 */
	public static String replaceText() throws IOException
	{
		String lStrInput = "";
		try
		{
			StringBuffer lBufferOutput = new StringBuffer(32768);
			byte[] lByteInput = ReadFile(gfilePath);
			// Decodes the bytes with the platform default charset.
			lStrInput = new String(lByteInput);
			String lSearchFor = "</TerminateResult>";
			int nPos = 0;
			int lNIndex = lStrInput.indexOf(lSearchFor, nPos);

			// Every occurrence is replaced by a newline, not only the last, e.g.
			// "<a/></TerminateResult>" becomes "<a/>\n".
			while (lNIndex >= 0)
			{
				lBufferOutput.append(lStrInput.substring(nPos, lNIndex));
				lBufferOutput.append("\n");
				nPos = lNIndex + lSearchFor.length();
				lNIndex = lStrInput.indexOf(lSearchFor, nPos);
			}
			lBufferOutput.append(lStrInput.substring(nPos));
			lStrInput = lBufferOutput.toString();
		}

		catch (IOException e)
		{
			// Rethrown unchanged, so a read failure reaches main's generic catch and no record is
			// written.
			throw e;

		}

		return lStrInput;

	}

	/**
	 * Reads a whole file into an array sized to the bytes read.
	 */
	public static final byte[] ReadFile(String pStrFile) throws IOException
	{
		int lNSize = 32768;
		BufferedInputStream lInStream = new BufferedInputStream(
				new FileInputStream(pStrFile), lNSize);

		byte[] pBuffer = new byte[lNSize];
		int nPos = 0;
		// read returns -1 at end of stream, which must not be counted
		nPos += Math.max(0, lInStream.read(pBuffer, nPos, lNSize - nPos));
		// The buffer grows only while a read fills it completely, doubling and copying what was
		// read. A 32768-byte file fills the first buffer, grows to 65536, then the next read hits
		// end of stream and adds 0, ending the loop with 32768 bytes.
		while (nPos == lNSize)
		{
			byte[] pTemp = pBuffer;
			lNSize <<= 1;
			pBuffer = new byte[lNSize];
			System.arraycopy(pTemp, 0, pBuffer, 0, nPos);
			nPos += Math.max(0, lInStream.read(pBuffer, nPos, lNSize - nPos));
		}
		lInStream.close();
		// An empty file gives a zero-length array.
		if (nPos == 0)
		{
			return "".getBytes();
		}
		// Trims the result to the bytes actually read.
		byte[] pData = new byte[nPos];
		System.arraycopy(pBuffer, 0, pData, 0, nPos);
		return pData;
	}
}
