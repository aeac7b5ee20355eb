/*
 * Renders each line of a chapter as a list row, turning inline markup into colored ranges, chapter
 * links, dictionary words or error-report targets, depending on the current Options. getView picks
 * or reuses a text view by exact class. It then strips the markup from the raw line while
 * recording where each colored range and link lands, and attaches spans for whichever mode is
 * active. Clicks on those spans go to the three listener fields, which are read at click time, so
 * a setter also affects text already shown. setOptions redraws every row so a mode change applies
 * at once.
 */
package alvador.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import alvador.android.activity.Options;
import alvador.android.activity.R;
import alvador.android.widget.ReaderLinkedTextView;
import alvador.android.widget.ReaderTextView;

public class ReaderAdapter extends ArrayAdapter<String> {

	private final Typeface FONT_REGULAR;

	private LayoutInflater inflater = null;
	private Options options;
	private OnLinkClickedListener onLinkClickedListener;
	private OnDictClickedListener onDictClickedListener;
	private OnErrorClickedListener onErrorClickedListener;

	/**
	 * Compiled once from string resources, so each getView call only creates matchers.
	 */
	private final Pattern PATTERN_MERGED, PATTERN_DICT;
	private final Pattern PATTERN_ERROR_W, PATTERN_ERROR_S, PATTERN_ERROR_P;
	private final String REGEXP_CHAPLINK;
	/**
	 * Decoded once; every final row gets its own scaled copy.
	 */
	private final Bitmap BITMAP_FINISH;
	/**
	 * Scratch lists shared by all getView calls, cleared at the start of each line so they hold
	 * only the ranges of the line being built.
	 */
	private ArrayList<Span> spans;
	private ArrayList<Link> links;

	public ReaderAdapter(Context context, List<String> objects, Options options, Typeface typeface,
			OnLinkClickedListener olcl, OnDictClickedListener odcl, OnErrorClickedListener oecl, View.OnTouchListener otl) {
		super(context, R.layout.reader_line, objects);
		this.inflater = LayoutInflater.from(context);
		this.options = options;
		FONT_REGULAR = typeface;
		onLinkClickedListener = olcl;
		onDictClickedListener = odcl;
		onErrorClickedListener = oecl;
		PATTERN_MERGED = Pattern.compile(context.getString(R.string.regexp_merged));
		PATTERN_DICT = Pattern.compile(context.getString(R.string.regexp_dict));
		PATTERN_ERROR_W = Pattern.compile(context.getString(R.string.regexp_error_w));
		PATTERN_ERROR_S = Pattern.compile(context.getString(R.string.regexp_error_s));
		PATTERN_ERROR_P = Pattern.compile(context.getString(R.string.regexp_error_p));
		REGEXP_CHAPLINK = context.getString(R.string.regexp_chaplink);
		BITMAP_FINISH = BitmapFactory.decodeResource(context.getResources(), R.drawable.reader_line_final);
		spans = new ArrayList<Span>();
		links = new ArrayList<Link>();
		swipeTouchListener = otl;
	}

	public void setOptions(Options options) {
		this.options = options;
		// Makes the list call getView again for the visible rows, so mode, color and size changes
		// show without new data.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String raw = getItem(position);

		// A line beginning with "{img}" ends the chapter; the rest of it is ignored and the
		// closing picture is shown instead.
		if (raw.startsWith("{img}")) { // final line
			ImageView imgFinal = (ImageView) inflater.inflate(R.layout.reader_line_final, parent, false);
			// Width is clamped to the parent and height kept in proportion: a 400x100 bitmap in a
			// 300-wide parent becomes 300x75.
			int width = Math.min(parent.getWidth(), BITMAP_FINISH.getWidth());
			imgFinal.setImageBitmap(Bitmap.createScaledBitmap(BITMAP_FINISH, width, BITMAP_FINISH.getHeight() * width / BITMAP_FINISH.getWidth(), false));
			return imgFinal;
		} else {
			ReaderTextView tv;
			if (!options.dictmode && options.errmode == Options.ErrorMode.DISABLED) { // common reading mode (line may contain something like smthng
																				// [1234])
				if (raw.matches(REGEXP_CHAPLINK)) { // contains links to other chapters
					// A recycled view is reused only if its class matches exactly; otherwise a
					// fresh one is inflated, because plain rows and linked rows use different
					// layouts.
					if (convertView != null && convertView.getClass().equals(ReaderLinkedTextView.class)) {
						tv = (ReaderLinkedTextView) convertView;
					} else {
						tv = (ReaderLinkedTextView) inflater.inflate(R.layout.reader_linkedline, parent, false);
					}
					tv.setOnTouchListener(swipeTouchListener);
				} else { // no links
					if (convertView != null && convertView.getClass().equals(ReaderTextView.class)) {
						tv = (ReaderTextView) convertView;
					} else {
						tv = (ReaderTextView) inflater.inflate(R.layout.reader_line, parent, false);
					}
				}
			} else { // dictionary or error reporting mode is enabled
				// Both special modes make words clickable, so they always use the linked layout
				// and its swipe listener.
				if (convertView != null && convertView.getClass().equals(ReaderLinkedTextView.class)) {
					tv = (ReaderLinkedTextView) convertView;
				} else {
					tv = (ReaderLinkedTextView) inflater.inflate(R.layout.reader_linkedline, parent, false);
				}
				tv.setOnTouchListener(swipeTouchListener);
			}
			tv.setTypeface(FONT_REGULAR);

			// Lines that began with "//" in the chapter file are notes (loadBookContent adds two
			// leading spaces). They are shown in cinnabar at 90% size, with the four-character
			// prefix cut off.
			if (raw.startsWith("  //")) {
				tv.setTextColor(options.fc_text_color_cinnabar);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.fc_text_size * 0.9f);
				raw = raw.substring(4);
			} else {
				// The night color is used only in fullscreen with a negative daytime value;
				// otherwise the day color applies.
				tv.setTextColor(options.fullscreen && options.daytime < 0 ? options.fc_text_color_night : options.fc_text_color_day);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.fc_text_size);
			}
			StringBuilder sb = new StringBuilder(raw);
			Matcher m2 = PATTERN_MERGED.matcher(raw);
			spans.clear();
			links.clear();

