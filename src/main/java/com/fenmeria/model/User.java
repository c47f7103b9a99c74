/*
 * Holds one user account: ID, login name and password, a numeric role code, an enabled flag,
 * contact details, a last-connected time, authorizations and a list selection flag. The role text
 * is derived from the role code each time getRole is called; the setters do not keep it in step.
 * The class is Serializable, so its fields, the auths list included, are part of the serialized
 * form.
 */
package com.fenmeria.model;

import com.reposkitchen.R;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {

	/**
	 * Fixed at 1; changing it makes previously serialized users fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public long id;
	
	public String username;
	
	public String password;
	
	private int roleCode;
	
	private String role;
	
	public int enabled;
	
	public String phone;
	
	private String country_code;

	public String mail;

	private long lastConnectedTime;

	/** The user's authorizations, filled by UserService.getUserWithAuth. */
	public ArrayList<Constants.UserAuthorizations> auths = new ArrayList<>();

	/** Marked in the user list for an operation on several users. */
	private boolean isSelected;
	
	public User() {}

	/**
	 * The password goes through setPassword; phone, country code and mail stay null, and
	 * lastConnectedTime stays 0.
	 */
	public User(long id, String username, String password, int rolecode, int enabled) {
		this.id = id;
		this.username = username;
		setPassword(password);
		this.enabled = enabled;
		this.roleCode = rolecode;
	}
	
	public User(long id, String username, String password, int rolecode, int enabled,String phone,String country_code,String mail) {
		this.id = id;
		this.username = username;
		setPassword(password);
		this.enabled = enabled;
		this.roleCode = rolecode;
		this.country_code = country_code;
		this.phone = phone;
		this.mail = mail;
	}

	public String getCountry_code() {
		return country_code;
	}

	public int getEnabled() {
		return enabled;
	}

	public long getId() {
		return id;
	}

	public long getLastConnectedTime() {
		return lastConnectedTime;
	}

	public String getMail() {
		return mail;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}
	
	/**
	 * Compares the role code with each Constants.RoleCode value's getDescription() in turn; the
	 * first match stores the matching Constants.Role description in role. With no match, role is
	 * returned unchanged, so it is whatever setRole last stored, or null.
	 */
	public String getRole() {
		
		if(getRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription()) {
			
			role = Constants.Role.CASH_REGISTER.getDescription();
			
		}else if(getRoleCode() == Constants.RoleCode.SERVICE.getDescription()) {

			role = Constants.Role.SERVICE.getDescription();
			
		}else if(getRoleCode() == Constants.RoleCode.ADMIN.getDescription()) {
			
			role = Constants.Role.ADMIN.getDescription();
			
		}else if(getRoleCode() == Constants.RoleCode.KITCHEN.getDescription()) {
			
			role = Constants.Role.KITCHEN.getDescription();
			
		}else if(getRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
			
			role = Constants.Role.WAITER.getDescription();
			
		}else if(getRoleCode() == Constants.RoleCode.COURIER.getDescription()) {
			
			role = Constants.Role.COURIER.getDescription();
			
		}else if(getRoleCode() == Constants.RoleCode.REMOTE.getDescription()) {
			
			role = Constants.Role.REMOTE.getDescription();
			
		}
		
		return role;
	}

	public int getRoleCode() {
		return roleCode;
	}

	public String getUsername() {
		return username;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLastConnectedTime(long lastConnectedTime) {
		this.lastConnectedTime = lastConnectedTime;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * A value set here is replaced on the next getRole call whenever the role code matches one of
	 * the known codes.
	 */
	public void setRole(String role) {
		this.role = role;
	}

	public void setRoleCode(int roleCode) {
		this.roleCode = roleCode;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		// Shows only the username and role code; the password and contact fields are left out.
		return "User [username=" + username + ", rolecode=" + roleCode+ "]";
	}

	/**
	 * Builds the label from AppData's string resources, then adds ": ", the username and a
	 * newline; for example, label "Username" and name "demo" give "Username: demo\n".
	 */
	public String toStringforShow() { return AppData.getStringResources().getString(R.string.username) + ": " + username + "\n"; }
}
