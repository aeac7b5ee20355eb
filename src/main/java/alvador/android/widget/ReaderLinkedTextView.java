/*
 * Both constructors, for code and for XML inflation, set the same movement method, so spans
 * respond however the view is made. Without it, taps do not reach a ClickableSpan's onClick.
 * getInstance returns one shared instance.
 */
package alvador.android.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

/**
 * Line of chapter text holding clickable spans (chapter links, dictionary words, error fragments).
 * The link movement method passes taps on the text to the span under the finger.
 */
public class ReaderLinkedTextView extends ReaderTextView {

	public ReaderLinkedTextView(Context context) {
		super(context);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public ReaderLinkedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

}
