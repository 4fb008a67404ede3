package cn.com.talletia.android.sign.util;

import cn.com.talletia.crypto.hash.HashOperator;

/**
 * MD5 摘要工具
 */
public class MD5 {

    /**
     * @param source 原文（UTF-8）
     * @return 小写十六进制的 MD5 摘要
     */
    public static String getMD5Code(String source) {
        HashOperator hashOperator = new HashOperator();
        hashOperator.setAlgo("MD5");
        return hashOperator.stringToHash(source);
    }
}
