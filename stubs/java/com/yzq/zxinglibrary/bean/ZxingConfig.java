// Stand-in for the QR scanner library com.yzq.zxinglibrary: the scanner's options, passed as
// the "zxingConfig" extra.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The flash and album buttons. */
    private boolean showbottomLayout = true;
    private boolean playBeep = true;
    private boolean shake = true;

    public void setShowbottomLayout(boolean showbottomLayout) {
        this.showbottomLayout = showbottomLayout;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }
}
