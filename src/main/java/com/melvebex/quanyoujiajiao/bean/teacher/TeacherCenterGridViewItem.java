/*
 * Immutable pair of a description string and an int iconID, set once in the constructor and only
 * read afterwards.
 */
package com.melvebex.quanyoujiajiao.bean.teacher;

public class TeacherCenterGridViewItem {
	
	private String description;
	private int iconID;
	
	public TeacherCenterGridViewItem(String description,int iconID){
		this.description=description;
		this.iconID=iconID;
	}

	public String getDescription() {
		return description;
	}

	public int getIconID() {
		return iconID;
	}
	
	

}
