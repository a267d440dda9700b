package com.blockchain.bbs.bean;

/**
 * 用户账户（user/account/query 的结果，其内容无人读取）
 */
public class UserAccountBean {
}
