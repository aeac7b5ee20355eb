/*
 * Loads the bundled index page into a WebView and keeps a header label in step with each page's
 * title. The web field is shared by onCreate and onBackPressed, so the on-screen button and the
 * hardware key both go through one history check.
 */
package alvador.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Manual: the help pages from the assets in a WebView. "Back", the button or the key, returns to
 * the previous page and leaves from the first one.
 */
public class HelpActivity extends Activity {

	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		final TextView title = (TextView) findViewById(R.id.help_title);
		web = (WebView) findViewById(R.id.help_web);
		// Links open inside the WebView, and each loaded page puts its title in the header.
		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every page that finishes loading, including pages reached by going
				// back, so the header always matches the shown page.
				title.setText(view.getTitle());
			}

		});
		web.loadUrl("file:///android_asset/help/index.html");
		findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the button through the same path as the back key.
				onBackPressed();
			}

		});
	}

	@Override
	public void onBackPressed() {
		// canGoBack is false on the index page, so back there closes the activity.
		if (web.canGoBack()) {
			web.goBack();
		} else {
			finish();
		}
	}

}
