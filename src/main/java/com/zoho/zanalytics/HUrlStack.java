/*
 * Sends one HTTPS request through HttpsURLConnection with a TLSSocketFactory and returns the body
 * that Utils.readResponse reads, or null if any step throws. The runtime type of the payload picks
 * the body. A JSONRequest is sent as a UTF-8 JSON string, a FileRequest as one multipart part, an
 * ImageRequest as a PNG multipart part, and a List as two multipart file parts. A null payload
 * sends no body. Both methods build the request the same way, but performRequestWithHeader also
 * applies caller headers, logs the status code and disconnects after reading.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;

import java.io.DataOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Holds no fields, so nothing carries over between calls; each call opens and configures its own
 * connection.
 */
public class HUrlStack implements NetworkStack{
	
	public HUrlStack(){
		
	}
	
	/**
	 * Returns the body text on success and null on any exception. This includes a status of 400 or
	 * above, because getInputStream throws for error codes, and a verb that setRequestMethod
	 * rejects.
	 */
	@Override
	public String performRequest(String url,String method,Object object,String userAgent) {
		String response=null;
		HttpsURLConnection conn=null;
		DataOutputStream outputStream = null;
        try{
        	Utils.printLog(url);
        	conn=(HttpsURLConnection)new URL(url).openConnection();
        	// Each connection gets a fresh TLSSocketFactory, so TLS setup comes from that class
        	// and not from the platform default factory.
        	conn.setSSLSocketFactory(new TLSSocketFactory());
        	conn.setRequestMethod(method);
        	// A blank or whitespace-only agent is skipped, which leaves the platform's default
        	// User-Agent.
        	if(userAgent!=null&&!userAgent.trim().equals("")){
        		conn.setRequestProperty("User-Agent", userAgent);
        	}
        	// Output is enabled only when there is a payload; with null, no body is written and
        	// the request goes out when the response is read.
        	if(object !=null){
        		conn.setDoInput(true);
        		conn.setDoOutput(true);
        		if(object instanceof JSONRequest){
        			conn.setRequestProperty("Accept","application/json");
        	        conn.setRequestProperty("Content-type","application/json");
        			// Opening the output stream connects, so every header must be set before this
        			// line; setRequestProperty after it throws IllegalStateException.
        			outputStream = new DataOutputStream(conn.getOutputStream());
        	        outputStream.write(((JSONRequest)object).data.getBytes("UTF-8"));
        		}else if(object instanceof FileRequest){
        			/* File Request */
        			conn.setRequestProperty("Connection", "Keep-Alive");
                    // The boundary in this header must match the delimiter lines written below, or
                    // the parts cannot be split.
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Utils.boundary);
                    outputStream = new DataOutputStream(conn.getOutputStream());
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.lineEnd);
                    // The field name is the file name up to its first dot. For example, log.txt
                    // gives name log and filename log.txt, a.b.c gives name a, and a name that
                    // starts with a dot gives an empty field name.
                    outputStream.writeBytes("Content-Disposition: form-data; name=\""+((FileRequest)object).fileName.split("\\.")[0]+"\";filename=\""+((FileRequest)object).fileName +"\"" + Utils.lineEnd);
                    outputStream.writeBytes(Utils.lineEnd);
                    // The file content is the UTF-8 bytes of an in-memory string.
                    outputStream.write(((FileRequest)object).data.getBytes("UTF-8"));
                    outputStream.writeBytes(Utils.lineEnd);
                    // The closing delimiter adds a trailing twoHyphens after the boundary to end
                    // the multipart body.
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary +Utils.twoHyphens + Utils.lineEnd);
                    /* File Request */
        		}else if(object instanceof ImageRequest){
        			/* Image Request */
        			conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("ENCTYPE", "multipart/form-data");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Utils.boundary);
                    outputStream = new DataOutputStream(conn.getOutputStream());
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.lineEnd);
                    // The filename here is the fixed text bug; performRequestWithHeader uses the
                    // request name instead.
                    outputStream.writeBytes("Content-Disposition: form-data; name=\""+((ImageRequest)object).name+"\";filename=\"bug\""+Utils.lineEnd);
                    // The blank line ends the part headers and the PNG bytes follow directly; PNG
                    // is lossless, so the quality of 100 has no effect.
                    outputStream.writeBytes(Utils.lineEnd);
                    ((ImageRequest)object).bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.writeBytes(Utils.lineEnd);
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary +Utils.twoHyphens + Utils.lineEnd);
                    /* Image Request */
        		}else if(object instanceof List){
        			/* Multiple file Request */
        			List<FileRequest> files=(List<FileRequest>)object;
    				// Only elements 0 and 1 are read. Extra files are not sent, and a shorter list
    				// or a non-FileRequest element throws, which the catch turns into null.
    				conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Utils.boundary);
                    outputStream = new DataOutputStream(conn.getOutputStream());
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\""+files.get(0).fileName.split("\\.")[0]+"\";filename=\""+files.get(0).fileName+"\"" + Utils.lineEnd);
                    outputStream.writeBytes(Utils.lineEnd);
                    outputStream.write(files.get(0).data.getBytes("UTF-8"));
                    outputStream.writeBytes(Utils.lineEnd);
                    // Between parts the delimiter has no trailing twoHyphens, so the second part
                    // continues in the same body.
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.lineEnd);
                   
                    outputStream.writeBytes("Content-Disposition: form-data; name=\""+files.get(1).fileName.split("\\.")[0]+"\";filename=\""+files.get(1).fileName+"\"" + Utils.lineEnd);
                    outputStream.writeBytes(Utils.lineEnd);
                    outputStream.write(files.get(1).data.getBytes("UTF-8"));
                    outputStream.writeBytes(Utils.lineEnd);
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary +Utils.twoHyphens + Utils.lineEnd);	
                    /* Multiple file Request */
        		}
        		
        	
        	}
        	
        	
        	// getInputStream sends the request if it has not gone out yet and waits for the reply;
        	// the body is read fully before the finally block closes the output stream.
        	response = Utils.readResponse(conn.getInputStream());Utils.printLog(response);
        }catch(Exception e){
        	// Every failure, from a malformed URL to a network or status error, ends as null, so
        	// callers cannot tell the causes apart.
        	e.printStackTrace();
        	if(conn!=null){
        		conn.disconnect();
        	}
        	return null;
        }finally {
        		// Runs on both paths; flush and close errors are swallowed so they cannot replace
        		// the returned value.
        		if(outputStream!=null){
        			try {
        				outputStream.flush();
        				outputStream.close();
        			} catch (Exception e) {
        			}
        		}
		}
        return response;
	}
	
	/**
	 * Follows the same flow as performRequest, with each header entry applied before the body
	 * headers. Because setRequestProperty replaces the value for a key, a User-Agent entry
	 * overrides the userAgent argument, and the Accept and Content-type values set below override
	 * caller entries with the same key.
	 */
	@Override
	public String performRequestWithHeader(String url,String method,Object object,HashMap<String,String> headers,String userAgent){
		String response=null;
		HttpsURLConnection conn=null;
		DataOutputStream outputStream = null;
        try{
        	Utils.printLog(url);
        	conn=(HttpsURLConnection)new URL(url).openConnection();
        	conn.setSSLSocketFactory(new TLSSocketFactory());
        	conn.setRequestMethod(method);
        	if(userAgent!=null&&!userAgent.trim().equals("")){
        		conn.setRequestProperty("User-Agent", userAgent);
        	}      	
        	if(headers!=null){
        		for(Map.Entry<String, String> e : headers.entrySet()){
        			conn.setRequestProperty(e.getKey(),e.getValue());
        		}
        	}
        	if(object !=null){
        		conn.setDoInput(true);
        		conn.setDoOutput(true);
        		if(object instanceof JSONRequest){
        			conn.setRequestProperty("Accept","application/json");
        	        conn.setRequestProperty("Content-type","application/json");
        			outputStream = new DataOutputStream(conn.getOutputStream());
        	        outputStream.write(((JSONRequest)object).data.getBytes("UTF-8"));
        	        
        		}else if(object instanceof FileRequest){
        			/* File Request */
        			conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Utils.boundary);
                    outputStream = new DataOutputStream(conn.getOutputStream());
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\""+((FileRequest)object).fileName.split("\\.")[0]+"\";filename=\""+((FileRequest)object).fileName +"\"" + Utils.lineEnd);
                    outputStream.writeBytes(Utils.lineEnd);
                    outputStream.write(((FileRequest)object).data.getBytes("UTF-8"));
                    outputStream.writeBytes(Utils.lineEnd);
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary +Utils.twoHyphens + Utils.lineEnd);
                    /* File Request */
        		}else if(object instanceof ImageRequest){
        			/* Image Request */
        			conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("ENCTYPE", "multipart/form-data");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Utils.boundary);
                    outputStream = new DataOutputStream(conn.getOutputStream());
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.lineEnd);
                    // Unlike performRequest, the filename repeats the request name.
                    outputStream.writeBytes("Content-Disposition: form-data; name=\""+((ImageRequest)object).name+"\";filename=\""+((ImageRequest)object).name+"\""+Utils.lineEnd);
                    outputStream.writeBytes(Utils.lineEnd);
                    ((ImageRequest)object).bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.writeBytes(Utils.lineEnd);
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary +Utils.twoHyphens + Utils.lineEnd);
                    /* Image Request */
        		}else if(object instanceof List){
        			/* Multiple file Request */
        			List<FileRequest> files=(List<FileRequest>)object;
    				conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Utils.boundary);
                    outputStream = new DataOutputStream(conn.getOutputStream());
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\""+files.get(0).fileName.split("\\.")[0]+"\";filename=\""+files.get(0).fileName+"\"" + Utils.lineEnd);
                    outputStream.writeBytes(Utils.lineEnd);
                    outputStream.write(files.get(0).data.getBytes("UTF-8"));
                    outputStream.writeBytes(Utils.lineEnd);
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary + Utils.lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\""+files.get(1).fileName.split("\\.")[0]+"\";filename=\""+files.get(1).fileName+"\"" + Utils.lineEnd);
                    outputStream.writeBytes(Utils.lineEnd);
                    outputStream.write(files.get(1).data.getBytes("UTF-8"));
                    outputStream.writeBytes(Utils.lineEnd);
                    outputStream.writeBytes(Utils.twoHyphens + Utils.boundary +Utils.twoHyphens + Utils.lineEnd);	
                    /* Multiple file Request */
        		}
        	}
        	
        	// getResponseCode sends the request and reads the status. The code is only logged; an
        	// error status still leads to null when getInputStream throws on the next line.
        	Utils.printLog("Response code:"+conn.getResponseCode());
        	response=Utils.readResponse(conn.getInputStream());
        		
        	// This disconnect runs on success. When an exception is thrown, the catch below disconnects.
        	conn.disconnect();
        }catch(Exception e){
        	e.printStackTrace();
        	if(conn!=null){
        		conn.disconnect();
        	}
        	return null;
        }finally {
        		if(outputStream!=null){
        			try {
        				outputStream.flush();
        				outputStream.close();
        			} catch (Exception e) {
        			}
        		}
		}
        return response;
	}
	
	
	
}
