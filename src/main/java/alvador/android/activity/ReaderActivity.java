/*
 * Runs the main reading screen. It lists library sections, books and chapters from the database,
 * loads the chosen book's text from external storage in a background task, and shows one book and
 * one chapter at a time in two nested flippers. showSpecificBook sets the outer flipper, whose
 * listener builds the book page and starts BookLoaderTask; that task's result picks the chapter
 * for the inner flipper, whose listener builds the chapter list. Pending targets travel in shared
 * fields (startingPosition, the starting scroll values, anchor) that later steps read and reset.
 * Panels, full-screen, dictionary and error-report modes share the options object.
 */
package alvador.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import alvador.android.activity.Options.ErrorMode;
import alvador.android.adapter.BookmarksAdapter;
import alvador.android.adapter.ContentsAdapter;
import alvador.android.adapter.NavigationAdapter;
import alvador.android.adapter.NavigationAdapter.Selection;
import alvador.android.adapter.ReaderAdapter;
import alvador.android.model.Book;
import alvador.android.model.Bookmark;
import alvador.android.model.Chapter;
import alvador.android.model.ChapterLinkAnchor;
import alvador.android.model.Report;
import alvador.android.model.Section;
import alvador.android.transfer.DatabaseAdapter;
import alvador.android.transfer.FileOperations;
import alvador.android.transfer.ServerConnector;
import alvador.android.widget.PageIndex;

import org.tormetec.android.widget.ActionToolbar;
import org.tormetec.android.widget.ActionToolbar.Orientation;
import org.tormetec.android.widget.OneViewFlipper;
import org.tormetec.android.widget.SwipeOneViewFlipper;

public class ReaderActivity extends Activity {

	/** Requests */
	private static final int REQUEST_SHOW_PREFERENCES = 1;
	/**
	 * Passed to startActivityForResult for the uninstall screen; onActivityResult then checks
	 * which dictionary packages are installed.
	 */
	private static final int REQUEST_DELETE_OLDDIC = 2;

	/** Shared data */
	private Options options = new Options();

	/** Database access */
	private DatabaseAdapter database;

	/** Paths */
	private String storagePath;

	/** Fonts */
	private Typeface regularFont;
	private Typeface headerFont;

	/** Animations */
	private Animation nextNew;
	private Animation nextOld;
	private Animation prevNew;
	private Animation prevOld;
	private Animation indexSplash;

	private Animation readerEmptyAnimation;

	private Animation fullscreenShowoff;

	/** Flags */
	private boolean blankrunChecked = false;
	/**
	 * Set once an update check has finished, whatever its result; onStart starts a check only
	 * while this is false.
	 */
	private boolean updatesChecked = false;
	/**
	 * Set after the first onStart that gets past the empty-library offer, so the old-dictionary
	 * lookup runs once per activity instance.
	 */
	private boolean olddicChecked = false;

	/** Orientation requested before switching to full screen */
	private int fullscreenPrevOrientation;

	/** Standard controls */
	private TextView chapterTitle = null;

	private TextView bookTitle = null;
	private ImageView bookPrev = null;
	private ImageView bookNext = null;
	private ListView readerList = null;

	/** Metadata */
	private ArrayList<Section> metadata = null;

	/**
	 * Callers start a new SendReportTask only when this is null or reports that it is not running.
	 */
	private SendReportTask reportTask = null;

	/**
	 * Index of the section tab checked in the contents drawer, or -1; the tab listener sets it. It
	 * can differ from displayedSectionIndex, the section of the book being read, until a book is
	 * picked from the contents list.
	 */
	private int currentSectionIndex = -1;
	/**
	 * Chapter id to open once the next book finishes loading, or -1 for its first chapter;
	 * BookLoaderTask reads it and resets it to -1.
	 */
	private int startingPosition = -1;
	/**
	 * Scroll row and pixel offset for the next chapter list that is built; the chapter listener
	 * applies them and then sets both to 0, so later chapter flips start at the top.
	 */
	private int startingScrollPosition = 0;
	private int startingScrollOffset = 0;

	/** Displayed book */
	private int displayedSectionIndex = -1;
	/**
	 * Book shown, or null. showEmptyBook clears it together with displayedSectionIndex (the
	 * metadata index of its section, -1 for none) and its text.
	 */
	private Book displayedBook = null;
	/**
	 * One list of text lines per chapter of displayedBook, indexed like its chapters and passed to
	 * ReaderAdapter chapter by chapter.
	 */
	private ArrayList<String>[] displayedBookText = null;

	/** Anchor from chapter link */
	private ChapterLinkAnchor anchor = null;

