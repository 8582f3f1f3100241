/*
 * Read-only advert record: a thumbnail image and the address it links to.
 */
package com.cg.tianxia_Entity;

/**
 * 首页广告
 */
public class Advert {

	private String img_thumb;//广告图
	private String url;//跳转地址

	public String getImg_thumb() {
		return img_thumb;
	}
	public String getUrl() {
		return url;
	}

}
