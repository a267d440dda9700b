/*
 * Holds the logged-in user's LoginBean in one eagerly created instance reached through ins(), so
 * any caller can set or read it.
 */
package com.blockchain.bbs.utils;

import com.blockchain.bbs.bean.LoginBean;

public class CommonUtil {

    private static CommonUtil commonUtil = new CommonUtil();

    private LoginBean loginBean;

    private CommonUtil(){

    }

    public static CommonUtil ins(){
        return commonUtil;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
    }
}