			// The matcher indexes raw, but sb shrinks with each replacement; shift holds the total
			// shrinkage (never positive), so adding it maps a raw position into sb.
			int shift = 0;
			while (m2.find()) {
				if (m2.group().charAt(0) == '[' && m2.groupCount() >= 2) {
					// *** Building line
					sb.replace(m2.start() + shift, m2.end() + shift, m2.group(2));
					spans.add(new Span(m2.start() + shift, m2.end() + shift - 2));
					shift -= 2;
				} else if (m2.group().charAt(0) == '/' && m2.groupCount() >= 5) {
					// Group 4 is the chapter number and group 5 the shown text, taken to be 3 plus
					// the number's length shorter than the match. With ID "42" and a match at
					// 5..20, the link covers 5..15 and shift drops by 5.
					String linkID = m2.group(4);
					sb.replace(m2.start() + shift, m2.end() + shift, m2.group(5));
					links.add(new Link(m2.start() + shift, m2.end() + shift - linkID.length() - 3, Integer.parseInt(linkID)));
					shift -= 3 + linkID.length();
				}
			}

			SpannableString ss = new SpannableString(sb.toString());
			// Dictionary mode wins over error mode and drops the colored ranges and chapter links,
			// though their markup is still stripped from the text.
			if (options.dictmode) {
				Matcher m = PATTERN_DICT.matcher(ss);
				while (m.find()) {
					ss.setSpan(new DictClickableSpan(m.group()), m.start(), m.end(), 0);
				}
			} else if (options.errmode == Options.ErrorMode.DISABLED) {
				// Ranges are start-inclusive and end-exclusive, matching how the recorded Span and
				// Link ends were computed.
				for (Span span : spans) {
					ss.setSpan(new ForegroundColorSpan(options.fc_text_color_cinnabar), span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				for (Link link : links) {
					ss.setSpan(new LinkClickableSpan(link.chapter), link.start, link.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			} else {
				Matcher m = null;
				switch (options.errmode) {
				case WORD:
					m = PATTERN_ERROR_W.matcher(ss);
					break;
				case SENTENCE:
					m = PATTERN_ERROR_S.matcher(ss);
					break;
				case PARAGRAPH:
					m = PATTERN_ERROR_P.matcher(ss);
					break;
				default: break;
				}
				// Only group 2 of each match becomes clickable, and a blank group 2 is skipped;
				// the row position travels with the span to the error listener.
				while (m.find()) {
					if (m.group(2).trim().length() > 0) {
						ss.setSpan(new ErrorClickableSpan(m.group(2), position), m.start(2), m.end(2), 0);
					}
				}
			}
			tv.setText(ss);
			return tv;
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so the list never treats a row as selected or clicked;
		// interaction happens only through the clickable spans and the touch listener.
		return false;
	}

	public void setOnLinkClickedListener(OnLinkClickedListener onLinkClickedListener) {
		this.onLinkClickedListener = onLinkClickedListener;
	}

	public interface OnLinkClickedListener {
		public void linkClicked(int chapterID);
	}

	public void setOnDictClickedListener(OnDictClickedListener onDictClickedListener) {
		this.onDictClickedListener = onDictClickedListener;
	}

	public interface OnDictClickedListener {
		public void dictClicked(String word);
	}

	public void setOnErrorClickedListener(OnErrorClickedListener onErrorClickedListener) {
		this.onErrorClickedListener = onErrorClickedListener;
	}

	public interface OnErrorClickedListener {
		public void errorClicked(String text, int position);
	}

	/**
	 * A range in the stripped text plus the chapter number parsed from the markup.
	 */
	private class Link {
		public int start, end, chapter;
		public Link(int start, int end, int chapter) {
			this.start = start;
			this.end = end;
			this.chapter = chapter;
		}
	}

	private class Span {
		public int start, end;
		public Span(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	private class DictClickableSpan extends ClickableSpan {
		private final int COLOR = 0xffc080ff;
		private String word;

		public DictClickableSpan(String word) {
			this.word = word;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(COLOR);
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			// With no listener set, the click does nothing.
			if (onDictClickedListener != null) {
				onDictClickedListener.dictClicked(word);
			}
		}
	}

	private class ErrorClickableSpan extends ClickableSpan {
		private final int COLOR = 0xffff8080;
		private String word;
		/**
		 * The adapter row the error text came from.
		 */
		private int position;

		public ErrorClickableSpan(String word, int position) {
			this.word = word;
			this.position = position;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(COLOR);
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			if (onErrorClickedListener != null) {
				onErrorClickedListener.errorClicked(word, position);
			}
		}
	}

	private class LinkClickableSpan extends ClickableSpan {
		private int chapter;

		public LinkClickableSpan(int chapter) {
			this.chapter = chapter;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Read at draw time from the adapter's current options, so setOptions recolors links
			// already created.
			ds.setColor(options.fc_text_color_link);
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			if (onLinkClickedListener != null) {
				onLinkClickedListener.linkClicked(chapter);
			}
		}
	}

	/**
	 * Given to every linked row view; plain rows do not get it here.
	 */
	private final View.OnTouchListener swipeTouchListener;
}
