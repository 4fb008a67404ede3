/*
 * Stores strings as encrypted files under the external storage directory, and offers two cleanup
 * helpers for the app's own databases and files folder. Writing creates the parent folders,
 * encrypts with a fresh random IV on each call, and writes the IV followed by the ciphertext.
 * Reading splits the file the same way. The two paths share only the path builder, the
 * transformation and the key, so any change to the layout must be made in both. The context is
 * used only by the cleanup helpers.
 */
package cn.com.talletia.android.filestorage;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.com.talletia.android.common.log.Log;

/**
 * 文件存储：文本以库自身的密钥 AES 加密后写到 &lt;外部存储&gt;/&lt;dir&gt;/&lt;fileName&gt;。
 * 密钥是库的而不是应用的，同一文件可被使用本库的各应用读取。
 * 文件格式：16 字节随机 IV，随后为 AES/CBC/PKCS5Padding 密文（UTF-8 文本）。
 */
public class FileStorageManager {

    private static final String TAG = "FileStorageManager";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /** 库自身的密钥（16 字节） */
    private static final byte[] KEY = "TalletiaFileKey!".getBytes(UTF8);

    private final Context context;

    public FileStorageManager(Context context) {
        this.context = context;
    }

    private static File file(String dir, String fileName) {
        // The path is plain concatenation, so dir may hold several levels such as "a/b".
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dir + "/" + fileName);
    }

    /** 加密写入，返回是否成功 */
    public boolean encryptStringToFile(String dir, String fileName, String text) {
        File file = file(dir, fileName);
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            // An existing folder skips creation, and a failed mkdirs stops the write with false
            // before anything is encrypted.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                Log.w(TAG, "mkdirs failed: " + parent);
                return false;
            }
            byte[] iv = new byte[16];
            // A new IV on each write means the same text encrypts to different bytes every time,
            // and the reader takes the IV back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            // Null text is stored as an empty string, and PKCS5 padding fills to whole 16-byte
            // blocks: empty text gives one block and a 32-byte file, while 20 bytes of UTF-8 give
            // 32 bytes of ciphertext and a 48-byte file.
            byte[] data = cipher.doFinal((text == null ? "" : text).getBytes(UTF8));
            // FileOutputStream replaces any earlier content of the file.
            out = new FileOutputStream(file);
            out.write(iv);
            out.write(data);
            out.flush();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "encryptStringToFile error: " + file, e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 读取并解密
     *
     * @return 文本；文件无法读取或解密时为 null
     * @throws FileNotFoundException 文件不存在
     */
    public String decryptStringFromFile(String dir, String fileName) throws FileNotFoundException {
        File file = file(dir, fileName);
        // Opened outside the try, so a missing file throws FileNotFoundException to the caller
        // instead of returning null.
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            byte[] all = bytes.toByteArray();
            // Fewer than 16 bytes cannot hold the IV, and a file of exactly 16 bytes passes this
            // check but its empty ciphertext fails in doFinal and returns null below.
            if (all.length < 16) {
                Log.w(TAG, "decryptStringFromFile: file too short " + file);
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(all, 0, 16)));
            // Decrypts everything after the IV, and a wrong key or a corrupted file normally fails
            // the padding check and lands in the catch.
            return new String(cipher.doFinal(all, 16, all.length - 16), UTF8);
        } catch (Exception e) {
            Log.w(TAG, "decryptStringFromFile error: " + file, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** 删除应用数据库 */
    public boolean deleteAndroidDatabases(String name) {
        // Context.deleteDatabase returns whether the database was deleted, so a missing database
        // gives false.
        return context.deleteDatabase(name);
    }

    /** 清空应用 files 目录下的 dirName 文件夹 */
    public boolean clearLocalDirectoryData(String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        // A missing folder counts as already cleared, and otherwise the folder itself is kept
        // while only its contents are removed.
        if (!dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // The &= keeps going after a failure, so every child is tried, but any failed
                // child makes the result false.
                ok &= delete(child);
            }
        }
        return ok;
    }

    private static boolean delete(File f) {
        // listFiles returns null for a plain file, which ends the recursion.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                // Nested results are ignored, but a folder that still has a child fails its own
                // delete, so the failure still reaches the top-level result.
                delete(child);
            }
        }
        return f.delete();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // ignore
            }
        }
    }
}
