package alvador.android.activity;

/**
 * Plain holder of reader display and dictionary settings. Fields are public and unchecked, and
 * adapters such as ContentsAdapter read them on every row bind, so changes show only after the
 * adapter is told to redraw.
 */
public class Options {
		
	/** App fullscreen mode */
	public boolean fullscreen = false;
	/** Keep screen on in fullscreen mode */
	public boolean screenOn;
	/** Full screen button shown */
	public boolean fullscreenMode;
	/** Daytime readind mode */
	public int daytime = 0;
	/** Day background color */
	public int fc_back_color_day;
	/** Night background color */
	public int fc_back_color_night;
	/** Default day text color */
	public int fc_text_color_day;
	/** Night night text color */
	public int fc_text_color_night;	
	/** Day book title color */
	public int fc_book_color;
	/** Day chapter title color */
	public int fc_chapter_color;
	/** Day link highlighted color */
	public int fc_text_color_link;
	/** Day cinnabar highlighted color */
	public int fc_text_color_cinnabar;
	/** Dictionary mode */
	public boolean dictmode = false;
	/** Dictionary integration */
	public boolean dictionaryIntegr;
	/** Error report mode */
	public ErrorMode errmode = ErrorMode.DISABLED;
	/** Check for updates on every start */
	public boolean everyRun;
	/** Chapter index shown on flipping */
	public boolean chapterIndex;
	/** Main text size */
	public float fc_text_size;
	/** Contents text size */
	public float fc_contents_size;
	/** Book title text size */
	public float fc_book_size;
	public int notifyRate;
	
	/**
	 * Defines possible error search modes
	 */
	public enum ErrorMode { DISABLED, WORD, SENTENCE, PARAGRAPH; }
	
}
