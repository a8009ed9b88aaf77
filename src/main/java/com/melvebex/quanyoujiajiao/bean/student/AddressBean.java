/*
 * Models a three-level place tree in which provinces hold cities and cities hold areas, with each
 * level carrying a name and linkageid.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import java.util.ArrayList;

/**
 * 本地省市区
 */
public class AddressBean {

	public ArrayList<sheng> province;
	public class sheng{
		public String name;
		public String linkageid;
		public ArrayList<shi> city;
	}
	public class shi{
		public String name;
		public String linkageid;
		public ArrayList<qu> area;
	}
	public class qu{
		public String name;
		public String linkageid;
	}
}
