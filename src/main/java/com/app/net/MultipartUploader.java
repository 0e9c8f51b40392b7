/*
 * Uploads one file plus optional text fields as a multipart/form-data POST. The constructor
 * assembles the whole request body in memory up front: a header with each form field and the file
 * part's headers, then the file bytes, then a closing boundary. post opens the url and writes that
 * body with matching Content-Type and Content-Length. It returns the reply bytes, turning a
 * non-200 status into HttpResponseException and other failures into HttpException.
 */
package com.app.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class MultipartUploader
{
    private byte[] body = null;
    private String url = null;
    private boolean uploading = false;

    public MultipartUploader(String url, Hashtable form, String uploadField, String uploadFileName, String mediaType, byte[] content)
    {
        // This boundary must match the one post announces in its Content-Type header and must not
        // occur inside the content.
        String boundary = "----------V2ymHFg03ehbqgZCaKO6jy";
        this.url = url;
        String header = buildMultipartHeader(boundary, form, uploadField, uploadFileName, mediaType, content.length);
        // The trailer starts with CRLF so the file bytes end right before the closing delimiter,
        // which carries two trailing dashes.
        String trailer = "\r\n--" + boundary + "--\r\n";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            bos.write(header.getBytes());
            bos.write(content);
            bos.write(trailer.getBytes());
            body = bos.toByteArray();
            bos.close();
        }
        catch (Exception e) { }

    }

    /**
     * Each form entry becomes its own part ending in the boundary line that opens the next, so the
     * file part always comes last; Hashtable enumeration fixes no field order. Values are cast to
     * String. With form {note=hi}, the output starts "--B CRLF Content-Disposition: form-data;
     * name="note" CRLF CRLF hi CRLF --B CRLF", then the file part's headers and a blank line.
     */
    private static String buildMultipartHeader(String boundary, Hashtable form, String uploadField, String uploadFileName, String mediaType, int size)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("--").append(boundary).append("\r\n");

        if (form != null)
        {
            String key, value;
            for (Enumeration e = form.keys(); e.hasMoreElements(); )
            {
                key = (String)e.nextElement();
                value = (String)form.get(key);
                sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n");
                sb.append("\r\n");
                sb.append(value).append("\r\n");
                sb.append("--").append(boundary).append("\r\n");
            }
		}

        sb.append("Content-Disposition: form-data; name=\"").append(uploadField).append("\"; ");
        sb.append("filename=\"").append(uploadFileName).append("\"\r\n");
        sb.append("Content-Type: ").append(mediaType).append("\r\n");
        // size counts only the file bytes, not the part headers or trailer.
        sb.append("Content-Length: ").append("" + size).append("\r\n\r\n");
        return sb.toString();
    }

    // Posts the multipart body; a known response length is capped at 64000 bytes.
    public final byte[] post() throws HttpResponseException, HttpException
    {
        HttpConnection connection = null;
        DataInputStream is = null;
		byte[] responseData = null;
        String responseMessage;
        ByteArrayOutputStream palette = new ByteArrayOutputStream();
		int code = 0;
        try
        {
            connection = (HttpConnection)Connector.open(url);
			// Content-Length counts the whole prebuilt body, headers and trailer included.
			connection.setRequestProperty("Content-Length", "" + body.length);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "----------V2ymHFg03ehbqgZCaKO6jy");
            connection.setRequestMethod(HttpConnection.POST);
            OutputStream os = ((OutputConnection)connection).openOutputStream();
            os.write(body);
            os.close();

            // The reply is read whatever the status, so an error reply can carry the server's
            // text.
            code = connection.getResponseCode();
            is = ((InputConnection)connection).openDataInputStream();

			int il = (int) ((ContentConnection)connection).getLength();
            if (il >= 0)
            {
				// A declared length above the cap reads only the first 64000 bytes; for example,
				// 70000 leaves 6000 unread. With no declared length, the loop reads to end of
				// stream with no cap.
				if (il > 64000) {
					il = 64000;
				}
                responseData = new byte[il];
                is.readFully(responseData);
            }
            else // Length not available...
            {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                int ch;
                while ((ch = is.read()) != -1)
                {
                    bout.write(ch);
                }
                responseData = bout.toByteArray();
                bout.close();
            }
            // responseData is always set by this point, so the message becomes the reply body
            // decoded as UTF-8 rather than the status line text.
            if (code != HttpConnection.HTTP_OK) {
				responseMessage = connection.getResponseMessage();
				if (responseData != null) {
					responseMessage = new String(responseData, "UTF-8");
				}
				throw new HttpResponseException(code, responseMessage, responseData);
			}
        }
        catch (HttpResponseException e)
        {
            // Rethrown unchanged so the general handler below does not wrap it in HttpException.
            throw e;
        }
        catch (Exception e)
        {
            throw new HttpException(e);
        }
        finally
        {
            // Close failures only print a trace and do not replace the returned data or the
            // exception in flight.
            try
            {
                palette.close();
                if (is != null) {
					is.close();
				}
                if (connection != null) {
					((Connection)connection).close();
				}
            }
            catch (Exception e)
            {
				e.printStackTrace();
			}
        }

        return responseData;
    }
}
