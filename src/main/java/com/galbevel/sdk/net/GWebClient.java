/*
 * Fetches content over HTTP(S) after finding the final address of a URL. openStream first maps the
 * stored path through ZTServerRedirect.url. It then follows redirect responses one hop at a time
 * with recursiveTracePath and opens the resolved URL with the configured timeouts. Both the raw
 * stream and a line reader over it are kept, so read and readLine can be used afterwards.
 * redirectPath is a separate helper that lets the connection follow redirects itself. Timeouts
 * default to 5000 ms and only affect connections opened after they are set.
 */
package com.galbevel.sdk.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

import com.quadania.mobileappsdk.common.ZTServerRedirect;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class GWebClient {
    URL url;
    URLConnection urlConnection;
    InputStream inputStream = null;
    BufferedReader bufferReader;
    private int readTimeout = 5000;
    private int connectTimeout = 5000;
    
    String urlpath;
    
    public GWebClient(String urlpath) throws NoSuchAlgorithmException {
        // Replaces the process-wide default socket factory for every HttpsURLConnection, not only
        // this client's, using the platform default SSLContext. If that context is unavailable,
        // NoSuchAlgorithmException propagates out of the constructor.
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());

    	this.urlpath = urlpath;
    }

    /**
     * Treats 301, 302, 303 and 307 as redirects; any other status, 308 included, counts as a final
     * answer.
     */
    private boolean needRedirect(int statusCode){
        if((statusCode==HttpURLConnection.HTTP_MOVED_PERM ||
    		statusCode==HttpURLConnection.HTTP_MOVED_TEMP ||
    		statusCode==HttpURLConnection.HTTP_SEE_OTHER || 
    		statusCode==307)){
        	return true;
        }
        return false;
    }	
    
    /**
     * Nulls each field after closing it, so a second call does nothing and still returns true.
     */
    public boolean close() throws IOException {
		if(null != bufferReader){
			bufferReader.close();
			bufferReader = null;
		}
		if(null != inputStream){
			inputStream.close();
			inputStream = null;
		}
        return true;
    }
    
    protected void finalize() throws Throwable
    {
	    super.finalize();
	    // Acts as a fallback that releases the streams when a caller never called close.
	    this.close();
    }
    
    public InputStream openStream() throws IOException {
    	// The resolved address overwrites urlpath, so a later openStream starts from the final
    	// location rather than the original.
    	urlpath = recursiveTracePath(ZTServerRedirect.url(urlpath));
		url = new URL(urlpath);
		// Opens a new connection; the one used for tracing has already been disconnected.
		urlConnection = url.openConnection();
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);
		inputStream = urlConnection.getInputStream();
		// The reader wraps the same stream that is returned to the caller. Its buffering can
		// consume bytes ahead, so use either readLine or the raw stream for one response.
		bufferReader = new BufferedReader(new InputStreamReader((inputStream)));				
    	return inputStream;
    }    
    
    public int read(byte[] b) throws IOException {
    	return read(b, 0, b.length);
    }
    
    public int read(byte[] b, int off, int len) throws IOException {
    	// Requires openStream first: inputStream is null before that call and after close.
    	return inputStream.read(b, off, len);
    }
	  

    public String readLine() throws IOException {
    	return bufferReader.readLine();
    }	
    
    public String recursiveTracePath(String URL) {
        return recursiveTracePath(URL, new HashSet<String>());
    }

    /**
     * Returns the last URL that did not redirect, or the current URL when a loop, an error or a
     * repeated target stops tracing. visited holds every URL in this chain, so a cycle ends early:
     * A→B→A adds A, recurses into B, sees A already visited and returns B.
     */
    private String recursiveTracePath(String URL, Set<String> visited) {
        visited.add(URL);
        HttpURLConnection conn = null;
    	try {   		
            conn = (HttpURLConnection) new URL(URL).openConnection();
            
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // Automatic redirects are switched off so each hop's status and Location can be
            // checked against visited.
            conn.setInstanceFollowRedirects(false);

            // getResponseCode sends the request, so every hop costs one full round trip.
            if(needRedirect(conn.getResponseCode())){
        		String location = conn.getHeaderField("Location");
        		if (location == null) {
        			location = conn.getHeaderField("location");
        		}
        		//Location header may be an absolute URL
        		if (!(location.startsWith("http://")
        				|| location.startsWith("https://"))) {
        			//Location maybe relative path
        			URL originUrl = new URL(URL);
        			location = originUrl.getProtocol() + "://"
        					+ originUrl.getAuthority() + location;
        		}
                if (visited.contains(location)) {
                    return URL;
                }
                return recursiveTracePath(location, visited);
            }else{
                return URL;
            }
        } catch (MalformedURLException ex) {
            // Every exception is printed and swallowed, and the method falls through to return the
            // current URL.
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
			// Runs on every exit, including the early returns, so no hop leaves a connection open.
			if(null != conn){
				conn.disconnect();
			}
        }
        return URL;        
    } 
    
    
	/**
	 * Unlike recursiveTracePath, this relies on HttpURLConnection to follow redirects, and that
	 * does not follow a hop that switches between http and https. It returns null after an I/O
	 * error and rethrows a malformed input URL.
	 */
	public String redirectPath(String URL) throws MalformedURLException{
        HttpURLConnection conn = null;
        String redirURL = null;
        try {
            conn = (HttpURLConnection) new URL(URL).openConnection();
            
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            
            conn.setInstanceFollowRedirects(true);
            // The code itself is ignored; the call only forces the request and its redirect chain
            // to run before getURL is read.
            conn.getResponseCode();
            redirURL = conn.getURL().toString();
        } catch (MalformedURLException ex) {
            throw ex;
        } catch (IOException ex) {
            ex.printStackTrace();
        }finally{
			if(null != conn){
				conn.disconnect();
			}
        }
        return redirURL;
    }

    public void setConnectTimeout(int aConnectTimeout)
    {
    	// Affects every connection opened afterwards, including each redirect hop traced by
    	// openStream.
    	this.connectTimeout = aConnectTimeout;
    }
    
    public void setReadTimeout(int aReadTimeout)
    {
    	this.readTimeout = aReadTimeout;
    }
}
