package com.blockchain.bbs.bean;

/**
 * 地区（AreaListBean 的元素，其内容无人读取）
 */
public class AreaBean {
}
