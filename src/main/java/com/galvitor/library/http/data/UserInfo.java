/*
 * Keeps the signed-in user's account details and persists them in the USER_INFO SharedPreferences
 * file. The account text, a phone or an email, sets loginType through the Tools checks, and both
 * read and save re-derive it via setAccount, trying the phone before the email. isValidate counts
 * a user as logged in only when both userid and token are present. saveLogout clears the stored
 * keys and then reloads, so the fields in memory are emptied too.
 */
package com.galvitor.library.http.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvitor.library.http.Tools;

/**
 * 功		能：用户信息
 */
public class UserInfo {
	
	public static final int TYPE_PHONE = 1;
	public static final int TYPE_EMAIL = 2;
	
	private static final String USERINFO = "USER_INFO";
	private static final String EMAIL = "EMAIL";
	private static final String PHONE = "PHONE";
	private static final String USERID = "USERID";
	private static final String TOKEN = "TOKEN";
	private static final String NAME = "NAME";
	private static final String PWD = "PWD";
	/**
	 * Holds TYPE_PHONE, TYPE_EMAIL, -1 when the text matched neither check, or 0 until something
	 * sets it.
	 */
	int loginType;//登录类型，手机或邮箱
	String pwd;
	String email;
	String phone;
	String userid;
	String token;
	int id;
	String name;
	int sex;
	String birthday;
	String createdate;
	String comment;
	
	/**
	 * Loads whatever was last saved, and with nothing stored every string field is null.
	 */
	public UserInfo(Context context){
		read(context);
	}
	
	public UserInfo(String userid,String token){
		this.userid = userid;
		this.token = token;
	}
	
	/**
	 * Fills profile fields only, so userid and token stay null and isValidate returns false for
	 * this object.
	 */
	public UserInfo(String phone,String email,int id,String name){
		this.phone = phone;
		this.email = email;
		this.id = id;
		this.name = name;
	}
	
	public boolean isValidate(){
		return userid!=null&&token!=null;
	}
	
	public void setTypeText(String typeText){
		// Email is tested first, so text that passes both checks counts as email. Text matching
		// neither sets -1 and is stored in no field.
		if(Tools.isEmail(typeText)){
			loginType = TYPE_EMAIL;
			email = typeText;
		}else if(Tools.isMobileNO(typeText)){
			loginType = TYPE_PHONE;
			phone = typeText;
		}else{
			loginType = -1;
		}
	}
	
	public String getTypeText(){
		// For any other type the number itself is returned as text, e.g. "-1" or "0".
		return loginType == TYPE_EMAIL?email:loginType == TYPE_PHONE?phone:loginType+"";
	}
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String mail) {
		this.email = mail;
	}
	
	public void saveLogout(Context context){
		SharedPreferences setting = context.getSharedPreferences(USERINFO, 0);
		SharedPreferences.Editor editor = setting.edit();
		// In SharedPreferences, putting null for a key removes it, so the following read() sets
		// each field to null. loginType keeps its old value, because setAccount does nothing when
		// both phone and email are null.
		editor.putString(PHONE, null);
		editor.putString(EMAIL, null);
		editor.putString(USERID, null);
		editor.putString(TOKEN, null);
		editor.putString(NAME, null);
		editor.putString(PWD, null);
		editor.commit();
		read(context);
	}
	
	public void save(Context context){
		SharedPreferences setting = context.getSharedPreferences(USERINFO, 0);
		SharedPreferences.Editor editor = setting.edit();
		// Null fields are skipped, not written, so save never clears a stored value; only
		// saveLogout does.
		if(phone != null){
			editor.putString(PHONE, phone);
		}
		if(email != null){
			editor.putString(EMAIL, email);
		}
		if(userid != null){
			editor.putString(USERID, userid);
		}
		if(token != null){
			editor.putString(TOKEN, token);
		}
		if(name != null){
			editor.putString(NAME, name);
		}
		
		if(pwd != null){
			editor.putString(PWD, pwd);
		}
		editor.commit();
		// Re-derives loginType from the phone or email just saved.
		setAccount();
	}
	
	public void read(Context context){
		SharedPreferences setting = context.getSharedPreferences(USERINFO, 0);
		phone = setting.getString(PHONE, null);
		email = setting.getString(EMAIL, null);
		userid = setting.getString(USERID, null);
		token = setting.getString(TOKEN, null);
		name = setting.getString(NAME, null);
		pwd = setting.getString(PWD, null);
		setAccount();
	}
	
	private void setAccount(){
		// The phone takes priority, so a user with both a phone and an email gets TYPE_PHONE if
		// the phone passes Tools.isMobileNO.
		if(phone != null){
			setTypeText(phone);
		}else if(email != null){
			setTypeText(email);
		}
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
}
