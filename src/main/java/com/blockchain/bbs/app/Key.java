package com.blockchain.bbs.app;

import android.os.Environment;

import java.io.File;

/**
 * Paths of the app.
 */
public class Key {

    /** 图片和安装包的目录，以分隔符结尾 */
    public static final String IMGPATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "bbs" + File.separator;
}
