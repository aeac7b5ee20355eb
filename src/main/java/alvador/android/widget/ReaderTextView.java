/*
 * Adds nothing to TextView. It gives reader lines their own type, which ReaderLinkedTextView
 * extends, and keeps both constructors for code and XML use.
 */
package alvador.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Line of chapter text in the reader.
 */
public class ReaderTextView extends TextView {

	public ReaderTextView(Context context) {
		super(context);
	}

	public ReaderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
