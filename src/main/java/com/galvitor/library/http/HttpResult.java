/*
 * Holds one response: the HTTP status in code, the body read once into data, its decoded text, and
 * the parsed JSON with error_code and two messages. HttpUtil fills it through readData and then
 * parse. Negative codes mark local failures.
 */
package com.galvitor.library.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {
	
	/**
	 * Stays -1 unless parse reads a value or a caller sets one.
	 */
	int error_code = -1;
	String message_en;
	String message_cn;
	int code;
	
	byte[] data;
	
	JSONObject object;
	String text;
	
	public HttpResult(){
		super();
	}
	
	/**
	 * Used for local failures; text is preset so readText returns this message without any body.
	 */
	public HttpResult(int code){
		this.code = code;
		this.text = "System Error.";
	}
	
	public int getError_code() {
		return error_code;
	}
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
	public String getMessage_en() {
		return message_en;
	}
	public void setMessage_en(String message_en) {
		this.message_en = message_en;
	}
	public String getMessage_cn() {
		return message_cn;
	}
	public void setMessage_cn(String message_cn) {
		this.message_cn = message_cn;
	}
	
	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	protected byte[] readData(InputStream in) throws IOException{
		if(in==null) return null;
		// The body is read once in 512-byte chunks and cached, and later calls return the cached
		// bytes without reading from in.
		if(data==null){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[512];
			int len=0;
			while( (len=in.read(buff))!=-1){
				out.write(buff, 0, len);
			}
			out.flush();
			data = out.toByteArray();
			out.close();
			in.close();
		}
		
		return data;
	}
	
	public String readText() throws UnsupportedEncodingException, IOException{
		return text==null?readText("utf-8"):text;
	}
	
	public String readText(String charset)  throws UnsupportedEncodingException, IOException
	{
		if(text==null&&data!=null){
			text = new String(data,charset);
		}
		return text;
	}
	
	/**
	 * Produces code:<status>|<text>, for example code:404|null when no body was read.
	 */
	public String getResponse(){
		StringBuffer buff = new StringBuffer();
		buff.append("code:");buff.append(code);buff.append("|");
		try {
			buff.append(readText());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buff.toString();
	}
	
	protected JSONObject parse() throws UnsupportedEncodingException, IOException, JSONException{
		readText();
		if(object==null&&text!=null) object = new JSONObject(text);
		// getInt and getString throw JSONException if any of these three keys is missing.
		error_code = object.getInt("error_code");
		message_en = object.getString("message_en");
		message_cn = object.getString("message_cn");
		return object;
	}
	
	public JSONObject getObject() throws JSONException{
		// Returns the first element of the detail array, so parse must have run first.
		return object.getJSONArray("detail").getJSONObject(0);
	}
	
	public JSONArray getDetail() throws JSONException{
		return object==null?null:object.getJSONArray("detail");
	}
	
	public JSONObject getParantObject(){
		return object;
	}
}
