/*
 * Checks that EMMSSOInfoManager.unzip unpacks a document package into DataConst.getDir_zip()
 * followed by the given id. unzip returns before the files are written, so the tests poll. They
 * wait for a file to reach its expected length, or for ZipService's failure log, each for up to 10
 * seconds. The packages are built in memory. zip() makes a two-entry archive, encrypt() wraps it
 * in the encrypted form, and write() stores the bytes in the app's cache folder. The cases are a
 * plain package, an encrypted one, two large encrypted packages from one folder, and input that is
 * not a zip.
 */
package cn.com.talletia.unzip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.brariren.CommPackage;
import com.brariren.EMMSSOInfoManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** EMMSSOInfoManager.unzip: a document package, plain or encrypted, unpacked under DataConst.getDir_zip() + id. */
@RunWith(RobolectricTestRunner.class)
public class UnzipTest {
  private EMMSSOInfoManager sso;

  @Before
  public void setUp() {
    // DataConst computes its folders once, when it loads: storage must be mounted by then
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
    for (NativeModule module : new CommPackage().createNativeModules(context)) {
      if (module instanceof EMMSSOInfoManager) {
        sso = (EMMSSOInfoManager) module;
      }
    }
  }

  @Test
  public void unpacksPlainZip() throws Exception {
    File zip = write("plain.zip", zip());
    sso.unzip(zip.getPath(), "doc-plain");
    assertUnpacked("doc-plain");
    // Checked only after assertUnpacked has seen both entries written.
    assertFalse("the package is deleted once read", zip.exists());
  }

  @Test
  public void unpacksEncryptedZip() throws Exception {
    sso.unzip(write("secret.zip", encrypt(zip())).getPath(), "doc-secret");
    assertUnpacked("doc-secret");
  }

  @Test
  public void packagesInOneFolderUnpackAtTheSameTime() throws Exception {
    // 4 << 20 is 4 MiB per package. Random bytes barely compress, so each entry stays that large
    // and the two unzips run long enough to overlap.
    byte[][] contents = new byte[2][4 << 20];
    File[] packages = new File[2];
    for (int i = 0; i < 2; i++) {
      // Seeds 0 and 1 give two different, repeatable contents, so a mix-up between the two outputs
      // would fail the byte comparison.
      new Random(i).nextBytes(contents[i]);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
        zip.putNextEntry(new ZipEntry("part.bin"));
        zip.write(contents[i]);
      }
      packages[i] = write("part" + i + ".zip", encrypt(bytes.toByteArray()));
    }
    // Both packages sit in the same cache folder and are started back to back, without waiting
    // between the calls.
    sso.unzip(packages[0].getPath(), "doc-part0");
    sso.unzip(packages[1].getPath(), "doc-part1");
    for (int i = 0; i < 2; i++) {
      // Each package goes to its own id folder. The length wait comes before the read so a partly
      // written file is not compared.
      File part = new File(DataConst.getDir_zip() + "doc-part" + i, "part.bin");
      awaitLength(part, contents[i].length);
      assertArrayEquals(contents[i], Files.readAllBytes(part.toPath()));
    }
  }

  /** The encrypted form: a 16-byte header, then every byte of the zip one higher. */
  private static byte[] encrypt(byte[] plain) {
    // The output is 16 bytes longer than the input, e.g. a 3-byte zip becomes 19 bytes. The (byte)
    // cast wraps, so -1 becomes 0 and 127 becomes -128.
    byte[] encrypted = new byte[16 + plain.length];
    // The trailing space makes this exactly 16 ASCII bytes. arraycopy copies 16 and would throw if
    // the header were shorter.
    byte[] header = "ZTESPT Document ".getBytes(StandardCharsets.US_ASCII);
    System.arraycopy(header, 0, encrypted, 0, 16);
    for (int i = 0; i < plain.length; i++) {
      encrypted[16 + i] = (byte) (plain[i] + 1);
    }
    return encrypted;
  }

  @Test
  public void invalidPackageUnpacksNothing() throws Exception {
    sso.unzip(write("broken.zip", "not a zip".getBytes(StandardCharsets.UTF_8)).getPath(), "doc-broken");
    // A failed unzip leaves no file to wait for, so the test polls ZipService's log for the
    // failure message instead.
    long end = System.currentTimeMillis() + 10000;
    while (!logged("解压失败") && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    assertTrue(logged("解压失败"));
    // The id folder must not be created for a package that cannot be read.
    assertFalse(new File(DataConst.getDir_zip() + "doc-broken").exists());
  }

  private static boolean logged(String text) {
    // ShadowLog keeps the Log calls made under each tag. A message matches if it contains the text
    // anywhere.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ZipService.TAG)) {
      if (item.msg.contains(text)) {
        return true;
      }
    }
    return false;
  }

  private static byte[] zip() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("topics.ditamap"));
      zip.write("<map/>".getBytes(StandardCharsets.UTF_8));
      zip.putNextEntry(new ZipEntry("html/c1.html"));
      zip.write("<p>第一章</p>".getBytes(StandardCharsets.UTF_8));
    }
    return bytes.toByteArray();
  }

  private static File write(String name, byte[] content) throws Exception {
    // Each test uses its own file name, so packages from different tests never collide.
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    Files.write(file.toPath(), content);
    return file;
  }

  /** Waits for the unzip thread, then checks both entries. */
  private static void assertUnpacked(String id) throws Exception {
    File dir = new File(DataConst.getDir_zip() + id);
    File chapter = new File(dir, "html/c1.html");
    String expected = "<p>第一章</p>";
    // The wait is on html/c1.html, the later of the two entries in the archive. topics.ditamap,
    // written first, is then read without waiting.
    awaitLength(chapter, expected.getBytes(StandardCharsets.UTF_8).length);
    assertEquals(expected, new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.UTF_8));
    assertEquals("<map/>", new String(Files.readAllBytes(new File(dir, "topics.ditamap").toPath()), StandardCharsets.UTF_8));
  }

  /** Waits, up to 10 s, for the unzip thread to write {@code length} bytes to {@code file}. */
  private static void awaitLength(File file, long length) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    // On timeout this returns quietly. The assertion that follows then fails on the content, or on
    // a missing file.
    while (file.length() != length && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
  }
}
