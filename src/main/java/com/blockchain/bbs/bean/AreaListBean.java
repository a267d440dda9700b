/*
 * Data holder wrapping a list of AreaBean objects in the field region.
 */
package com.blockchain.bbs.bean;

import java.util.List;

public class AreaListBean {
    List<AreaBean> region;

    public List<AreaBean> getRegion() {
        return region;
    }

    public void setRegion(List<AreaBean> region) {
        this.region = region;
    }
}
