/*
 * Builds an unpacked document under DataConst.getDir_zip()/doc-read/ with a hand-written
 * topics.ditamap, then checks ProductDocReadActivity. The test covers which topicrefs become
 * chapters, which file the WebView loads as the previous and next buttons page, and how Back
 * returns to earlier pages. A second test checks that the directory panel slides in and out from
 * the right edge. Both tests mark external storage mounted first, since the document directory is
 * resolved through it.
 */
package cn.com.talletia.unzip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ProductDocReadActivity on an unpacked document: chapter list from topics.ditamap, paging. */
@RunWith(RobolectricTestRunner.class)
public class ProductDocReadActivityTest {

  @Test
  public void listsChaptersAndPagesThroughThem() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    String base = DataConst.getDir_zip() + "doc-read/";
    new File(base).mkdirs();
    // nested topicrefs, non-html formats and the abbreviations chapter stay out of the list
    String map = "<map>"
        + "<topicref href=\"c1.html\" navtitle=\"第一章\" format=\"html\">"
        + "<topicref href=\"c1-1.html\" navtitle=\"1.1\" format=\"html\"/></topicref>"
        + "<topicref href=\"c2.html#s2\" navtitle=\"第二章\" format=\"html\"/>"
        + "<topicref href=\"abbr.html\" navtitle=\"缩略语\" format=\"html\"/>"
        + "<topicref href=\"c.pdf\" navtitle=\"PDF\" format=\"pdf\"/>"
        + "<topicref href=\"c3.html\" navtitle=\"\" format=\"html\"/></map>";
    // Written as UTF-8 so the Chinese titles read back unchanged.
    Files.write(new File(base, "topics.ditamap").toPath(), map.getBytes(StandardCharsets.UTF_8));

    ProductDocReadActivity activity = Robolectric.buildActivity(ProductDocReadActivity.class,
        new Intent().putExtra("documentId", "doc-read")).setup().get();
    ListView listView = activity.findViewById(R.id.product_detail_directory_listview);
    ListAdapter adapter = listView.getAdapter();
    // Three chapters remain: c1 (its nested 1.1 excluded), c2, and c3, whose empty navtitle is
    // shown as "-----".
    assertEquals(3, adapter.getCount());
    String[] titles = {"第一章", "第二章", "-----"};
    for (int i = 0; i < titles.length; i++) {
      View item = adapter.getView(i, null, listView);
      assertEquals(titles[i], ((TextView) item.findViewById(R.id.product_directory_text)).getText().toString());
    }
    WebView webView = activity.findViewById(R.id.view_webView);
    // The first chapter loads on start, as a file URL built from the document directory.
    assertEquals("file://" + base + "c1.html", shadowOf(webView).getLastLoadedUrl());

    View last = activity.findViewById(R.id.product_detail_last_directory);
    View next = activity.findViewById(R.id.product_detail_next_directory);
    next.performClick();
    // The "#s2" fragment of c2's href is dropped from the loaded URL.
    assertEquals("file://" + base + "c2.html", shadowOf(webView).getLastLoadedUrl());
    next.performClick();
    assertEquals("file://" + base + "c3.html", shadowOf(webView).getLastLoadedUrl());
    // At the last chapter, next shows a toast, disables itself and leaves the page as it is.
    next.performClick();
    assertEquals("已经是最后一章了", ShadowToast.getTextOfLatestToast());
    assertFalse(next.isEnabled());
    assertEquals("file://" + base + "c3.html", shadowOf(webView).getLastLoadedUrl());

    // Moving back re-enables next; the same rule holds for last at the first chapter.
    last.performClick();
    assertTrue(next.isEnabled());
    assertEquals("file://" + base + "c2.html", shadowOf(webView).getLastLoadedUrl());
    last.performClick();
    assertEquals("file://" + base + "c1.html", shadowOf(webView).getLastLoadedUrl());
    last.performClick();
    assertEquals("已经是第一章了", ShadowToast.getTextOfLatestToast());
    assertFalse(last.isEnabled());
    assertEquals("file://" + base + "c1.html", shadowOf(webView).getLastLoadedUrl());

    // Back returns to the page shown before, also after moving on from there
    KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    // Returns true because the activity handles Back itself rather than closing.
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    assertEquals("file://" + base + "c2.html", shadowOf(webView).getLastLoadedUrl());
    next.performClick();
    assertEquals("file://" + base + "c3.html", shadowOf(webView).getLastLoadedUrl());
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    assertEquals("file://" + base + "c2.html", shadowOf(webView).getLastLoadedUrl());
  }

  @Test
  public void directoryPanelSlidesOutAndInAtTheRightEdge() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // started with no extras at all: the default document, which is not on this device
    ProductDocReadActivity activity = Robolectric.buildActivity(ProductDocReadActivity.class).setup().get();
    View panel = activity.findViewById(R.id.product_detail_directory);
    activity.findViewById(R.id.topBar_rightBtn).performClick();
    // Lets the posted layout pass run so the panel has a real width to slide by.
    shadowOf(Looper.getMainLooper()).idle();
    float width = panel.getWidth();
    assertTrue(width > 0 && width < activity.getResources().getDisplayMetrics().widthPixels);

    activity.findViewById(R.id.product_detail_directory_back).performClick();
    // The back button slides the panel from its place to one panel width right, off the right
    // edge; the right top-bar button slides it back.
    assertArrayEquals(new float[] {0, width}, slide(panel), 0);
    activity.findViewById(R.id.topBar_rightBtn).performClick();
    assertArrayEquals(new float[] {width, 0}, slide(panel), 0);
  }

  /** The panel's x offset from its place at the start and at the end of its slide. */
  private static float[] slide(View panel) {
    Animation animation = panel.getAnimation();
    animation.initialize(panel.getWidth(), panel.getHeight(), panel.getWidth(), panel.getHeight());
    Transformation transformation = new Transformation();
    float[] values = new float[9];
    float[] offsets = new float[2];
    for (int i = 0; i < 2; i++) {
      animation.getTransformation(i * animation.getDuration(), transformation);
      transformation.getMatrix().getValues(values);
      offsets[i] = values[Matrix.MTRANS_X];
    }
    return offsets;
  }
}
