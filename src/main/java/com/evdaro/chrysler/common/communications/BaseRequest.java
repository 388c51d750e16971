/*
 * Base for HTTP requests that each run on their own thread. run first makes sure a network link
 * exists, retrying with sleeps between attempts. It then builds the request from overridable
 * hooks, executes it, reads the body into a string, parses it as JSON, and hands the object to
 * processJSONObject, or hands it null on any failure. Subclasses change behaviour by overriding
 * getURL, getHttpType, getPostData, addHeaders, getLogger, the retry settings and
 * processJSONObject. When run ends, whatever the outcome, it tells ConnectionManager to start the
 * next queued request, disposes the optional dialog and releases the latch that callers can wait
 * on. Static helpers read streams, write downloads to files gated by the platform's
 * download-folder permission, and check free space.
 */
package com.evdaro.chrysler.common.communications;

import java.util.concurrent.CountDownLatch;
import com.evdaro.chrysler.drm.data.UserAgent;
import com.sun.lwuit.Dialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kona.appManager.AppManager;
import kona.appManager.AppManagerException;
import kona.network.connectivitymanager.Connectivity;
import kona.network.connectivitymanager.ConnectivityManager;
import kona.network.connectivitymanager.ConnectivityManagerException;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Logger;
import net.sf.microlog.midp.file.FileAppender;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class BaseRequest implements Runnable {

	// HTTP Request types
    public final static int HTTP_GET = 1;
    /**
     * Values returned by getHttpType and switched on in createRequest, which builds a GET, POST or
     * DELETE for them.
     */
    public final static int HTTP_POST = 2;
    public final static int HTTP_DELETE = 3;

    public final static int CONNECTION_RETRIES = 3;
    public final static int HTTP_ERROR_GONE = 410;
    public final static int HTTP_ERROR_UNPROCESSABLE_ENTITY = 422;

    /**
     * Cached answer of the last getDownloadFolderAccess query, shared by every request and thread.
     */
    protected static boolean _writeAccessEnabled = false; // default to no write access for now
    /**
     * Set by hasEnoughSpace when it reports too little space, holding the remaining bytes and the
     * requested bytes; both are reset to -1 at the start of every check, and being static they are
     * shared by concurrent checks.
     */
    protected static long _errorFileSystemBytesLeft = -1;   // left for last determination of space
    protected static long _errorFileBytesToWrite = -1;  // bytes user attempted to write to file space

    protected Dialog _dlg;
    /**
     * Counted down exactly once, in the finally of run, so a caller holding getLatch() can await
     * completion whether the request succeeded or failed.
     */
    protected CountDownLatch _latch = new CountDownLatch(1);
    protected String _requestName;
    /**
     * Stays -1 until a response arrives; run also resets it to -1 when no connection could be
     * made.
     */
    protected int _responseCode = -1;
    /**
     * Attempt counter for establishConnection, reset to zero at its start.
     */
    protected int _retries;

    public BaseRequest( Dialog dlg, final String name)
    {
        _retries = 0;
    	_dlg = dlg;
        _requestName = name;
    }

    public BaseRequest( final String name)
    {
        _retries = 0;
    	_dlg = null;
        _requestName = name;
    }

    public Dialog getDialog()
    {
        return _dlg;
    }

    public CountDownLatch getLatch()
    {
        return _latch;
    }

    public String getRequestName()
    {
        return _requestName;
    }

    public int getResponseCode()
    {
        return _responseCode;
    }

    public void disposeDialog()
    {
        if( _dlg != null )
        {
        	_dlg.dispose();
        }
    }

    /**
     * Returning null here turns the three log helpers below into no-ops; a subclass returns a
     * Logger to enable logging.
     */
    public Logger getLogger()
    {
        return null;
    }

    protected void logError (String msg) {
        if (getLogger() != null) getLogger().error(msg);
    }

    protected void logError (String msg, Throwable e) {
        if (getLogger() != null) getLogger().error(msg, e);
    }

    protected void logDebug (String msg) {
        if (getLogger() != null) getLogger().debug(msg);
    }

    /**
     * Executes createRequest() on a fresh DefaultHttpClient with the timeouts from
     * setConnectionParams. On any exception it returns null and leaves _responseCode unchanged;
     * otherwise it records the status code and returns the response, including non-2xx ones.
     */
    public HttpResponse CallService()
    {
        HttpResponse response = null;
        HttpClient httpclient = null;

        try
        {
            String URL = getURL();

            // create an HTTP client
            logDebug(getRequestName() + ":creating DefaultHttpClient");
            httpclient = new DefaultHttpClient();
            if (URL.startsWith("https"))
            {
            }

            HttpParams params = httpclient.getParams();
            setConnectionParams(params);

            logDebug(getRequestName() + ":executing.(" + URL + ")");
            response = httpclient.execute(createRequest());
            if (response.getEntity() != null)
                response.setEntity(new BufferedHttpEntity(response.getEntity())); // read before the finally closes the connection
            _responseCode = response.getStatusLine().getStatusCode();

			logDebug("Received response code of " + _responseCode);
        }
        catch( ClientProtocolException cpe )
        {
        	logError("Error in CallService",cpe);
        	response = null;
        }
        catch (IOException ioe)
        {
        	logError("IO Error in CallService",ioe);
        	response = null;
        }
        catch (Exception e)
        {
        	logError("Unknown exception in CallService", e);
        	response = null;
        }
        catch (Throwable t)
        {
        	logError("Unknown throwable in CallService", t);
        	response = null;
        }
        finally
        {
            if( null != httpclient )
            {
                // An idle time of 0 closes the pooled connections that are idle now; the body
                // survives because it was buffered above.
                httpclient.getConnectionManager().closeIdleConnections(0L, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        }

        return response;
    }

    /**
     * Both the connect timeout and the socket read timeout are 30000 ms; override to use other
     * limits.
     */
    public void setConnectionParams(HttpParams params)
    {
        // Set the connection and so timeout so we dont wait forever
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
    }

    /**
     * Makes sure processJSONObject is reached for every outcome. A null response or entity goes
     * straight to processStream(null), and a failed getContent leaves content null for the second
     * try. Exceptions from processStream are logged here, except on the null-entity branch, where
     * they propagate to run.
     */
    public void processResponse(HttpResponse response )
    {
        logDebug(getRequestName() + ":getting entity");
        HttpEntity entity = null;
        if( response != null )
        {
            entity = response.getEntity();
        }

        if( entity != null )
        {
            logDebug(getRequestName() + ":getting content");

            InputStream content = null;

            try
            {
                content = entity.getContent();
            }
            catch (IllegalStateException e)
            {
                logError("Error in processResponse getContent()",e);
            }
            catch (IOException e)
            {
            	logError("IO Error in processResponse getContent()",e);
            }
            catch (Exception e)
            {
            	logError("Unknown exception in processResponse getContent()", e);
            }
            catch (Throwable t)
            {
            	logError("Unknown throwable in processResponse getContent()", t);
            }

            try
            {
            	processStream(content);
            }
            catch (Exception e)
            {
            	logError("Unknown exception in processResponse processStream()", e);
            }
            catch (Throwable t)
            {
            	logError("Unknown throwable in processResponse processStream()", t);
            }
        }
        else
        {
            logDebug(getRequestName() + ":response or entity is null");
            // processStream(null) still calls processJSONObject with null
            processStream(null);
        }
    }
    /**
     * Reads the whole stream as text and tries to parse it as one JSON object.
     */
    public void processStream(InputStream is)
    {
        if (is != null)
        {
            try {
				String respContent = readBufferedString(is);

				logDebug(respContent);
				JSONObject  results = null;
				try
				{
					results = new JSONObject(respContent);
					processJSONObject(results);
					// Returning skips the fallback below; every other path (IO error, non-JSON
					// text, null stream) ends in processJSONObject(null).
					return;
				}
				catch (JSONException jserr)
				{
					// This catch also receives a JSONException thrown by
					// processJSONObject(results) itself, after which processJSONObject is called a
					// second time, with null.
					if (getLogger() != null) {
						// The log text differs by status: a 2xx reply with bad JSON versus an
						// error status whose body was not JSON, such as a 500 with an HTML page.
						if (isHttpResponseCodeSuccessful(_responseCode))
							getLogger().info("JSON Error in HTTP response content - response code was ["+ _responseCode + "]", jserr);
						else
							getLogger().info("Error - received HTTP response code ["+ _responseCode + "], but response content was not JSON format");
						getLogger().debug("Error - text of erroneous HTTP response content : \n" + respContent + "\n");
					}
				}
            }
            catch (IOException ioe) {
            	if (getLogger() != null) {
            		getLogger().info("IO Error", ioe);
				}
			}
        }

        try
        {
            logDebug(getRequestName() + "processJSONObject(null)");
            processJSONObject(null);
        }
        catch (JSONException jserr)
        {
        	logError("Error while calling processJSONObject", jserr);
        }

    }
    /**
     * Hook for subclasses that receives the parsed body, or null when there was no usable JSON, so
     * overrides must handle null.
     */
    public void processJSONObject(JSONObject obj) throws JSONException
    {
    }

    /**
     * Entry point of the thread started by ConnectionManager.processNextRequest.
     */
    public void run()
    {
        try
        {
        	if (establishConnection())
        	{
        		final HttpResponse response = CallService();
                processResponse(response);
        	}
        	else
        	{
        		// With no network, -1 is reported and processJSONObject(null) still runs so the
        		// subclass sees the failure.
        		_responseCode = -1;
        		processResponse(null);
        	}
        }
        catch (Throwable t)
        {
        	logError("CallService or processResponse threw an exception. ", t);
        }
        finally {
            // This must run even after a Throwable; otherwise _currentRequest would stay set and
            // no later queued request would start. The next request is started before this one's
            // latch is released.
            ConnectionManager.processNextRequest();
            disposeDialog();
            _latch.countDown();
        }
    }

    /**
     * Returns true at once in the emulator and false if the platform has no Connectivity object;
     * otherwise it tries connectInternet up to getMaxRetryCount() times. Every failed attempt, the
     * last included, sleeps getRetryTimeout() ms, so with the defaults 10 and 60000 a device that
     * never connects blocks this thread, and with it the whole request queue, for 10 minutes.
     */
    private boolean establishConnection()
    {
    	logDebug("establishedConnectivity() started!");

    	if (PlatformInfo.isRunningInEmulator())
        	return true;

    	final ConnectivityManager connectivityManager = ConnectivityManager.getConnectivityManager();
    	final Connectivity connectivity = connectivityManager.getConnectivity();

    	if (connectivity == null)
    	{
    		logDebug("Connectivity is null.");
    		return false;
    	}

    	boolean connected = false;

    	_retries = 0;
    	while (_retries < getMaxRetryCount())
    	{
    		try
            {
    			logDebug("BaseRequest:: Establishing connectivity  :: RETRY-COUNT: " + _retries);
        		connectivity.connectInternet();
        		logDebug("connectInternet Succeeded!");

        		connected = true;
        		break;
            }
    		catch (ConnectivityManagerException cmee)
    		{
    			logError("An error occured while trying to establish network connectity!", cmee);
    		}
    		catch (Exception e)
    		{
    			logError("An unknown exception occured in EstablishConnectivity", e);
    		}
    		catch (Throwable t)
    		{
    			logError("An unknown throwable occured in EstablishConnectivity", t);
    		}

    		try
    		{
    			Thread.sleep(getRetryTimeout());
    		}
    		catch (InterruptedException ie)
    		{
    			// An interrupt only cuts the wait short; the attempt still counts and the loop
    			// goes on.
    			logDebug("Sleep interupted.");
    		}

    		_retries++;
    	}

    	logDebug("establishConnectivity complete");

    	return connected;
    }

    /**
     * Builds the method from getHttpType() and getURL(), attaches getPostData() to a POST when it
     * is not null, then sets the default headers.
     */
    public HttpRequestBase createRequest()
    {
        final HttpRequestBase request;

        logDebug("creating HttpRequest");
        switch( getHttpType() )
        {
            case HTTP_GET:
            {
            	request = new HttpGet(getURL());
            	break;
            }
            case HTTP_POST:
            {
                final HttpPost post = new HttpPost(getURL());

                final HttpEntity data = getPostData();

                if( data != null )
                {
	                post.setEntity(data);
	            }

                request = post;
                break;
            }
            case HTTP_DELETE:
            {
                final HttpDelete delete = new HttpDelete(getURL());
                request = delete;
                break;
            }
            default:
            {
            	request = null;
            	break;
            }
        }

        logDebug("Setting Headers");
        // The fixed headers come first so that addHeaders, called last, can replace any of them
        // with setHeader.
        request.setHeader("Content-Type","text/plain");
        request.setHeader("Accept","application/json");
        request.setHeader("Connection", "close");

        final String userAgent = UserAgent.getUserAgent();
        logDebug("Setting user-agent [" +  userAgent + "]");
        // The header is left out when the agent string is null or empty.
        if( userAgent != null && userAgent.length() > 0 )
        {
        	request.setHeader( "User-Agent", userAgent );
        }

        addHeaders(request);

        return request;
    }

    /**
     * Hook with an empty body; MTSBaseRequest overrides it.
     */
    public void addHeaders(HttpRequestBase request)
    {
    	;
    }

    public HttpEntity getPostData()
    {
        return null;
    }

    public String getURL()
    {
        return "not set";
    }
    public int getHttpType()
    {
        return HTTP_GET;
    }

    /**
     * Counts attempts, not retries: establishConnection calls connectInternet at most this many
     * times.
     */
    public int getMaxRetryCount()
    {
        return 10;
    }

    public int getRetryTimeout()
    {
        // 60 seconds
        return 60000;
    }

    /**
     * Returns "" for a null stream. Each line gets '\n' appended, so "a\r\nb" comes back as
     * "a\nb\n". Bytes are decoded with the platform default charset.
     */
    public String readBufferedString(InputStream is)
            throws IOException {
		String JSONstr = "";

        if (is != null) {
			BufferedReader br = new BufferedReader( new InputStreamReader(is));
			if (br != null)
			{
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = br.readLine()) != null)
				{
					sb.append(line).append('\n');
				}
				JSONstr = sb.toString();
			}
		}

		return JSONstr;
	}

    /**
     * Reads to end of stream and reallocates the array on every read. With reads of 1024, 1024 and
     * 452 bytes, data grows to 1024, 2048 and then 2500 bytes, copying the old contents each time.
     * An empty stream gives an empty array.
     */
    public static byte[] readBytesFromStream (InputStream is) throws IOException {

        byte[] data = new byte[0];
        int bytesRead = 0;
        int bytesTotal = 0;
        byte[] buffer = new byte[1024];

        while (bytesRead != -1) {
            // quick and dirty, just keep appending
            bytesRead = is.read(buffer, 0, buffer.length);   // blocked call until at least 1 byte
            if (bytesRead > -1) {
                bytesTotal += bytesRead;
                // resize data
                final byte[] newdata = new byte[ bytesTotal ];
                // copy old data
                System.arraycopy(data, 0, newdata, 0, data.length);
                // append new data
                System.arraycopy(buffer, 0, newdata, data.length, bytesRead);
                data = newdata;
            }
        }

        return data;
    }

    /**
     * Appends to an existing file rather than replacing it. Throws IOException when write access
     * is denied or hasEnoughSpace fails. With null data or a null file nothing is written and the
     * file argument is returned as given.
     */
    public static File saveBytesToFile (byte[] data, File file) throws IOException, FileNotFoundException
    {
        if (BaseRequest.getDownloadFolderAccess() && BaseRequest.hasEnoughSpace(file, data ==null?0:data.length))
        {
            if (data != null && file != null)
            {
                // save bytes to file
                FileOutputStream fos = null;

                try
                {
                    if (file.exists())
                        fos = new FileOutputStream(file, true);
                    else
                        fos = new FileOutputStream(file);

                	fos.write(data);
                }
                finally
                {
                	// flush and close run even when write throws, and the exception still
                	// propagates.
                	if (fos != null)
                	{
                    	fos.flush();
                    	fos.close();
                	}
                }
            }
        }
        else
        {
            // not enough space
            throw new IOException("MTSBaseRequest - saveBytesToFile - error - no more space available on flash file storage - b");
        }

        return file;
    }

    /**
     * Copies the stream to the file in 1024-byte chunks, appending, and returns the number of
     * bytes written. Returns 0 without writing when either argument is null or write access is
     * denied. Space is checked per chunk, so running out part way throws after earlier chunks are
     * already in the file.
     */
    public static long saveBytesToFile (InputStream is, File file) throws IOException, FileNotFoundException
    {
        // save bytes to file
        FileOutputStream fos = null;

        int bytesRead = 0;
        long totBytes = 0;

        if (is != null && file != null)
        {
            if (BaseRequest.getDownloadFolderAccess())
            {
                byte[] buffer = new byte[1024];

                try
                {
                    if (file.exists())
                        fos = new FileOutputStream(file, true);
                    else
                        fos = new FileOutputStream(file);

                    while ( (bytesRead = is.read(buffer)) != -1 )
                    {
                        // check space here and throw exception if it runs out of free space
                        if (BaseRequest.hasEnoughSpace(file, bytesRead))
                        {
                            fos.write(buffer, 0, bytesRead);
                            totBytes += bytesRead;
                        }
                        else
                        {
                            // not enough space
                            throw new IOException("MTSBaseRequest - saveBytesToFile - error - no more space available on flash file storage");
                        }
                    }
                }
                finally
                {
                    if (fos != null)
                    {
                        fos.flush();
                        fos.close();
                        buffer = null;
                    }
                }
            }
            else
            {
                System.out.println("MTSBaseRequest - saveBytesToFile - error - no write access available");
            }
        }

        return totBytes;
    }

    /**
     * Half-open 2xx range: 200 and 299 pass, while 300 and the -1 sentinel do not.
     */
    public static boolean isHttpResponseCodeSuccessful (int responseCode) {
        if ( 200 <= responseCode &&
                responseCode < 300 ) {
            return true;
        }
        return false;
    }

    /*
     * Returns true if we have feature permission to write to the download/cache folder
     */
    public static boolean getDownloadFolderAccess ()
    {
        // Asks AppManager on every call and stores the answer in _writeAccessEnabled; a failed
        // query counts as no access.
        try {
            BaseRequest.setWriteAccessEnabled(AppManager.getInstance().getDownloadFolderAccess());
        }
        catch (AppManagerException ame)
        {
            BaseRequest.setWriteAccessEnabled(false);
        }
        return isWriteAccessEnabled();
    }

    public static void setWriteAccessEnabled(boolean writeAccessEnabled) {
        _writeAccessEnabled = writeAccessEnabled;
    }

    public static boolean isWriteAccessEnabled() {
        return _writeAccessEnabled;
    }

    public static boolean doesFileExist (File file) throws IOException, FileNotFoundException
    {
        boolean exists = false;

        if (file != null)
        {
            if ( (file.exists()) )
            {
                exists = true;
            }
        }

        return exists;
    }

    /**
     * Only builds the File. Deletion is tried when asked, but its result is ignored, so the file
     * may still exist afterwards; the save methods above would then append to its old contents.
     */
    public static File initFile (String path, String name, boolean deleteExistingFile)
    {
        File file = new File(path, name);

        if ( deleteExistingFile )
        {
            // See if we can delete, otherwise will be used as clean / empty file later
            deleteExistingFile(file);
        }

        return file;
    }

    /**
     * Deletes only if the file exists and download-folder access is granted; it returns false in
     * every other case, including a null file.
     */
    public static boolean deleteExistingFile (File file)
    {
        boolean success = false;

        try
        {
            if (doesFileExist(file) && getDownloadFolderAccess())
            {
                success = file.delete();
            }
        }
        catch (FileNotFoundException fnfe)
        {
            // dont delete
        }
        catch (IOException ioe)
        {
            // dont delete
        }

        return success;
    }

    // copies byte by byte, which is slow
    public static boolean copyFile (File inFile, File outFile)
    {
        System.out.println("BaseRequest : [DEBUG] - copyFile - at start");

        // Returns false for null arguments or any IO error; neither write access nor free space is
        // checked here.
        boolean success = false;

        long bytesRead = 0;
        long totBytes = 0;

        FileInputStream fis = null;
        FileOutputStream fos = null;

        if (inFile != null && outFile != null)
        {
            System.out.println("BaseRequest : [DEBUG] - copyFile - copying inFile ["+inFile.getAbsolutePath()+"] len ["+inFile.length()+"] to outFile ["+outFile.getAbsolutePath()+"]");

            int b = 0;

            try
            {
                // The output is opened first, so outFile is created or truncated even when inFile
                // cannot be opened, and success then stays false.
                fos = new FileOutputStream(outFile);
                fis = new FileInputStream(inFile);
                while ( (b = fis.read()) != -1 )
                {
                    fos.write(b);
                    totBytes++;
                }
                success = true;
            }
            catch (FileNotFoundException fnfe)
            {
                fnfe.printStackTrace();
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            finally
            {
                try
                {
                    if (fos != null)
                    {
                        fos.flush();
                        fos.close();
                    }
                    if (fis != null)
                    {
                        fis.close();
                    }
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }
        }

        System.out.println("BaseRequest : [DEBUG] - copyFile - at end - success ["+success+"] - bytes copied ["+totBytes+"]");

        return success;
    }

    /*
     * Return true if hasSpace = requested space <= remaining space, otherwise return false
     */
    public static boolean hasEnoughSpace (String name, long expectedFileSize)
    {
        return hasEnoughSpace ( new File(name), expectedFileSize);
    }

    /*
     * Return true if hasSpace = requested space <= remaining space, otherwise return false
     */
    public static boolean hasEnoughSpace (String path, String name, long expectedFileSize)
    {
        return hasEnoughSpace ( new File(path, name), expectedFileSize);
    }

    /*
     * Return true if hasSpace = requested space <= remaining space, otherwise return false
     */
    public static boolean hasEnoughSpace (File file, long expectedFileSize)
    {
        // Asks a microlog FileAppender pointed at the file's path for the total and used size. It
        // answers true whenever it cannot tell: a null file, either size not positive, or any
        // exception. Example: total 1000 and used 900 leave 100 remaining, so an expected 150
        // returns false and records 100 and 150 in the error statics.
        boolean hasEnough = true;

        // Cleared on each call, so the statics describe only the latest failed check.
        _errorFileSystemBytesLeft = -1;
        _errorFileBytesToWrite = -1;

        try
        {
            if (file != null)
            {
                // retrieve total size of file system
                FileAppender fa = new FileAppender();
                fa.setFileName(file.getAbsolutePath());
                long totalSize = fa.totalSize();
                long usedSize = fa.usedSize();

                if (totalSize > 0L && usedSize > 0L)
                {
                    // enough information
                    long remainingSize = totalSize - usedSize;
                    if ( expectedFileSize > remainingSize )
                    {
                        hasEnough = false;
                        _errorFileSystemBytesLeft = remainingSize;
                        _errorFileBytesToWrite = expectedFileSize;
                    }
                }
            }
            else
            {
                // not enough information to make determination - assume have enough space
                hasEnough = true;
            }
        }
        catch (Exception e)
        {
            // problem occurred and no real way to handle - if no space then that has to be handled elsewhere in code
            // assume okay
            hasEnough = true;
        }

        return hasEnough;
    }
}