	/** Broadcast receiver */
	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On a library change the sections are read again, so the current section id, book id,
			// chapter id and scroll are captured first and used to reopen the same place by id
			// rather than by index.
			if (intent.getAction().equals(ManageActivity.ACTION_LIBRARY_UPDATED)) {
				// database is null when onCreate left early for first-time setup, and then nothing
				// here runs.
				if (database != null) {
					readerUpdate.setVisibility(View.GONE);
					int sectionID = -1;
					if (metadata != null && displayedSectionIndex > -1 && displayedSectionIndex < metadata.size()) {
						sectionID = metadata.get(displayedSectionIndex).getId();
					}
					int bookID = -1;
					startingPosition = -1;
					if (displayedBook != null) {
						bookID = displayedBook.getId();
						int chapterIndex = chapterFlipper != null ? chapterFlipper.getDisplayedChild() : -1;
						if (chapterIndex > -1 && chapterIndex < displayedBook.getChapters().size()) {
							startingPosition = displayedBook.getChapters().get(chapterIndex).getId();
						}
						if (readerList != null) {
							startingScrollPosition = readerList.getFirstVisiblePosition();
							startingScrollOffset = readerList.getChildAt(0) == null ? 0 : readerList.getChildAt(0).getTop();
						}
					}
					// generateContentSections returns true when the section is found or when none
					// was asked for; with sectionID -1 the second case leaves nothing to show, so
					// the empty screen appears.
					boolean restored = generateContentSections(sectionID);
					if (restored && sectionID != -1) {
						displayedSectionIndex = currentSectionIndex;
						showSpecificBook(bookID);
					} else {
						showEmptyBook();
					}
				}
			}
		}
	};

	/** Views */
	private View reader;

	private View readerEmpty;
	private View readerLoader;
	private View readerUpdate;
	private Button readerUpdateText;
	private ImageButton readerUpdateButton;

	/**
	 * These views belong to the book page. bookTitleBar, chaplinkBack, chapterIndex and
	 * chapterFlipper are reassigned each time a book page is built, so they always refer to the
	 * latest page.
	 */
	private OneViewFlipper bookFlipper;
	private View bookTitleBar;
	private Button chaplinkBack;
	private PageIndex chapterIndex;
	private SwipeOneViewFlipper chapterFlipper;

	private View fullscreenControls;
	private ImageButton fullscreenUp;
	private ImageButton fullscreenDown;
	private ImageButton fullscreenLeft;
	private ImageButton fullscreenRight;
	private ImageView fullscreenDisable;
	private Button fullscreenChaplinkBack;
	private ImageView fullscreenEnable;
	private ToggleButton fullscreenDict;

	private ListView contentsBooks;
	private Button contentsManage;
	private ImageButton contentsExpand;
	private ImageButton contentsCollapse;
	private SlidingDrawer contents;
	private ImageView contentsHandleIcon;
	private LinearLayout contentsSections;
	private HorizontalScrollView contentsScroll;

	private ListView bookmarksList;
	private BookmarksAdapter.OnItemClickListener bookmarksListener;
	private ActionToolbar bookmarksToolbar;
	private EditText bookmarksToolbarEdit;
	private ImageButton bookmarksToolbarCancel;
	private SlidingDrawer bookmarks;
	private View bookmarksAdd;
	private ImageView  bookmarksAddImage;
	private TextView bookmarksAddText;

	private ActionToolbar navigation;
	private TextView navigationPrev;
	private TextView navigationNext;
	private ListView navigationList;
	private ToggleButton dictEnable;

	private TextView dictToastWord;
	private Toast dictToast;

	/** Touch listener for all the views */
	private View.OnTouchListener closePanelsTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Closes the bookmarks drawer on touch down and hides the navigation popup on any
			// touch; returning false lets the touched view go on handling the event.
			if (bookmarks.isOpened() && event.getAction() == MotionEvent.ACTION_DOWN) {
				bookmarks.animateClose();
			}
			if (navigation.isOpened()) {
				navigation.hide();
			}
			return false;
		}

	};

	/** Click listener for the 'previous book' button */
	private View.OnClickListener bookPrevClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Moves to the previous book. On the first book of a section it instead opens the
			// navigation popup, anchored top-left with the first row marked, so the user can jump
			// to another section.
			if (navigation.isOpened()) {
				navigation.hide();
			}
			if (bookFlipper.getDisplayedChild() > 0) {
				bookFlipper.showPrevious();
			} else {
				navigationList.setSelection(0);
				((NavigationAdapter) navigationList.getAdapter()).setSelection(Selection.FIRST);
				((LinearLayout.LayoutParams) navigationList.getLayoutParams()).leftMargin = 15;
				((LinearLayout.LayoutParams) navigationList.getLayoutParams()).rightMargin = 0;
				navigationPrev.setVisibility(View.VISIBLE);
				navigationNext.setVisibility(View.GONE);
				navigation.setOrientation(Orientation.TOP_LEFT);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navigation.getLayoutParams();
				// Places the popup halfway between the title and the button: for example, title
				// top 10, title height 40 and button height 20 give 10 + (40 + 20) / 2 = 40, plus
				// the update banner's height when the banner is showing above.
				int bottom = bookTitle.getTop() + (bookTitle.getHeight() + v.getHeight()) / 2;
				params.topMargin = bottom + (readerUpdate.getVisibility() == View.VISIBLE ? readerUpdate.getHeight() : 0);
				navigationList.requestLayout();
				navigation.requestLayout();
				navigation.show();
			}
			if (bookmarks.isOpened()) {
				bookmarks.animateClose();
			}
			if (contents.isOpened()) {
				contents.animateClose();
			}
		}

	};

	/** Click listener on 'back' button from chapter link */
	private View.OnClickListener chaplinkBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Returns to the chapter and scroll saved when the first link was followed. The scroll
			// values are staged before gotoSpecific so that the chapter view built for the
			// anchor's index picks them up. The title bar comes back only outside full screen.
			if (anchor != null) {
				startingScrollPosition = anchor.getScrollPosition();
				startingScrollOffset = anchor.getScrollOffset();
				bookTitleBar.setVisibility(options.fullscreen ? View.GONE : View.VISIBLE);
				chaplinkBack.setVisibility(View.GONE);
				fullscreenChaplinkBack.setVisibility(View.GONE);
				chapterFlipper.gotoSpecific(anchor.getChapterIndex());
				anchor = null;
			}
			if (contents.isOpened()) {
				contents.animateClose();
			}
		}

	};

	/** Click listener for the 'next book' button */
	private View.OnClickListener bookNextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (navigation.isOpened()) {
				navigation.hide();
			}
			// The last index is the book count minus one; past it, the popup opens anchored
			// top-right with the last row marked.
			if (bookFlipper.getDisplayedChild() < metadata.get(displayedSectionIndex).getBooks().size() - 1) {
				bookFlipper.showNext();
			} else {
				navigationList.setSelection(navigationList.getCount() - 1);
				((NavigationAdapter) navigationList.getAdapter()).setSelection(Selection.LAST);
				((LinearLayout.LayoutParams) navigationList.getLayoutParams()).leftMargin = 0;
				((LinearLayout.LayoutParams) navigationList.getLayoutParams()).rightMargin = 15;
				navigationPrev.setVisibility(View.GONE);
				navigationNext.setVisibility(View.VISIBLE);
				navigation.setOrientation(Orientation.TOP_RIGHT);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navigation.getLayoutParams();
				int top = bookTitle.getTop() + (bookTitle.getHeight() + v.getHeight()) / 2;
				params.topMargin = top + (readerUpdate.getVisibility() == View.VISIBLE ? readerUpdate.getHeight() : 0);
				navigationList.requestLayout();
				navigation.requestLayout();
				navigation.show();
			}
			if (bookmarks.isOpened()) {
				bookmarks.animateClose();
			}
			if (contents.isOpened()) {
				contents.animateClose();
			}
		}

	};

	/** Touch listener for the list of reader */
	private View.OnTouchListener readerListOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			// Both listeners always run, even when the first has consumed the event. The first one
			// only closes panels and never consumes anything.
			if (closePanelsTouchListener.onTouch(v, event)) {
				result = true;
			}
			if (chapterFlipper.getOnTouchListener().onTouch(v, event)) {
				result = true;
			}
			return result;
		}
	};

	/** Click listener for reader adapter on chapter link click */
	private ReaderAdapter.OnLinkClickedListener readerListOnLinkClickedListener = new ReaderAdapter.OnLinkClickedListener() {

		@Override
		public void linkClicked(int chapter) {
			// Link numbers are 1-based, and values outside 1 to the chapter count are ignored.
			// Only the first link records an anchor, so after a chain of links Back still returns
			// to where the chain began.
			if (chapter >= 1 && chapter <= displayedBook.getChapters().size()) {
				if (anchor == null) {
					if (chaplinkBack != null) {
						String chapterName = displayedBook.getChapters().get(chapterFlipper.getDisplayedChild()).getName();
						// The Back label adds the current chapter name in parentheses unless the
						// name starts with '-'.
						String title = getString(R.string.dialog_back) + (chapterName.charAt(0) != '-' ? String.format(" (%s)", chapterName) : "");
						chaplinkBack.setText(title);
					}
					anchor = new ChapterLinkAnchor();
					anchor.setChapterIndex(chapterFlipper.getDisplayedChild());
					anchor.setScrollPosition(readerList.getFirstVisiblePosition());
					anchor.setScrollOffset(readerList.getChildAt(0) == null ? 0 : readerList.getChildAt(0).getTop());
					bookTitleBar.setVisibility(View.GONE);
					chaplinkBack.setVisibility(View.VISIBLE);
					fullscreenChaplinkBack.setVisibility(View.VISIBLE);
				}
				chapterFlipper.gotoSpecific(chapter - 1);
			}
		}

	};

	/** Click listener for reader adapter on dictionary word click */
	private ReaderAdapter.OnDictClickedListener readerListOnDictClickedListener = new ReaderAdapter.OnDictClickedListener() {

		@Override
		public void dictClicked(String word) {
			// Shows the tapped word in the custom toast, then asks another app to look it up
			// through an implicit intent that carries the word as an extra. Dictionary mode is
			// switched off once the lookup has started.
			dictToastWord.setText(word);
			dictToast.show();
			Intent intent = new Intent("org.tormetec.diccs.SEARCH_WORD");
			intent.putExtra("word", word);
			try {
				ReaderActivity.this.startActivity(intent);
				ReaderActivity.this.dictEnable.setChecked(false);
			} catch (ActivityNotFoundException e) {
				DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								try {
									ReaderActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.tormetec.diccs.activity")));
								} catch (Exception e) {
									try {
										ReaderActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.tormetec.diccs.activity")));
									} catch (Exception e2) {
										Toast.makeText(ReaderActivity.this, R.string.dict_error_loadfail, Toast.LENGTH_LONG).show();
									}
								}
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								ReaderActivity.this.dictEnable.setChecked(false);
								break;
						}
					}
				};
				new AlertDialog.Builder(ReaderActivity.this)
						.setTitle(R.string.dict_notfound_title)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(R.string.dict_notfound_message)
						.setPositiveButton(R.string.dialog_load, l)
						.setNegativeButton(R.string.dialog_cancel, l)
						.show();
			}
		}

	};

	/** Click listener for reader adapter on error report click */
	private ReaderAdapter.OnErrorClickedListener readerListOnErrorClickedListener = new ReaderAdapter.OnErrorClickedListener() {

		@Override
		public void errorClicked(String word, int position) {
			// A report carries the current chapter's id and the position that the adapter passes
			// in.
			generateErrorReport(word, displayedBook.getChapters().get(chapterFlipper.getDisplayedChild()).getId(), position);
		}

	};

	/** Gesture listener for chapter changing */
	private OneViewFlipper.OnViewChangeListener chapterFlipperViewChangeListener = new OneViewFlipper.OnViewChangeListener() {

		@Override
		public View viewChanged(Integer index) {
			// Builds the page for chapter index: an optional splash of the page index, a title one
			// sp larger than the text when the chapter has a display name, and a list backed by
			// that chapter's lines.
			if (options.chapterIndex) {
				chapterIndex.setSimpleData(displayedBook.getChapters().size(), index);
				chapterIndex.startAnimation(indexSplash);
			}
			View result = getLayoutInflater().inflate(R.layout.reader_chapter, null);
			chapterTitle = (TextView) result.findViewById(R.id.reader_chapter_title);
			chapterTitle.setOnTouchListener(closePanelsTouchListener);
			if (displayedBook.getChapters().get(index).getNameCs().length() > 0) {
				chapterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.fc_text_size + 1);
				chapterTitle.setTextColor(options.fc_chapter_color);
				chapterTitle.setTypeface(regularFont);
				chapterTitle.setText(displayedBook.getChapters().get(index).getNameCs());
			} else {
				chapterTitle.setVisibility(View.GONE);
			}
			// The night background is used only in full screen with daytime below zero; normal
			// screen always uses the day color.
			int backColor = options.fullscreen && options.daytime < 0 ?options.fc_back_color_night : options.fc_back_color_day;
			readerList = (ListView) result.findViewById(R.id.reader_data);
			readerList.setKeepScreenOn(options.screenOn);
			readerList.setCacheColorHint(backColor);
			readerList.setBackgroundColor(backColor);
			readerList.setAdapter(new ReaderAdapter(ReaderActivity.this, displayedBookText[index], options, regularFont,
					readerListOnLinkClickedListener, readerListOnDictClickedListener, readerListOnErrorClickedListener,
					chapterFlipper.getOnTouchListener()));
			readerList.setOnTouchListener(readerListOnTouchListener);
			// An empty chapter cannot be bookmarked.
			setBookmarksAddEnabled(readerList.getAdapter().getCount() > 0);
			// Applies a pending scroll from a bookmark, an anchor or saved state once, then zeroes
			// it so the next chapter opens at its top.
			readerList.setSelectionFromTop(startingScrollPosition, startingScrollOffset);
			startingScrollPosition = 0;
			startingScrollOffset = 0;
			// Each new chapter starts with dictionary mode off.
			dictEnable.setChecked(false);
			return result;
		}

	};

	/** Dictionary listener */
	private CompoundButton.OnCheckedChangeListener dictCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// This listener is shared by the normal and full-screen toggles. Setting the other
			// toggle calls back here, but dictmode already matches, so the guard ends the echo.
			// Any change also leaves error-report mode.
			if (isChecked != options.dictmode) {
				options.errmode = ErrorMode.DISABLED;
				options.dictmode = isChecked;
				if (readerList != null) ((ReaderAdapter) readerList.getAdapter()).setOptions(options);
				if (dictEnable != null) dictEnable.setChecked(isChecked);
				fullscreenDict.setChecked(isChecked);
			}
		}

	};

	/** Checks whether it's time to initialize or not */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		// Without a stored storage path, setup runs in another activity and this one finishes.
		// database stays null, and onStart, onPause, onStop and the receiver use that to skip
		// their work.
		if (!prefs.contains("SDpath")) {
			startActivity(new Intent(this, InitActivity.class));
			finish();
			return;
		} else {
			storagePath = prefs.getString("SDpath", "");
		}
		setContentView(R.layout.reader);
		database = new DatabaseAdapter(this);
		regularFont = Typeface.createFromAsset(getAssets(), "fonts/Orthodox.ttf");
		headerFont = Typeface.createFromAsset(getAssets(), "fonts/Kathisma.ttf");
		nextNew = AnimationUtils.loadAnimation(this, R.anim.fly_from_right);
		nextOld = AnimationUtils.loadAnimation(this, R.anim.fly_to_left);
		prevNew = AnimationUtils.loadAnimation(this, R.anim.fly_from_left);
		prevOld = AnimationUtils.loadAnimation(this, R.anim.fly_to_right);
		indexSplash = AnimationUtils.loadAnimation(this, R.anim.index_splash);
		readerEmptyAnimation = AnimationUtils.loadAnimation(this, R.anim.fly_from_left);
		// The empty screen stays hidden while its fly-in runs and appears when it ends.
		readerEmptyAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				readerEmpty.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				readerEmpty.setVisibility(View.VISIBLE);
			}

		});
		fullscreenShowoff = AnimationUtils.loadAnimation(this, R.anim.fullscreen_showoff);
		// While the show-off animation runs, the full-screen buttons use drawable level 1; they
		// return to level 0 afterwards, so they stand out briefly.
		fullscreenShowoff.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				fullscreenUp.getDrawable().setLevel(1);
				fullscreenUp.getBackground().setLevel(1);
				fullscreenDown.getDrawable().setLevel(1);
				fullscreenDown.getBackground().setLevel(1);
				fullscreenLeft.getDrawable().setLevel(1);
				fullscreenLeft.getBackground().setLevel(1);
				fullscreenRight.getDrawable().setLevel(1);
				fullscreenRight.getBackground().setLevel(1);
				fullscreenDisable.getDrawable().setLevel(1);
				fullscreenDict.getBackground().setLevel(1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fullscreenUp.getDrawable().setLevel(0);
				fullscreenUp.getBackground().setLevel(0);
				fullscreenDown.getDrawable().setLevel(0);
				fullscreenDown.getBackground().setLevel(0);
				fullscreenLeft.getDrawable().setLevel(0);
				fullscreenLeft.getBackground().setLevel(0);
				fullscreenRight.getDrawable().setLevel(0);
				fullscreenRight.getBackground().setLevel(0);
				fullscreenDisable.getDrawable().setLevel(0);
				fullscreenDict.getBackground().setLevel(0);
			}

		});
		reader = findViewById(R.id.reader_main);
		bookFlipper = (OneViewFlipper) findViewById(R.id.reader_book);
		bookFlipper.setNextNewAnimation(nextNew);
		bookFlipper.setNextOldAnimation(nextOld);
		bookFlipper.setPrevNewAnimation(prevNew);
		bookFlipper.setPrevOldAnimation(prevOld);
		bookFlipper.setCyclic(false);
		bookFlipper.setOnTouchListener(closePanelsTouchListener);
		// Builds a fresh page for book index and binds the shared fields to its views. It resets
		// dictionary and error modes, and starts loading that book's text.
		bookFlipper.setOnViewChangeListener(new OneViewFlipper.OnViewChangeListener() {

			@Override
			public View viewChanged(Integer index) {
				View result = getLayoutInflater().inflate(R.layout.reader_book, null);
				bookTitleBar = result.findViewById(R.id.reader_book_titlebar);
				bookTitle = (TextView) result.findViewById(R.id.reader_book_title);
				bookTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.fc_book_size);
				bookTitle.setTextColor(options.fc_book_color);
				bookTitle.setTypeface(headerFont);
				bookTitle.setText(metadata.get(displayedSectionIndex).getBooks().get(index).getNameCs());
				bookTitle.setOnTouchListener(closePanelsTouchListener);
				chaplinkBack = (Button) result.findViewById(R.id.reader_chaplinks_back);
				chaplinkBack.setOnClickListener(chaplinkBackClickListener);
				chaplinkBack.setOnTouchListener(closePanelsTouchListener);
				bookPrev = (ImageView) result.findViewById(R.id.reader_book_prev);
				bookPrev.setEnabled(true);
				bookPrev.setOnClickListener(bookPrevClickListener);
				bookNext = (ImageView) result.findViewById(R.id.reader_book_next);
				bookNext.setEnabled(true);
				bookNext.setOnClickListener(bookNextClickListener);
				chapterIndex = (PageIndex) result.findViewById(R.id.reader_index);
				chapterFlipper = (SwipeOneViewFlipper) result.findViewById(R.id.reader_chapter);
				chapterFlipper.setNextNewAnimation(nextNew);
				chapterFlipper.setNextOldAnimation(nextOld);
				chapterFlipper.setPrevNewAnimation(prevNew);
				chapterFlipper.setPrevOldAnimation(prevOld);
				chapterFlipper.setOnTouchListener(closePanelsTouchListener);
				chapterFlipper.setOnViewChangeListener(chapterFlipperViewChangeListener);
				fullscreenEnable = (ImageView) result.findViewById(R.id.fullscreen_enable);
				fullscreenEnable.setEnabled(true);
				fullscreenEnable.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switchToFullScreen();
					}

				});
				dictEnable = (ToggleButton) result.findViewById(R.id.dict_enable);
				dictEnable.setEnabled(true);
				dictEnable.setOnCheckedChangeListener(dictCheckedChangeListener);
				dictEnable.setChecked(false);
				options.errmode = ErrorMode.DISABLED;
				dictEnable.setVisibility(options.dictionaryIntegr ? View.VISIBLE : View.GONE);
				// Loading runs off the main thread. The chapter flipper is filled only in
				// BookLoaderTask.onPostExecute.
				new BookLoaderTask().execute(metadata.get(displayedSectionIndex).getBooks().get(index));
				return result;
			}

		});
		readerEmpty = findViewById(R.id.reader_empty);
		readerLoader = findViewById(R.id.reader_loader);
		dictToastWord = (TextView) getLayoutInflater().inflate(R.layout.dict_toast, null);
		dictToastWord.setTypeface(regularFont);
		dictToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		dictToast.setView(dictToastWord);
		readerUpdate = findViewById(R.id.reader_update);
		readerUpdateText = (Button) findViewById(R.id.reader_update_text);
		readerUpdateText.setOnTouchListener(closePanelsTouchListener);
		readerUpdateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens library management with sync requested, then clicks the close button so
				// the banner hides and the navigation popup is moved up.
				Intent intent = new Intent(ReaderActivity.this, ManageActivity.class);
				intent.putExtra("sync", true);
				startActivity(intent);
				readerUpdateButton.performClick();
			}

		});
		readerUpdateButton = (ImageButton) findViewById(R.id.reader_update_close);
		readerUpdateButton.setOnTouchListener(closePanelsTouchListener);
		readerUpdateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The banner is hidden before the margin is recomputed, so its height term is 0
				// here.
				readerUpdate.setVisibility(View.GONE);
				if (navigation.isOpened()) {
					RelativeLayout.LayoutParams navParams = (RelativeLayout.LayoutParams) navigation.getLayoutParams();
					navParams.topMargin = bookTitle.getTop() + (bookTitle.getHeight() + bookPrev.getHeight()) / 2 + (readerUpdate.getVisibility() == View.VISIBLE ? readerUpdate.getHeight() : 0);
					navigation.requestLayout();
				}
			}

		});
		contents = (SlidingDrawer) findViewById(R.id.contents);
		contentsHandleIcon = (ImageView) findViewById(R.id.contents_handle_icon);
		contentsScroll = (HorizontalScrollView) findViewById(R.id.contents_scroll);
		contentsSections = (LinearLayout) findViewById(R.id.contents_sections);
		contents.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {

			@Override
			public void onScrollStarted() {
				// Starting to drag the contents drawer hides the navigation popup and raises the
				// drawer above the other views.
				if (navigation.isOpened()) {
					navigation.hide();
				}
				contents.bringToFront();
			}

			@Override
			public void onScrollEnded() {
			}

		});
		contents.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				// Handle icon level 1 marks the open drawer, level 0 the closed one.
				contentsHandleIcon.getDrawable().setLevel(1);
				contents.bringToFront();
			}

		});
		contents.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				contentsHandleIcon.getDrawable().setLevel(0);
			}

		});
		contentsManage = (Button) findViewById(R.id.contents_manage);
		contentsManage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ReaderActivity.this, ManageActivity.class));
			}

		});
		contentsExpand = (ImageButton) findViewById(R.id.contents_expand);
		contentsExpand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contentsBooks.getAdapter() != null) {
					((ContentsAdapter) contentsBooks.getAdapter()).expandAll();
				}
			}

		});
		contentsCollapse = (ImageButton) findViewById(R.id.contents_collapse);
		contentsCollapse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contentsBooks.getAdapter() != null) {
					((ContentsAdapter) contentsBooks.getAdapter()).collapseAll();
				}
			}

		});
		contentsBooks = (ListView) findViewById(R.id.contents_list);
		contentsBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				contents.animateClose();
				// Book text is read from external storage, so opening a book needs it mounted;
				// otherwise an error dialog appears.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// Choosing from the contents drops any chapter-link anchor and its Back
					// buttons.
					if (anchor != null) {
						bookTitleBar.setVisibility(options.fullscreen ? View.GONE : View.VISIBLE);
						chaplinkBack.setVisibility(View.GONE);
						fullscreenChaplinkBack.setVisibility(View.GONE);
						anchor = null;
					}
					// The contents list shows the checked tab's section, and that section becomes
					// the displayed one.
					displayedSectionIndex = currentSectionIndex;
					Object o = contentsBooks.getAdapter().getItem(position);
					// A book row opens at its first chapter. A chapter row stores its id so that
					// BookLoaderTask opens that chapter of its parent book.
					if (o instanceof Book) {
						startingPosition = -1;
						showSpecificBook(((Book) o).getId());
					} else if (o instanceof Chapter) {
						startingPosition = ((Chapter) o).getId();
						showSpecificBook(((ContentsAdapter) contentsBooks.getAdapter()).getParentOfChild((Chapter) o).getId());
					}
				} else {
					new AlertDialog.Builder(ReaderActivity.this)
						.setTitle(R.string.dialog_error)
						.setMessage(R.string.reader_error_nosd)
						.setPositiveButton(R.string.dialog_ok, null)
						.show();
				}
			}

		});
		contentsBooks.setEmptyView(findViewById(R.id.contents_list_empty));
		bookmarks = (SlidingDrawer) findViewById(R.id.bookmarks);
		bookmarks.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {

			@Override
			public void onScrollStarted() {
				// Starting to drag the bookmarks drawer cancels an open name toolbar and closes
				// the contents drawer and the navigation popup.
				bookmarks.bringToFront();
				if (bookmarksToolbar.isOpened()) {
					bookmarksToolbarCancel.performClick();
				}
				if (contents.isOpened()) {
					contents.animateClose();
				}
				if (navigation.isOpened()) {
					navigation.hide();
				}
			}

			@Override
			public void onScrollEnded() {
			}

		});
		bookmarks.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				bookmarks.bringToFront();
			}

		});
		bookmarksList = (ListView) findViewById(R.id.bookmarks_list);
		bookmarksListener = new BookmarksAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				bookmarks.animateClose();
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					if (anchor != null) {
						bookTitleBar.setVisibility(options.fullscreen ? View.GONE : View.VISIBLE);
						chaplinkBack.setVisibility(View.GONE);
						fullscreenChaplinkBack.setVisibility(View.GONE);
						anchor = null;
					}
					// A bookmark stores section, book and chapter by id. The section id is looked
					// up in the current metadata, and a missing section gives a toast and the
					// empty screen.
					Bookmark b = ((BookmarksAdapter) bookmarksList.getAdapter()).getItem(position);
					int sectionIndex = -1;
					for (int i = 0; i < metadata.size(); i++) {
						if (metadata.get(i).getId() == b.getSectionId()) {
							sectionIndex = i;
							break;
						}
					}
					if (sectionIndex > -1) {
						displayedSectionIndex = sectionIndex;
						// Chapter and scroll are staged here and consumed by BookLoaderTask and
						// the chapter listener after showSpecificBook.
						startingPosition = b.getChapterId();
						startingScrollPosition = b.getScrollPos();
						startingScrollOffset = b.getScrollOff();
						showSpecificBook(b.getBookId());
					} else {
						Toast.makeText(ReaderActivity.this, R.string.reader_error_restorefailed, Toast.LENGTH_SHORT).show();
						showEmptyBook();
					}
				} else {
					new AlertDialog.Builder(ReaderActivity.this)
						.setTitle(R.string.dialog_error)
						.setMessage(R.string.reader_error_nosd)
						.setPositiveButton(R.string.dialog_ok, null)
						.show();
				}
			}

		};
		bookmarksList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				// While the name toolbar is open, a touch on the list only closes it and is
				// consumed, so the touch does not also open a bookmark.
				if (bookmarksToolbar.isOpened()) {
					bookmarksToolbarCancel.performClick();
					result = true;
				}
				return result;
			}

		});
		bookmarksToolbar = (ActionToolbar) findViewById(R.id.bookmarks_toolbar);
		bookmarksToolbar.setHotPoint(24f, 1f);
		bookmarksToolbar.requestHide();
		bookmarksToolbarEdit = (EditText) findViewById(R.id.bookmarks_toolbar_edit);
		bookmarksToolbarCancel = (ImageButton) findViewById(R.id.bookmarks_toolbar_cancel);
		bookmarksToolbarCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the add button to its idle look, with the text color that matches its
				// enabled state, then hides the keyboard and the toolbar.
				bookmarksAdd.getBackground().setLevel(0);
				bookmarksAddText.setTextColor(getResources().getColor(bookmarksAddText.isEnabled() ? R.color.bookmarks_add_enabled : R.color.bookmarks_add_disabled));
				bookmarksAddImage.getDrawable().setLevel(0);
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(bookmarksToolbarEdit.getWindowToken(), 0);
				bookmarksToolbar.hide();
			}

		});
		bookmarksToolbarEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The event is consumed for every action.
				if (actionId == EditorInfo.IME_ACTION_DONE && bookmarksAdd.isEnabled()) {
					bookmarksAdd.performClick();
				}
				return true;
			}

		});
		bookmarksAdd = findViewById(R.id.bookmarks_add);
		bookmarksAddImage = (ImageView) findViewById(R.id.bookmarks_add_image);
		bookmarksAddText = (TextView) findViewById(R.id.bookmarks_add_text);
		bookmarksAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works in two steps. The first click opens the name toolbar with a generated name
				// and highlights the button; a click while the toolbar is open saves the bookmark.
				if (bookmarksAddImage.isEnabled() && displayedBook != null) {
					if (!bookmarksToolbar.isOpened()) {
						bookmarksToolbarEdit.setText(generateBookmarkName());
						bookmarksToolbar.setOrientation(Orientation.BOTTOM_LEFT);
						RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) bookmarksToolbar.getLayoutParams();
						// The top margin is the dimension minus the toolbar height, so the
						// toolbar's bottom edge sits at that dimension.
						toolbarParams.topMargin = Math.round(getResources().getDimension(R.dimen.bookmarks_top_margin) - bookmarksToolbar.getHeight());
						bookmarksToolbar.requestLayout();
						bookmarksToolbar.show();
						bookmarksToolbar.bringToFront();
						bookmarksToolbarEdit.requestFocus();
						bookmarksAdd.getBackground().setLevel(1);
						bookmarksAddText.setTextColor(getResources().getColor(R.color.bookmarks_add_button));
						bookmarksAddImage.getDrawable().setLevel(1);
					} else {
						// Records ids plus the first visible row and its top offset; with no list,
						// the scroll values fall back to 0.
						Bookmark b = new Bookmark(bookmarksToolbarEdit.getText().toString());
						b.setSectionId(metadata.get(displayedSectionIndex).getId());
						b.setBookId(displayedBook.getId());
						b.setChapterId(displayedBook.getChapters().get(chapterFlipper.getDisplayedChild()).getId());
						b.setScrollPos(readerList == null ? 0 : readerList.getFirstVisiblePosition());
						b.setScrollOff(readerList == null || readerList.getChildAt(0) == null ? 0 : readerList.getChildAt(0).getTop());
						((BookmarksAdapter) bookmarksList.getAdapter()).add(b);
						// The new bookmark is appended, so the list scrolls to its last row.
						bookmarksList.setSelection(bookmarksList.getAdapter().getCount() - 1);
						bookmarksToolbarCancel.performClick();
					}
				}
			}

		});
		navigation = (ActionToolbar) findViewById(R.id.navigation);
		navigation.setHotPoint(10f, 1f);
		navigation.requestHide();
		navigationPrev = (TextView) findViewById(R.id.navigation_prev);
		navigationPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps to the previous section and wraps around: with 3 sections, index 0 becomes
				// 2. It opens that section's last book, so moving backward continues from the end.
				navigation.hide();
				displayedSectionIndex--;
				if (displayedSectionIndex < 0) {
					displayedSectionIndex = metadata.size() - 1;
				}
				startingPosition = -1;
				showSpecificBook(metadata.get(displayedSectionIndex).getBooks().get(metadata.get(displayedSectionIndex).getBooks().size() - 1).getId());
			}

		});
		navigationNext = (TextView) findViewById(R.id.navigation_next);
		navigationNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigation.hide();
				// Wraps forward: with 3 sections, index 2 becomes 0. It opens the section's first
				// book.
				displayedSectionIndex++;
				if (displayedSectionIndex > metadata.size() - 1) {
					displayedSectionIndex = 0;
				}
				startingPosition = -1;
				showSpecificBook(metadata.get(displayedSectionIndex).getBooks().get(0).getId());
			}

		});
		navigationList = (ListView) findViewById(R.id.navigation_list);
		navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				navigation.hide();
				// Picks a book within the displayed section and opens it at its first chapter.
				startingPosition = -1;
				showSpecificBook(((NavigationAdapter)navigationList.getAdapter()).getItem(position).getId());
			}

		});
		fullscreenControls = findViewById(R.id.fullscreen_controls);
		fullscreenUp = (ImageButton) findViewById(R.id.fullscreen_up);
		fullscreenUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls up by four fifths of the list height over 2000 ms, for example 800 px
				// for a 1000 px list, so a fifth of the previous view stays on screen.
				if (readerList != null) {
					readerList.smoothScrollBy(-4 * readerList.getHeight() / 5, 2000);
				}
			}

		});
		fullscreenDown = (ImageButton) findViewById(R.id.fullscreen_down);
		fullscreenDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (readerList != null) {
					readerList.smoothScrollBy(4 * readerList.getHeight() / 5, 2000);
				}
			}

		});
		fullscreenLeft = (ImageButton) findViewById(R.id.fullscreen_left);
		fullscreenLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chapterFlipper != null) {
					chapterFlipper.showPrevious();
				}
			}

		});
		fullscreenRight = (ImageButton) findViewById(R.id.fullscreen_right);
		fullscreenRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chapterFlipper != null) {
					chapterFlipper.showNext();
				}
			}

		});
		fullscreenChaplinkBack = (Button) findViewById(R.id.fullscreen_chaplink_back);
		fullscreenChaplinkBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delegates to the title-bar Back button, so both buttons share the same restore
				// steps.
				chaplinkBack.performClick();
			}

		});
		fullscreenDisable = (ImageView) findViewById(R.id.fullscreen_disable);
		fullscreenDisable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchToNormalScreen();
			}

		});
		fullscreenDict = (ToggleButton) findViewById(R.id.fullscreen_dict);
		fullscreenDict.setOnCheckedChangeListener(dictCheckedChangeListener);

		// Restores the position saved by onPause. Section and book ids are read here, the chapter
		// id goes into startingPosition and the scroll into the starting scroll fields, and an
		// anchor is rebuilt only if its keys were written.
		int savedStartingSection, savedStartingBook;
		savedStartingSection = prefs.getInt("sectionID", -1);
		savedStartingBook = prefs.getInt("bookID", -1);
		startingPosition = prefs.getInt("chapterID", -1);
		startingScrollPosition = prefs.getInt("scrollPosition", 0);
		startingScrollOffset = prefs.getInt("scrollOffset", 0);
		if (prefs.contains("anchorChapterIndex")) {
			anchor = new ChapterLinkAnchor();
			anchor.setChapterIndex(prefs.getInt("anchorChapterIndex", 0));
			anchor.setScrollPosition(prefs.getInt("anchorScrollPosition", 0));
			anchor.setScrollOffset(prefs.getInt("anchorScrollOffset", 0));
		}
		// No saved section shows the empty screen. A saved section that is found opens the saved
		// book; one that no longer exists gives a toast and the empty screen.
		boolean restored = generateContentSections(savedStartingSection);
		if (savedStartingSection > -1) {
			if (!restored) {
				Toast.makeText(this, R.string.reader_error_restorefailed, Toast.LENGTH_SHORT).show();
				showEmptyBook();
			} else {
				displayedSectionIndex = currentSectionIndex;
				showSpecificBook(savedStartingBook);
			}
		} else {
			showEmptyBook();
		}
		updateFromPreferences();
		Intent updIntent = new Intent(this, UpdateService.class);
		updIntent.putExtra("noupdate", true);
		startService(updIntent);

		// Asked until the "forum" key exists. The positive case has no break, so after opening the
		// page it also stores the key, as the neutral button does. The negative button stores
		// nothing, so the question comes back on the next create.
		if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).contains("forum")) {
			DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ReaderActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://forum.example")));
						case DialogInterface.BUTTON_NEUTRAL:
							ReaderActivity.this.getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("forum", true).commit();
							break;
					}
				}
			};
			new AlertDialog.Builder(ReaderActivity.this)
					.setTitle(R.string.promo_forum_title)
					.setIcon(R.drawable.promo_forum)
					.setMessage(R.string.promo_forum_message)
					.setPositiveButton(R.string.promo_forum_positive, l)
					.setNeutralButton(R.string.promo_forum_neutral, l)
					.setNegativeButton(R.string.promo_forum_negative, l)
					.setCancelable(false)
					.show();
		}

		// The key is the about_version string, so the notes show once for each value of that
		// string.
		if (!prefs.contains(getString(R.string.about_version))) {
			prefs.edit().putBoolean(getString(R.string.about_version), true).commit();
			new AlertDialog.Builder(this)
				.setTitle(R.string.whatsnew_title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(R.string.whatsnew_message)
				.setPositiveButton(R.string.dialog_close, null)
				.show();
		}
		// Runs after updateFromPreferences above, so values moved here are read on the next call
		// to updateFromPreferences.
		migrateOldPreferences();
	}

	/** Registers receiver */
	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onStop, so library updates are handled only
		// between those two calls.
		registerReceiver(updateReceiver, new IntentFilter(ManageActivity.ACTION_LIBRARY_UPDATED));
		if (database != null) {
			database.openRead();
			// Bookmarks are reloaded from the database on every start; onStop writes the adapter's
			// list back.
			bookmarksList.setAdapter(new BookmarksAdapter(this, database.selectBookmarks()));
			((BookmarksAdapter) bookmarksList.getAdapter()).setOnItemClickListener(bookmarksListener);
			database.close();
			final SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
			// The empty-library offer appears only when there are no sections, it has not been
			// offered in this instance, and no "blankrun" key is stored.
			if (!blankrunChecked && metadata.size() == 0 && !prefs.contains("blankrun")) {
				AlertDialog dialog = new AlertDialog.Builder(ReaderActivity.this).create();
				dialog.setTitle(R.string.reader_blankrun_title);
				View view = getLayoutInflater().inflate(R.layout.reader_dialog_blankrun, null);
				final CheckBox query = (CheckBox) view.findViewById(R.id.reader_blankrun_option);
				dialog.setView(view);
				DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							Intent intent = new Intent(ReaderActivity.this, ManageActivity.class);
							intent.putExtra("sync", true);
							startActivity(intent);
						}
						// Only the key's presence matters: checking the box stores it (value
						// false) to stop the offer, and leaving it unchecked removes it.
						if (query.isChecked()) {
							prefs.edit().putBoolean("blankrun", false).commit();
						} else {
							prefs.edit().remove("blankrun").commit();
						}
					}

				};
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_yes), ocl);
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_no), ocl);
				dialog.show();
			} else {
				// Looks up the old dictionary package once per instance. NameNotFoundException
				// means it is absent and nothing is shown; if it is present, uninstalling is
				// offered with REQUEST_DELETE_OLDDIC.
				if (!olddicChecked) {
					try {
						getPackageManager().getApplicationInfo("diccs.android.activity", 0);
						new AlertDialog.Builder(ReaderActivity.this)
							.setTitle(R.string.olddic_title)
							.setIcon(R.drawable.olddic_icon)
							.setMessage(R.string.olddic_message)
							.setPositiveButton(R.string.olddic_positive, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Intent.ACTION_DELETE,  Uri.parse("package:diccs.android.activity"));
					                startActivityForResult(intent, REQUEST_DELETE_OLDDIC);
								}

							})
							.setNegativeButton(R.string.olddic_negative, null)
							.show();
					} catch (PackageManager.NameNotFoundException e) {
					}
					olddicChecked = true;
				}
				// The update check runs at start only when the every-run preference is set and no
				// check has finished yet.
				if (options.everyRun && !updatesChecked) {
					new UpdatesCheckingTask().execute((Void[]) null);
				}
			}
				// Set after the first pass, so the empty-library offer appears at most once per
				// instance.
				blankrunChecked = true;
			// Pending error reports are sent again on each start unless an upload is still marked
			// as running.
			if (reportTask == null || !reportTask.isRunning()) {
				reportTask = new SendReportTask();
				reportTask.execute();
			}
		}
	}

	/** Converts list of books to a map of books and their chapters */
	private Map<Book, List<Chapter>> convertBooksListToMap(List<Book> books) {
		// LinkedHashMap keeps the books in list order for the contents adapter.
		Map<Book, List<Chapter>> result = new LinkedHashMap<Book, List<Chapter>>();
		for (Book book : books) {
			result.put(book, book.getChapters());
		}
		return result;
	}

	/** Generates content menu for current section */
	private boolean generateContentSections(int currentID) {
		// Rebuilds the section tabs from fresh metadata and checks the tab whose section has id
		// currentID. It returns true when that section was found or none was asked for (-1), and
		// false when the id is missing or reading fails.
		contentsSections.removeAllViews();
		contentsBooks.setAdapter(null);
		boolean result;
		try {
			database.openRead();
			metadata = database.selectSectionsWithBooksAndChapters();
			database.close();
			LayoutInflater li = getLayoutInflater();
			ToggleButton newButton;
			for (int i = 0; i < metadata.size(); i++) {
				newButton = (ToggleButton) li.inflate(R.layout.contents_tab_header, contentsSections, false);
				String text = metadata.get(i).getName();
				newButton.setText(text);
				newButton.setTextOn(text);
				newButton.setTextOff(text);
				contentsSections.addView(newButton);
				// Tabs act as radio buttons. Checking a new tab loads its books and unchecks the
				// old one; unchecking the current tab checks it again.
				newButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int childIndex = contentsSections.indexOfChild(buttonView);
						if (isChecked && childIndex != currentSectionIndex) {
							try {
								contentsBooks.setAdapter(new ContentsAdapter(ReaderActivity.this, convertBooksListToMap(metadata.get(childIndex).getBooks()), options));
								int prevIndex = currentSectionIndex;
								// currentSectionIndex is updated before the old tab is unchecked,
								// so that tab is no longer current and its uncheck is not
								// reversed.
								currentSectionIndex = childIndex;
								if (prevIndex > -1) {
									((ToggleButton) contentsSections.getChildAt(prevIndex)).setChecked(false);
								}
								contentsScroll.scrollTo(buttonView.getLeft(), 0);
							} catch (Exception e) {
								Toast.makeText(ReaderActivity.this, R.string.reader_error_restorefailed, Toast.LENGTH_SHORT).show();
								showEmptyBook();
							}
						}
						if (!isChecked && childIndex == currentSectionIndex) {
							buttonView.setChecked(true);
						}
					}

				});
			}
			// Reset before checking, so the tab listener sees the wanted tab as new; checking it
			// then sets currentSectionIndex through that listener.
			currentSectionIndex = -1;
			if (currentID > -1 && metadata != null) {
				for (int i = 0; i < metadata.size(); i++) {
					if (metadata.get(i).getId() == currentID) {
						((ToggleButton) contentsSections.getChildAt(i)).setChecked(true);
						break;
					}
				}
			}
			// When nothing was found, the first tab is checked so the contents still show
			// something, but the result is true only if no section was asked for.
			if (currentSectionIndex == -1) {
				if (contentsSections.getChildCount() > 0) {
					((ToggleButton) contentsSections.getChildAt(0)).setChecked(true);
				} else {
					contentsBooks.setAdapter(null);
				}
				result = currentID == -1;
			} else {
				result = true;
			}
		} catch (Exception e) {
			contentsBooks.setAdapter(null);
			result = false;
		}
		return result;
	}

	/** Shows specific book by its ID */
	private void showSpecificBook(int id) {
		// Selects a book in metadata[displayedSectionIndex], which must be a valid index. An id of
		// -1 opens the first book; an id not in the section gives a toast and the empty screen.
		// The flipper receives the count and the index, and the page comes from the listener set
		// in onCreate.
		if (id > -1) {
			boolean found = false;
			for (int i = 0; i < metadata.get(displayedSectionIndex).getBooks().size(); i++) {
				if (metadata.get(displayedSectionIndex).getBooks().get(i).getId() == id) {
					bookFlipper.setData(metadata.get(displayedSectionIndex).getBooks().size(), i);
					found = true;
					break;
				}
			}
			if (!found) {
				Toast.makeText(this, R.string.reader_error_restorefailed, Toast.LENGTH_SHORT).show();
				showEmptyBook();
			}
		} else {
			bookFlipper.setData(metadata.get(displayedSectionIndex).getBooks().size(), 0);
		}
	}

	/** Shows 'empty' screen */
	private void showEmptyBook() {
		// Clears everything that describes the shown book, so later code sees displayedBook null
		// and displayedSectionIndex -1. It also disables adding bookmarks.
		bookFlipper.resetData();
		readerEmpty.startAnimation(readerEmptyAnimation);
		options.errmode = ErrorMode.DISABLED;
		displayedSectionIndex = -1;
		displayedBook = null;
		displayedBookText = null;
		anchor = null;
		setBookmarksAddEnabled(false);
	}

	/** Changes 'Add bookmark' button appearance */
	private void setBookmarksAddEnabled(boolean isEnabled) {
		bookmarksAdd.setEnabled(isEnabled);
		bookmarksAddImage.setEnabled(isEnabled);
		bookmarksAddText.setEnabled(isEnabled);
		bookmarksAddText.setTextColor(getResources().getColor(isEnabled ? R.color.bookmarks_add_enabled : R.color.bookmarks_add_disabled));
	}

	/** Generates a name for new bookmark */
	private String generateBookmarkName() {
		StringBuilder result = new StringBuilder();
		if (displayedBook != null) {
			// Builds a short label from the names. For example, book "1 Samuel (Kings)" becomes
			// the parts "1", "Samuel", "", "Kings", which give "1SamKin". Chapter "Chapter-3" then
			// adds ": Chapter3", because the first chapter part is kept whole and later parts are
			// cut to three characters; empty parts, as " - " leaves, are passed over.
			String[] bookNameParts = displayedBook.getName().replaceAll("[\\-\\(\\),]", " ").split(" ");
			for (String word: bookNameParts) {
				// Words of one or two letters are dropped unless they start with a digit, so "of"
				// vanishes while "12" stays whole; longer words contribute their first three
				// letters with the first capitalised.
				if (word.length() > 2) {
					result.append(word.substring(0, 1).toUpperCase());
					result.append(word.substring(1, 3));
				} else if (word.matches("^[0-9].*")) {
					result.append(word);
				}
			}
			// The chapter part is added only when the flipper's index is a valid chapter index.
			if (chapterFlipper.getDisplayedChild() > -1 && chapterFlipper.getDisplayedChild() < displayedBook.getChapters().size()) {
				result.append(':').append(' ');
				String[] chapterNameParts = displayedBook.getChapters().get(chapterFlipper.getDisplayedChild()).getName().replace('-', ' ').split(" ");
				for (int i = 0; i < chapterNameParts.length; i++) {
					if (i == 0) {
						result.append(chapterNameParts[i]);
					} else if (chapterNameParts[i].length() > 0) {
						result.append(chapterNameParts[i].substring(0, 1).toUpperCase());
						result.append(chapterNameParts[i].substring(1, Math.min(3, chapterNameParts[i].length())));
					}
				}
			}
		}
		return result.toString();
	}

	/** Shows dialog for return report about some error or suggestion on particular word */
	private void generateErrorReport(String word, final int chapterId, final int position) {
		View view = getLayoutInflater().inflate(R.layout.report_dialog, null);
		final TextView wordView = (TextView) view.findViewById(R.id.report_word);
		final EditText comment = (EditText) view.findViewById(R.id.report_comment);
		wordView.setTypeface(regularFont);
		// Long passages show only their first 100 characters plus "...". The report is built from
		// this view's text, so the stored text is the shortened one.
		wordView.setText(word.length() > 100 ? word.substring(0, 100) + "..." : word);
		new AlertDialog.Builder(this)
			.setTitle(R.string.report_title)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton(R.string.dialog_send, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Report report = new Report(wordView.getText().toString(), comment.getText().toString(), chapterId, position);
					// The report is saved locally first, and the upload task sends stored reports
					// and deletes each one it sent.
					database.openWrite();
					database.insertReport(report);
					database.close();
					Toast.makeText(ReaderActivity.this, R.string.report_sent, Toast.LENGTH_SHORT).show();
					if (reportTask == null || !reportTask.isRunning()) {
						reportTask = new SendReportTask();
						reportTask.execute();
					}
				}

			})
			.setNegativeButton(R.string.dialog_cancel, null)
			.setView(view)
			.show();
	}

	/** Full screen management */
	private void switchToFullScreen() {
		// A daytime of 0 means automatic. Hours 5 to 16 count as day (1) and all others as night
		// (-1), so 16:59 is day and 17:00 is night. The chosen value stays until the day or night
		// menu item changes it.
		options.fullscreen = true;
		if (options.daytime == 0) {
			int hod = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (hod >= 5 && hod <= 16) {
				options.daytime = 1;
			} else {
				options.daytime = -1;
			}
		}
		// The buttons that open full screen or toggle the dictionary are disabled, error mode
		// ends, and the panels, banner and title bar are closed and hidden.
		fullscreenEnable.setEnabled(false);
		dictEnable.setEnabled(false);
		options.errmode = ErrorMode.DISABLED;
		if (readerList != null) ((ReaderAdapter) readerList.getAdapter()).setOptions(options);
		this.closeOptionsMenu();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		fullscreenControls.setVisibility(View.VISIBLE);
		fullscreenControls.startAnimation(fullscreenShowoff);
		if (navigation.isOpened()) {
			navigation.hideWithoutAnimation();
		}
		if (contents.isOpened()) {
			contents.close();
		}
		contents.setVisibility(View.GONE);
		if (bookmarksToolbar.isOpened()) {
			bookmarksToolbar.hideWithoutAnimation();
		}
		if (bookmarks.isOpened()) {
			bookmarks.close();
		}
		bookmarks.setVisibility(View.GONE);
		readerUpdate.setVisibility(View.GONE);
		if (bookTitleBar != null) {
			bookTitleBar.setVisibility(View.GONE);
		}
		if (chapterIndex != null) chapterIndex.setNight(options.daytime < 0);
		if (chaplinkBack != null) chaplinkBack.getBackground().setLevel(options.daytime < 0 ? 1 : 0);
		// The requested orientation is saved and the screen is locked to the current rotation, so
		// turning the device does not rotate the page; switchToNormalScreen restores the saved
		// value.
		fullscreenPrevOrientation = getRequestedOrientation();
		switch (((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Surface.ROTATION_180:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				break;
			case Surface.ROTATION_270:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
			default:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
		}
		// Re-applying preferences repaints the background and lists in the day or night colors.
		updateFromPreferences();
	}

	/** Switches back to normal screen */
	private void switchToNormalScreen() {
		options.fullscreen = false;
		fullscreenEnable.setEnabled(true);
		dictEnable.setEnabled(true);
		fullscreenControls.setVisibility(View.GONE);
		this.closeOptionsMenu();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		contents.setVisibility(View.VISIBLE);
		bookmarks.setVisibility(View.VISIBLE);
		if (bookTitleBar != null) {
			// The title bar stays hidden while a chapter-link anchor is active, because the Back
			// button takes its place.
			bookTitleBar.setVisibility(anchor == null ? View.VISIBLE : View.GONE);
		}
		if (chapterIndex != null) chapterIndex.setNight(false);
		if (chaplinkBack != null) chaplinkBack.getBackground().setLevel(0);
		setRequestedOrientation(fullscreenPrevOrientation);
		updateFromPreferences();
	}

	/* Creation of main menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(getApplication()).inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/* Adjusting visibility and state of menu items */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		int i;
		// Relies on the menu's item order: items 0 to 4 are normal commands, items 5 to 9 are
		// error-mode commands, and two more items sit at size()-3 and size()-2. All items are made
		// visible first and then hidden according to the mode.
		for (i = 0; i < menu.size(); i++) {
			menu.getItem(i).setVisible(true);
		}
		// Item 2 of the submenu under item 4 is enabled only while a book and its list are shown.
		menu.getItem(4).getSubMenu().getItem(2).setEnabled(displayedBook != null && readerList != null);
		// Error mode hides the normal commands and the two items near the end, and marks the
		// current level's icon among items 5 to 7.
		if (options.errmode != ErrorMode.DISABLED) {
			for (i = 0; i < 5; i++) {
				menu.getItem(i).setVisible(false);
			}
			menu.getItem(5).setIcon(options.errmode == ErrorMode.WORD ? R.drawable.menu_error_w_checked : R.drawable.menu_error_w_plain);
			menu.getItem(6).setIcon(options.errmode == ErrorMode.SENTENCE ? R.drawable.menu_error_s_checked : R.drawable.menu_error_s_plain);
			menu.getItem(7).setIcon(options.errmode == ErrorMode.PARAGRAPH ? R.drawable.menu_error_p_checked : R.drawable.menu_error_p_plain);
			menu.getItem(menu.size() - 2).setVisible(false);
			menu.getItem(menu.size() - 3).setVisible(false);
		} else {
			for (i = 5; i < 10; i++) {
				menu.getItem(i).setVisible(false);
			}
			// Full screen hides the normal commands and keeps only one of the two items near the
			// end, chosen by the sign of daytime; normal screen hides both of them.
			if (options.fullscreen) {
				for (i = 0; i < 5; i++) {
					menu.getItem(i).setVisible(false);
				}
				if (options.daytime < 0) {
					menu.getItem(menu.size() - 2).setVisible(false);
				} else {
					menu.getItem(menu.size() - 3).setVisible(false);
				}
			} else {
				for (i = menu.size() - 3; i < menu.size() - 1; i++) {
					menu.getItem(i).setVisible(false);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/** Handles menu key press to close both context panels */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key first closes the bookmark name toolbar and the navigation popup, then
		// passes the event on so the menu still opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (bookmarksToolbar.isOpened()) {
				bookmarksToolbarCancel.performClick();
			}
			if (navigation.isOpened()) {
				navigation.hide();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/* Reacting on menu items selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.menu_contents: {
				// Opening either drawer from the menu first closes the other one.
				if (!contents.isOpened()) {
					if (bookmarks.isOpened()) {
						bookmarks.animateClose();
					}
					contents.animateOpen();
				}
			} break;
			case R.id.menu_bookmarks: {
				if (!bookmarks.isOpened()) {
					if (contents.isOpened()) {
						contents.animateClose();
					}
					bookmarks.animateOpen();
				}
			} break;
			case R.id.menu_manager: {
				startActivity(new Intent(this, ManageActivity.class));
			} break;
			case R.id.menu_settings: {
				if (bookmarks.isOpened()) {
					bookmarks.animateClose();
				}
				startActivityForResult(new Intent(this, EditPreferences.class), REQUEST_SHOW_PREFERENCES);
			} break;
			case R.id.menu_help_manual: {
				startActivity(new Intent(this, HelpActivity.class));
			} break;
			case R.id.menu_help_about:
				View view = getLayoutInflater().inflate(R.layout.about, null);
				AlertDialog dm = new AlertDialog.Builder(this).create();
				dm.setTitle(R.string.about_title);
				dm.setIcon(android.R.drawable.ic_dialog_info);
				dm.setView(view);
				dm.setCancelable(true);
				dm.setCanceledOnTouchOutside(true);
				dm.show();
				break;
			case R.id.menu_help_error: {
				// Error reporting starts at word level and switches dictionary mode off.
				if (dictEnable.isChecked()) dictEnable.setChecked(false);
				options.errmode = ErrorMode.WORD;
				if (readerList != null) ((ReaderAdapter) readerList.getAdapter()).setOptions(options);
			} break;
			case R.id.menu_error_w: {
				options.errmode = ErrorMode.WORD;
				if (readerList != null) ((ReaderAdapter) readerList.getAdapter()).setOptions(options);
			} break;
			case R.id.menu_error_s: {
				options.errmode = ErrorMode.SENTENCE;
				if (readerList != null) ((ReaderAdapter) readerList.getAdapter()).setOptions(options);
			} break;
			case R.id.menu_error_p: {
				options.errmode = ErrorMode.PARAGRAPH;
				if (readerList != null) ((ReaderAdapter) readerList.getAdapter()).setOptions(options);
			} break;
			// Reports the current chapter's title, using position -1.
			case R.id.menu_error_t: {
				generateErrorReport(displayedBook.getChapters().get(chapterFlipper.getDisplayedChild()).getNameCs(),
						displayedBook.getChapters().get(chapterFlipper.getDisplayedChild()).getId(), -1);
			} break;
			case R.id.menu_feedback_email: {
				Intent feedback = new Intent(Intent.ACTION_SEND);
				feedback.setType("text/plain");
				feedback.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
				try {
					startActivity(Intent.createChooser(feedback, getString(R.string.menu_feedback_email)));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, R.string.reader_error_nomail, Toast.LENGTH_SHORT).show();
				}
			} break;
			case R.id.menu_feedback_rate: {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				} catch (Exception e) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
					} catch (Exception e2) {
						Toast.makeText(this, R.string.dialog_error, Toast.LENGTH_LONG).show();
					}
				}
			} break;
			case R.id.menu_feedback_donate: {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.tormetec.donation")));
				} catch (Exception e) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.tormetec.donation")));
					} catch (Exception e2) {
						Toast.makeText(this, R.string.dialog_error, Toast.LENGTH_LONG).show();
					}
				}
			} break;
			case R.id.menu_day: {
				options.daytime = 1;
				if (chapterIndex != null) chapterIndex.setNight(false);
				if (chaplinkBack != null) chaplinkBack.getBackground().setLevel(options.daytime < 0 ? 1 : 0);
				fullscreenControls.startAnimation(fullscreenShowoff);
				updateFromPreferences();
			} break;
			case R.id.menu_night: {
				options.daytime = -1;
				if (chapterIndex != null) chapterIndex.setNight(true);
				if (chaplinkBack != null) chaplinkBack.getBackground().setLevel(options.daytime < 0 ? 1 : 0);
				fullscreenControls.startAnimation(fullscreenShowoff);
				updateFromPreferences();
			} break;
			// Exit steps back one mode at a time: error mode first, then full screen, and only
			// then does the activity finish.
			case R.id.menu_exit: {
				if (options.errmode != ErrorMode.DISABLED) {
					options.errmode = ErrorMode.DISABLED;
					if (readerList != null) ((ReaderAdapter) readerList.getAdapter()).setOptions(options);
				} else {
					if (options.fullscreen) {
						switchToNormalScreen();
					} else {
						finish();
					}
				}
			} break;
			default: {
				result = super.onOptionsItemSelected(item);
			} break;
		}
		return result;
	}

	/** Save displayed book state */
	@Override
	protected void onPause() {
		super.onPause();
		if (database != null) {
			SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			// The anchor keys are always removed first, so an old anchor survives only if it is
			// written again below.
			edit.remove("anchorChapterIndex");
			edit.remove("anchorScrollPosition");
			edit.remove("anchorScrollOffset");
			// Saves ids, not indexes. The section id is kept only while a book is shown, and a
			// book with no built chapter saves chapter -1, so the next start opens its first
			// chapter.
			if (metadata != null && displayedSectionIndex > -1 && displayedSectionIndex < metadata.size()) {
				edit.putInt("sectionID", metadata.get(displayedSectionIndex).getId());
				if (displayedBook != null && bookFlipper.getChildCount() > 0) {
					edit.putInt("bookID", displayedBook.getId());
					if (chapterFlipper.getChildCount() > 0) {
						edit.putInt("chapterID", displayedBook.getChapters().get(chapterFlipper.getDisplayedChild()).getId());
						edit.putInt("scrollPosition", readerList == null ? 0 : readerList.getFirstVisiblePosition());
						edit.putInt("scrollOffset", readerList == null || readerList.getChildAt(0) == null ? 0 : readerList.getChildAt(0).getTop());
						if (anchor != null) {
							edit.putInt("anchorChapterIndex", anchor.getChapterIndex());
							edit.putInt("anchorScrollPosition", anchor.getScrollPosition());
							edit.putInt("anchorScrollOffset", anchor.getScrollOffset());
						}
					} else {
						edit.putInt("chapterID", -1);
					}
				} else {
					edit.putInt("sectionID", -1);
					edit.putInt("bookID", -1);
					edit.putInt("chapterID", -1);
				}
			} else {
				edit.putInt("sectionID", -1);
			}
			edit.commit();
		}
	}

	/** Migrates old preferences */
	private void migrateOldPreferences() {
		// Moves values from older keys to the fc_ keys and deletes the old keys; each move happens
		// only when its old key exists.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs.contains("font_book")) {
			editor.putString("fc_book_size", prefs.getString("font_book", "30"));
			editor.remove("font_book");
		}
		if (prefs.contains("font_text")) {
			editor.putString("fc_text_size", prefs.getString("font_text", "21"));
			editor.remove("font_text");
		}
		if (prefs.contains("font_contents")) {
			editor.putString("fc_contents_size", prefs.getString("font_contents", "14"));
			editor.remove("font_contents");
		}
		if (prefs.contains("background_color")) {
			editor.putInt("fc_back_color_day", prefs.getInt("background_color", Color.parseColor("#EEEEEE")));
			editor.remove("background_color");
		}
		editor.commit();
	}

	/** Reads options from the preferences */
	private void updateFromPreferences() {
		// Copies preferences into options and applies them to every view that exists now. The size
		// and rate preferences are stored as strings and parsed, so Integer.valueOf or
		// Float.valueOf throws if one of them holds a non-number.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		options.everyRun = prefs.getBoolean("every_run", false);
		options.notifyRate = Integer.valueOf(prefs.getString("notify_rate", "0"));
		options.screenOn = prefs.getBoolean("screen_on", true);
		options.chapterIndex = prefs.getBoolean("chapter_index", true);
		options.fullscreenMode = prefs.getBoolean("fullscreen_mode", true);
		options.dictionaryIntegr = prefs.getBoolean("dictionary_integr", true);
		options.fc_back_color_day = prefs.getInt("fc_back_color_day", Color.parseColor("#EEEEEE"));
		options.fc_back_color_night = prefs.getInt("fc_back_color_night", Color.parseColor("#000000"));
		options.fc_text_color_day = prefs.getInt("fc_text_color_day", Color.parseColor("#000000"));
		options.fc_text_color_night = prefs.getInt("fc_text_color_night", Color.parseColor("#DDDDDD"));
		options.fc_text_color_cinnabar = prefs.getInt("fc_text_color_cinnabar", Color.parseColor("#E34234"));
		options.fc_text_color_link = prefs.getInt("fc_text_color_link", Color.parseColor("#0B7FF6"));
		options.fc_chapter_color = prefs.getInt("fc_chapter_color", Color.parseColor("#E34234"));
		options.fc_book_color = prefs.getInt("fc_book_color", Color.parseColor("#E34234"));
		options.fc_text_size = Float.valueOf(prefs.getString("fc_text_size", "21"));
		options.fc_book_size = Float.valueOf(prefs.getString("fc_book_size", "30"));
		options.fc_contents_size = Float.valueOf(prefs.getString("fc_contents_size", "14"));
		// The night background is used only in full screen with daytime below zero.
		int backColor = options.fullscreen && options.daytime < 0 ? options.fc_back_color_night : options.fc_back_color_day;
		reader.setBackgroundColor(backColor);
		if (readerList != null && readerList.getAdapter() != null) {
			readerList.setKeepScreenOn(options.screenOn);
			readerList.setCacheColorHint(backColor);
			readerList.setBackgroundColor(backColor);
			((ReaderAdapter) readerList.getAdapter()).setOptions(options);
			readerList.invalidate();
		}
		if (chapterTitle != null) {
			chapterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.fc_text_size + 1);
			chapterTitle.setTextColor(options.fc_chapter_color);
		}
		if (bookTitle != null) {
			bookTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.fc_book_size);
			bookTitle.setTextColor(options.fc_book_color);
		}
		if (contentsBooks.getAdapter() != null) {
			((ContentsAdapter) contentsBooks.getAdapter()).setOptions(options);
		}
		for (int i = 0; i < contentsSections.getChildCount(); i++) {
			((ToggleButton)contentsSections.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, options.fc_contents_size);
		}
		if (fullscreenEnable != null) fullscreenEnable.setVisibility(options.fullscreenMode ? View.VISIBLE : View.GONE);
		fullscreenDict.setVisibility(options.dictionaryIntegr ? View.VISIBLE : View.GONE);
		if (dictEnable != null) {
			// Turning dictionary integration off also unchecks the toggle, which leaves dictionary
			// mode through its listener.
			dictEnable.setChecked(options.dictionaryIntegr ? dictEnable.isChecked() : false);
			dictEnable.setVisibility(options.dictionaryIntegr ? View.VISIBLE : View.GONE);
		}
	}

	/** Reacts on results of requested activity */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Preferences are applied again only when the preferences screen returns RESULT_OK.
			case REQUEST_SHOW_PREFERENCES:
				if (resultCode == Activity.RESULT_OK) {
					updateFromPreferences();
				}
				break;
			case REQUEST_DELETE_OLDDIC:
				// After the uninstall screen, nothing happens if the old package is still
				// installed. If it is gone and the newer dictionary is missing too, that
				// dictionary's store page is opened, trying the market: URI and then the web page.
				try {
					getPackageManager().getApplicationInfo("diccs.android.activity", 0);
				} catch (PackageManager.NameNotFoundException e1) {
					try {
						getPackageManager().getApplicationInfo("org.tormetec.diccs.activity", 0);
					} catch (PackageManager.NameNotFoundException e2) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.tormetec.diccs.activity")));
						} catch (Exception e3) {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.tormetec.diccs.activity")));
							} catch (Exception e4) {
								Toast.makeText(this, R.string.dict_error_loadfail, Toast.LENGTH_LONG).show();
							}
						}
					}
				}
				break;
		}
	}

	/** Assign volume keys to page scrolling */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume keys scroll the chapter by four fifths of the list height. Their down and up
		// events are consumed even when there is no list, so these keys do not change the volume
		// on this screen.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					if (readerList != null && readerList.getAdapter() != null) {
						readerList.smoothScrollBy(-4 * readerList.getHeight() / 5, 2000);
					}
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					if (readerList != null && readerList.getAdapter() != null) {
						readerList.smoothScrollBy(4 * readerList.getHeight() / 5, 2000);
					}
					return true;
			}
		}
		if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) return true;
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(updateReceiver);
		// Rewrites all bookmarks: it deletes the stored ones and inserts the adapter's items in
		// order, so the database matches the list shown.
		if (database != null) {
			readerUpdate.setVisibility(View.GONE);
			if (bookmarksList.getAdapter() != null) {
				database.openWrite();
				database.deleteBookmarks();
				for (int i = 0; i < bookmarksList.getAdapter().getCount(); i++) {
					database.insertBookmark(((BookmarksAdapter) bookmarksList.getAdapter()).getItem(i));
				}
				database.close();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back undoes one thing at a time in this order: contents drawer, bookmarks drawer,
		// navigation popup, error mode, full screen; only after that does the activity close.
		if (contents != null && contents.isOpened()) {
			contents.animateClose();
		} else if (bookmarks != null && bookmarks.isOpened()) {
			bookmarks.animateClose();
		} else if (navigation != null && navigation.isOpened()) {
			navigation.hide();
		} else if (options.errmode != ErrorMode.DISABLED) {
			options.errmode = ErrorMode.DISABLED;
			if (readerList != null) ((ReaderAdapter) readerList.getAdapter()).setOptions(options);
		} else if (options.fullscreen) {
			switchToNormalScreen();
		} else {
			super.onBackPressed();
			if (reportTask != null && reportTask.isRunning()) {
				// cancel(false) does not interrupt the current upload. The send loop checks
				// isCancelled before starting each further report.
				reportTask.cancel(false);
			}
		}
	}

	/** Asynchronous task of loading book text */
	private static enum LoaderResultCode {SUCCESS, CLEAR, SD_ERROR}
	/**
	 * Loads one book's text in the background. CLEAR means there is no section or book to load,
	 * SD_ERROR means reading the section's file failed, and SUCCESS means displayedBook and
	 * displayedBookText are set.
	 */
	private class BookLoaderTask extends AsyncTask<Book, Void, LoaderResultCode> {

		@Override
		protected void onPreExecute() {
			// Navigation, full-screen and dictionary buttons are disabled while loading; only
			// SUCCESS turns them back on.
			readerLoader.setVisibility(View.VISIBLE);
			if (bookPrev != null) bookPrev.setEnabled(false);
			if (bookNext != null) bookNext.setEnabled(false);
			if (fullscreenEnable != null) fullscreenEnable.setEnabled(false);
			if (dictEnable != null) dictEnable.setEnabled(false);
		}

		@Override
		protected LoaderResultCode doInBackground(Book... params) {
			LoaderResultCode result;
			if (displayedSectionIndex < 0 || params[0] == null) {
				result = LoaderResultCode.CLEAR;
			} else {
				// displayedBook is set before reading, so it is also set when reading fails, and
				// the error dialog uses it.
				displayedBook = params[0];
				try {
					displayedBookText = FileOperations.loadBookContent(
							new File(storagePath, metadata.get(displayedSectionIndex).getPath()), displayedBook);
					// Adds an "{img}" line and an empty line to the end of the last chapter;
					// ReaderAdapter receives them together with the other lines.
					if (displayedBookText.length > 0) {
						displayedBookText[displayedBookText.length - 1].add("{img}");
						displayedBookText[displayedBookText.length - 1].add("");
					}
				} catch (Exception e) {
					return LoaderResultCode.SD_ERROR;
				}
				result = LoaderResultCode.SUCCESS;
			}
			return result;
		}

		@Override
		protected void onPostExecute(LoaderResultCode result) {
			readerLoader.setVisibility(View.GONE);
			switch (result) {
				case CLEAR:
					showEmptyBook();
					break;
				case SD_ERROR: {
					new AlertDialog.Builder(ReaderActivity.this)
							.setTitle(R.string.dialog_error)
							.setMessage(R.string.reader_error_loadbook)
							.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// After a read failure, the book is marked through
									// updateBook(id, false) and the contents are rebuilt for the
									// checked section. Any error during these steps is ignored,
									// and the empty screen is shown.
									try {
										database.openWrite();
										database.updateBook(displayedBook.getId(), false);
										database.close();
										generateContentSections(currentSectionIndex > -1 && metadata != null ? metadata.get(currentSectionIndex).getId() : -1);
									} catch (Exception e) {
									}
									showEmptyBook();
								}

							})
							.setCancelable(false)
							.show();
				}
					break;
				case SUCCESS: {
					readerEmpty.setVisibility(View.GONE);
					if (bookPrev != null) bookPrev.setEnabled(true);
					if (bookNext != null) bookNext.setEnabled(true);
					if (fullscreenEnable != null) fullscreenEnable.setEnabled(true);
					if (dictEnable != null) dictEnable.setEnabled(true);
					// Opens the chapter whose id equals startingPosition, or the first chapter
					// when none is set or the id is not found.
					if (startingPosition > -1) {
						boolean found = false;
						for (int i = 0; i < displayedBook.getChapters().size(); i++) {
							if (displayedBook.getChapters().get(i).getId() == startingPosition) {
								chapterFlipper.setData(displayedBook.getChapters().size(), i);
								found = true;
								break;
							}
						}
						startingPosition = -1;
						if (!found) {
							chapterFlipper.setData(displayedBook.getChapters().size(), 0);
						}
					} else {
						chapterFlipper.setData(displayedBook.getChapters().size(), 0);
					}
					navigationList.setAdapter(new NavigationAdapter(ReaderActivity.this, metadata.get(displayedSectionIndex).getBooks()));
					// Neighbour sections wrap around. With a single section both neighbours are
					// that section (prev -1 becomes 0), so both buttons are disabled and keep
					// plain labels; otherwise each label adds the neighbour's name.
					int prevIndex = displayedSectionIndex - 1;
					if (prevIndex < 0) {
						prevIndex = metadata.size() - 1;
					}
					if (prevIndex == displayedSectionIndex) {
						navigationPrev.setEnabled(false);
						navigationPrev.setText(R.string.navigation_prev);
					} else {
						navigationPrev.setEnabled(true);
						navigationPrev.setText(getString(R.string.navigation_prev) + String.format(" (%s)", metadata.get(prevIndex).getName()));
					}
					int nextIndex = displayedSectionIndex + 1;
					if (nextIndex > metadata.size() - 1) {
						nextIndex = 0;
					}
					if (nextIndex == displayedSectionIndex) {
						navigationNext.setEnabled(false);
						navigationNext.setText(R.string.navigation_next);
					} else {
						navigationNext.setEnabled(true);
						navigationNext.setText(getString(R.string.navigation_next) + String.format(" (%s)", metadata.get(nextIndex).getName()));
					}
					// An anchor restored from saved state gets its Back label and buttons here,
					// because the book page did not exist when the anchor was read.
					if (ReaderActivity.this.anchor != null) {
						if (chaplinkBack != null) {
							String chapterName = displayedBook.getChapters().get(anchor.getChapterIndex()).getName();
							String title = getString(R.string.dialog_back) + (chapterName.charAt(0) != '-' ? String.format(" (%s)", chapterName) : "");
							chaplinkBack.setText(title);
						}
						bookTitleBar.setVisibility(View.GONE);
						chaplinkBack.setVisibility(View.VISIBLE);
						fullscreenChaplinkBack.setVisibility(View.VISIBLE);
					}
				}
					break;
			}
		}

	}

	/** Asynchronous task of checking for updates */
	private class UpdatesCheckingTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Fetches the sections offered online and counts new or modified books against the local
		 * database; -1 stands for any failure.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			Integer result;
			try {
				ArrayList<Section> onlineMetadata = ServerConnector.getAvailableSections();
				database.openRead();
				result = database.getNewModifiedBookCount(onlineMetadata, ReaderActivity.this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE));
				database.close();
			} catch (Exception e) {
				database.close();
				result = -1;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			ReaderActivity.this.updatesChecked = true;
			if (result > -1) {
				if (result > 0) {
					String s;
					// Picks one of three message forms from the count's last digits. Counts such
					// as 1, 21 and 101 use found1; 2 to 4 and 22 to 24 use found24; 5 to 20 and
					// other counts use found00. For example, 13 ends in 3, but 13 % 100 is 13, so
					// it uses found00.
					if (result % 10 == 1 && result % 100 != 11) {
						s = String.format(getString(R.string.reader_update_found1), result);
					} else if (result % 10 >= 2 && result % 10 <= 4 && (result % 100 < 12 || result % 100 > 14)) {
						s = String.format(getString(R.string.reader_update_found24), result);
					} else {
						s = String.format(getString(R.string.reader_update_found00), result);
					}
					readerUpdateText.setText(s);
					// The banner stays hidden in full screen, although its text is still set.
					if (!options.fullscreen) {
						readerUpdate.setVisibility(View.VISIBLE);
					}
					// The navigation popup is moved down when it is open, so it stays below the
					// banner that has just appeared.
					if (navigation.isOpened()) {
						RelativeLayout.LayoutParams navParams = (RelativeLayout.LayoutParams) navigation.getLayoutParams();
						navParams.topMargin = bookTitle.getTop() + (bookTitle.getHeight() + bookPrev.getHeight()) / 2 + (readerUpdate.getVisibility() == View.VISIBLE ? readerUpdate.getHeight() : 0);
						navigation.requestLayout();
					}
				}
			} else {
				Toast.makeText(ReaderActivity.this, R.string.reader_error_sync, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/** Asynchronous task of sending error reports */
	private class SendReportTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Set when the background work starts and cleared when it ends or is cancelled; callers
		 * check it before starting another upload.
		 */
		private boolean running = false;

		public boolean isRunning() {
			return running;
		}

		@Override
		protected Void doInBackground(Void... params) {
			running = true;
			try {
				database.openRead();
				ArrayList<Report> reports = database.selectReports();
				database.close();
				// Stops early when cancelled. The check runs between reports, so an upload already
				// in progress finishes.
				for (int i = 0; i < reports.size() && running && !isCancelled(); i++) {
					Report report = reports.get(i);
					try {
						// A report is deleted only after it has been sent. An IOException skips it
						// and leaves it stored for a later run, while any other error ends this
						// run.
						ServerConnector.saveReport(report.getText(), report.getComment(), report.getChapterId(), report.getPosition());
						database.openWrite();
						database.deleteReport(report.getId());
						database.close();
					} catch (IOException e) {
						continue;
					}
				}
			} catch (Exception e) {
			}
			running = false;
			return null;
		}

		@Override
		protected void onCancelled() {
			running = false;
		}

	}

}
