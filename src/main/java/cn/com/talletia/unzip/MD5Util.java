/*
 * Computes lowercase hex MD5 digests of strings, byte arrays and files. String and byte input
 * share one MessageDigest created at class load, guarded by synchronization. Files get a fresh
 * digest, fed by streaming the file through DigestInputStream. Both paths end in bufferToHex,
 * which turns each byte into two hex characters, so a 16-byte MD5 digest yields 32 characters.
 */
package cn.com.talletia.unzip;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/***
 * MD5计算算法
 *
 */
public class MD5Util
{
    protected static char hexDigits[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Shared by every getMD5String call; digest() resets it after each use, so no state carries
     * from one call to the next.
     */
    protected static MessageDigest messagedigest = null;

    static
    {
        try
        {
            messagedigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException nsaex)
        {
            Log.e("MD5", nsaex.getMessage());
        }
    }

    public static String getMD5String(String s)
    {
        // The bytes come from the platform default charset.
        return getMD5String(s.getBytes());
    }

    /**
     * synchronized keeps concurrent callers' update and digest steps from mixing into one hash.
     */
    public static synchronized String getMD5String(byte[] bytes)
    {
        messagedigest.update(bytes);
        return bufferToHex(messagedigest.digest());
    }

    private static String bufferToHex(byte bytes[])
    {
        return bufferToHex(bytes, 0, bytes.length);
    }

    /**
     * m is the start index and n the count, so bytes m to m+n-1 are written into a buffer sized 2
     * * n.
     */
    private static String bufferToHex(byte bytes[], int m, int n)
    {
        StringBuffer stringbuffer = new StringBuffer(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++)
        {
            appendHexPair(bytes[l], stringbuffer);
        }
        return stringbuffer.toString();
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer)
    {
        // Masking before the shift keeps negative bytes in range. For 0xAB (-85 as a byte), (bt &
        // 0xf0) >> 4 is 10, giving 'a', and bt & 0xf is 11, giving 'b'.
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

    public static boolean checkPassword(String password, String md5PwdStr)
    {
        String s = getMD5String(password);
        // The comparison is case-sensitive against lowercase hex output, so a stored hash in
        // uppercase never matches.
        return s.equals(md5PwdStr);
    }

    /**
     * 计算文件的MD5值
     */
    public static String fileMD5(String pathName) throws IOException
    {
        // Check sum
        FileInputStream is = null;
        DigestInputStream dis = null;
        try
        {
            MessageDigest md = null;
            md = MessageDigest.getInstance("MD5");
            is = new FileInputStream(pathName);
            dis = new DigestInputStream(is, md);
            // read the file and update the hash calculation
            byte[] buf = new byte[1024 * 256];
            // DigestInputStream feeds each byte it reads into md, so the empty loop body is
            // enough. The loop ends when read returns -1 at end of stream.
            while (dis.read(buf) > 0)
            {
                ;
            }
            // get the hash value as byte array
            md = dis.getMessageDigest();
            byte[] md5Bytes = md.digest();
            return MD5Util.bufferToHex(md5Bytes);

        }
        catch (NoSuchAlgorithmException e)
        {
        }
        finally
        {
            // Each close is tried separately and its exceptions are swallowed, including when a
            // stream was never opened. An IOException from opening or reading still reaches the
            // caller.
            try
            {
                dis.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                is.close();
            }
            catch (Exception e)
            {
            }
        }
        // Reached only when MD5 is unavailable.
        return null;
    }
}
