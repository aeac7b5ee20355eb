/*
 * Opens the manual from the reader's menu and follows it. The header starts as the help title, and
 * the first page links to a second page whose title replaces the header once loaded. The back
 * button then steps back a page while the screen stays open, and the back key on the first page
 * closes it.
 */
package alvador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The manual, its pages and its "back". */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void manualFromMenuShowsHelpPageWithTitleThenBackGoesBackAPageAndLeaves() throws Exception {
		ReaderActivity reader = InitActivityTest.openReader();
		shadowOf(reader).clickMenuItem(R.id.menu_help_manual);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		TextView title = (TextView) help.findViewById(R.id.help_title);
		assertEquals(help.getString(R.string.help_title), title.getText().toString());
		WebView web = (WebView) help.findViewById(R.id.help_web);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("file:///android_asset/help/index.html", shadow.getLastLoadedUrl());
		try (InputStream index = help.getAssets().open("help/index.html")) {
			// Confirms the first page links to the second. The next line confirms the second page
			// exists, since open throws when the asset is missing.
			assertTrue(new String(index.readAllBytes(), StandardCharsets.UTF_8).contains("href=\"library.html\""));
		}
		help.getAssets().open("help/library.html").close();
		// The WebView stand-in keeps no history and sends page events only when asked: the link
		// to the second page is followed the way the browser engine would.
		shadow.performSuccessfulPageLoadClientCallbacks();
		shadow.pushEntryToHistory("file:///android_asset/help/index.html");
		web.loadUrl("file:///android_asset/help/library.html");
		shadow.pushEntryToHistory("file:///android_asset/help/library.html");
		shadowOf(Looper.getMainLooper()).idle();
		// After the second page loads, the header shows that page's title.
		assertEquals(web.getTitle(), title.getText().toString());
		help.findViewById(R.id.help_back).performClick();
		assertEquals("file:///android_asset/help/index.html", web.getUrl());
		// Back went to an earlier page, so the screen stays open.
		assertFalse(help.isFinishing());
		// Both the down and up events are sent, as a real key press delivers both.
		help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(help.isFinishing());
	}

}
