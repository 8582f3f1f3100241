package com.cg.tianxia_Entity;

/**
 * 商品详情返回实体 {status, msg, data:{item}}
 */
public class GoodsDetailsListBean extends BaseEntity<Data> {

}
