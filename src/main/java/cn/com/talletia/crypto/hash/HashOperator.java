/*
 * Hashes a string's UTF-8 bytes with a configurable algorithm, SHA-256 unless setAlgo changes it,
 * and returns the digest as lowercase hex.
 */
package cn.com.talletia.crypto.hash;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要计算，结果为小写十六进制。
 */
public class HashOperator {

    private String algo = "SHA-256";

    /** 摘要算法名，如 "sha-1" */
    public void setAlgo(String algo) {
        this.algo = algo;
    }

    public String stringToHash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algo).digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first. Masking with 0xf removes
                // sign extension, so byte -1 gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name fails here at hashing time, not when setAlgo is called.
            throw new IllegalArgumentException("unknown algorithm " + algo, e);
        }
    }
}
