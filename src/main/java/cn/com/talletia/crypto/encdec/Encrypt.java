/*
 * Turns an employee number and password into a reversible token. It AES-CBC encrypts employeeNo +
 * ":" + password with a fixed key and a fresh random IV, then Base64-encodes the IV followed by
 * the ciphertext. Because the IV is random, the same inputs give a different token on each call.
 */
package cn.com.talletia.crypto.encdec;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 工号和密码加密成 etoken（可逆，服务器用同一密钥解密）：
 * <ul>
 * <li>明文：UTF-8 的 {@code employeeNo + ":" + password}（在第一个 ':' 处分开）；</li>
 * <li>算法：AES/CBC/PKCS5Padding，密钥为 UTF-8 的 "TalletiaSsoKey16"（16 字节），IV 16 字节随机；</li>
 * <li>结果：Base64（标准字母表，不换行）的 IV + 密文。</li>
 * </ul>
 */
public final class Encrypt {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "TalletiaSsoKey16".getBytes(UTF8);

    private Encrypt() {
    }

    public static String EncryptEmployeeNoAndPasword(String employeeNo, String password) {
        try {
            // The 16-byte IV is written in front of the ciphertext, so the receiver reads the
            // first 16 bytes as the IV.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding rounds up to a whole 16-byte block. For example, "1234:abcd" is 9
            // bytes and gives 16 bytes of ciphertext, so the output is 32 bytes in total and a
            // 44-character Base64 string.
            byte[] data = cipher.doFinal((employeeNo + ":" + password).getBytes(UTF8));
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Checked crypto exceptions are rethrown as an unchecked IllegalStateException, so
            // callers see no declared exception.
            throw new IllegalStateException("encrypt error", e);
        }
    }
}
