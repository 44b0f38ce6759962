/*
 * Lists profile menu entries, each holding a string resource id returned by value.
 */
package com.cybenex.enumration;

import com.cybenex.R;

public enum ProfileMenuEnum {

	MyProfile(R.string.my_profile), 
	Settings(R.string.settings),  
	ShowOverlays(R.string.show_help),
	Logout(R.string.logout);
	
	int profileMenu;
	
	ProfileMenuEnum(int profileMenu){
		this.profileMenu = profileMenu;
	}
	
	/**
	 * Yields the constant's name, such as ShowOverlays, not the resource text.
	 */
	public String toString(){
		return super.toString();
	}
	
	public int value(){
		return profileMenu;
	}
	
	public void setValue(int profileMenu){
		this.profileMenu = profileMenu;
	}

}
