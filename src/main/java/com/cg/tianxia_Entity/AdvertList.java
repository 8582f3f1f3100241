package com.cg.tianxia_Entity;

/**
 * 广告列表
 */
public class AdvertList extends Listbean<Advert> {
}
