/*
 * Subcategory entry whose fields are set once in the constructor; only the name has a getter.
 */
package com.caldanor.ZTB.bean;

/**
 * 分类页的一个子行业
 */
public class Type {
	private int id;
	private String typename;
	private String typeicon;

	public Type(int id, String typename, String typeicon) {
		this.id = id;
		this.typename = typename;
		this.typeicon = typeicon;
	}

	public String getTypename() {
		return typename;
	}
}
