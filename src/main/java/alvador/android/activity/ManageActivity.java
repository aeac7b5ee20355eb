/*
 * Manages the on-device book library and, when sync is switched on, a merged view of local and
 * server books. Section tabs in a horizontal strip choose which section's books fill the list.
 * Tapping a book opens an action toolbar whose buttons install, update, ignore, remove, disable or
 * enable it. Local mode shows sections read from the database, while sync mode runs a background
 * task that merges server sections into the local ones, tags every book and counts pending work
 * per section. currentSectionIndex indexes both the tab strip and whichever section list is
 * active, and most actions rely on that match.
 */
package alvador.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import alvador.android.adapter.ManageBookAdapter;
import alvador.android.adapter.ManageIgnoredAdapter;
import alvador.android.model.Book;
import alvador.android.model.Chapter;
import alvador.android.model.Item;
import alvador.android.model.Section;
import alvador.android.transfer.DatabaseAdapter;
import alvador.android.transfer.FileOperations;
import alvador.android.transfer.ServerConnector;

import org.tormetec.android.widget.ActionToolbar;
import org.tormetec.android.widget.DoubleViewFlipper;

/**
 * Activity that renders content for manage screen<br>
 */
public class ManageActivity extends Activity {
	
	/**
	 * Holds two pages. showNext from the ignored switch brings up the ignored-books list, and back
	 * or that page's return button flips to the previous page.
	 */
	private DoubleViewFlipper flpManage;
	
	private HorizontalScrollView hsvSections;
	
	/**
	 * Holds one ToggleButton per section, in the same order as the active section list, so a child
	 * index doubles as a section index. Hidden tabs keep their slot.
	 */
	private LinearLayout llSections;
	
	private RelativeLayout rlControls;
	
	private ListView lstBooks;
	
	private ImageButton btnInsUpdAll;
	
	private TextView txtInsUpdAll;
	
	private ToggleButton btnShowDisabled;
	
	/**
	 * Its checked state is the mode switch. Checked means merged data in mergedSections, unchecked
	 * means database data in localSections, and most actions branch on it to pick the section
	 * list.
	 */
	private ToggleButton btnSync;
	
	private ActionToolbar atbToolbar;
	
	private View atbInstall;
	
	private View atbIgnore;
	
	private View atbUpdate;
	
	private View atbRemove;
	
	private View atbDisable;
	
	private View atbEnable;
	
	/**
	 * Made visible when a merge finds ignored books or a book is ignored. It is hidden again when
	 * the ignored list empties or sync is turned off.
	 */
	private ImageView imgIgnored;
	
	private ListView lstIgnored;
	
	/**
	 * Inflated once and reused for every info dialog, so showBookInfo detaches it from its
	 * previous dialog first.
	 */
	private View bookInfo;
	
	/**
	 * Sections with their books as read from the database. Loaded in onStart and read again
	 * whenever sync is turned off.
	 */
	private ArrayList<Section> localSections;

	/**
	 * Null until the first sync. Holds the same Section objects as localSections plus server-only
	 * ones, so a merge also changes the local sections' tags and book lists.
	 */
	private ArrayList<Section> mergedSections;
	
	/**
	 * Lists TAG_IGN books under their section names. It is refilled from mergedSections each time
	 * the ignored switch is tapped, and updated in place when books are ignored or restored.
	 */
	private ManageIgnoredAdapter miaIgnored;
	
	/**
	 * Update check notification ID
	 */
	public static final int UPDATE_CHECK_NOTIFICATION_ID = 1337;
	
	/**
	 * Action for library updated broadcast
	 */
	public static final String ACTION_LIBRARY_UPDATED = "alvador.android.activity.ACTION_LIBRARY_UPDATED";
	
	/**
	 * Section/book tag value for existing local items
	 */
	private final int TAG_OLD = 0;
	
	/**
	 * Section/book tag value for non-existing local items
	 */
	private final int TAG_NEW = -1;
	
	/**
	 * Section/book tag value for existing items updates
	 */
	private final int TAG_UPD = -2;
	
	/**
	 * Section/book tag value for existing items removal from remote server
	 */
	private final int TAG_DEL = -3;
	
	/**
	 * Section/book tag value for ignored items<br>
	 */
	private final int TAG_IGN = -4;
	
	/**
	 * Current section index
	 */
	private int currentSectionIndex = -1;
	
	/**
	 * ID of the section to select first after synchronization
	 */
	private int startingSectionId = -1;
	
	/**
	 * Database adapter
	 */
	private DatabaseAdapter database = null;
	
	/**
	 * SD Card base path
	 */
	private File sdPath = null;
	
	/**
	 * Flag, indicating that any library data was changed
	 */
	private boolean libraryUpdated = false;
	
	/**
	 * Flag, indicating that any ignored books were found during synchronization
	 */
	private boolean ignoredFound = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage);
		this.database = new DatabaseAdapter(this);
		// The storage root comes from the SDpath preference, and without it the relative path "."
		// is used. Every section and book folder is resolved under this root.
		this.sdPath = new File(this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE).getString("SDpath", "."));
		//init views
		this.flpManage = (DoubleViewFlipper) this.findViewById(R.id.manage_flipper);
		// Forward and backward flips each get one animation for the incoming page and one for the
		// outgoing page.
		this.flpManage.setNextNewAnimation(AnimationUtils.loadAnimation(this, R.anim.fly_from_right));
		this.flpManage.setNextOldAnimation(AnimationUtils.loadAnimation(this, R.anim.fly_to_left));
		this.flpManage.setPrevNewAnimation(AnimationUtils.loadAnimation(this, R.anim.fly_from_left));
		this.flpManage.setPrevOldAnimation(AnimationUtils.loadAnimation(this, R.anim.fly_to_right));
		// Shared by the tab strip, the controls and the buttons. While the toolbar is open, a
		// touch only closes it, and returning true stops the touched view from also acting on that
		// touch.
		this.closeActionToolBarListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean result = false;
				if (atbToolbar.isOpened()) {
					atbToolbar.hide();
					result = true;
				}
				return result;
			}
		};
		this.hsvSections = (HorizontalScrollView) this.findViewById(R.id.manage_scroll);
		this.llSections = (LinearLayout) this.findViewById(R.id.manage_sections);
		this.llSections.setOnTouchListener(this.closeActionToolBarListener);
		this.rlControls = (RelativeLayout) this.findViewById(R.id.manage_controls);
		this.rlControls.setOnTouchListener(this.closeActionToolBarListener);
		this.atbToolbar = (ActionToolbar) this.findViewById(R.id.manage_toolbar);
		this.atbToolbar.setHotPoint(24, 1);
		// Starts hidden. It is positioned and shown when a book row is tapped.
		this.atbToolbar.requestHide();
		this.atbInstall = this.findViewById(R.id.manage_toolbar_item_install);
		this.atbIgnore = this.findViewById(R.id.manage_toolbar_item_ignore);
		this.atbUpdate = this.findViewById(R.id.manage_toolbar_item_update);
		this.atbRemove = this.findViewById(R.id.manage_toolbar_item_remove);
		this.atbDisable = this.findViewById(R.id.manage_toolbar_item_disable);
		this.atbEnable = this.findViewById(R.id.manage_toolbar_item_enable);
		this.lstBooks = (ListView) this.findViewById(R.id.manage_books);
		this.lstBooks.setOnTouchListener(this.closeActionToolBarListener);
		this.lstBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Places the toolbar on the side of the row with more room: a row whose centre
				// lies in the upper half of the list gets the toolbar below it, otherwise above
				// it. Example: in a 600-pixel list, a row at top 100 with height 60 has its centre
				// at 130, which is below 300, so topMargin becomes 160.
				if (view.getTop() + (view.getHeight() / 2) < parent.getHeight() / 2) {
					atbToolbar.setOrientation(ActionToolbar.Orientation.TOP_LEFT);
					((RelativeLayout.LayoutParams) atbToolbar.getLayoutParams()).topMargin = view.getTop() + view.getHeight();
				}
				else {
					atbToolbar.setOrientation(ActionToolbar.Orientation.BOTTOM_LEFT);
					((RelativeLayout.LayoutParams) atbToolbar.getLayoutParams()).topMargin = view.getTop() - atbToolbar.getHeight();
				}
				atbToolbar.requestLayout();
				changeToolbarButtonsVisibility((Book) lstBooks.getItemAtPosition(position));
				// The row position is kept in the toolbar's tag, and toolbarButtonClick reads it
				// back to find which book the chosen action applies to.
				atbToolbar.setTag(position);
				atbToolbar.show();
			}
		});
		this.lstBooks.setEmptyView(this.findViewById(R.id.manage_list_empty));
		this.btnInsUpdAll = (ImageButton) this.findViewById(R.id.manage_insupdall);
		this.btnInsUpdAll.setOnTouchListener(this.closeActionToolBarListener);
		this.btnInsUpdAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Acts only in sync mode with at least one TAG_NEW or TAG_UPD book. The count
				// shown is the same total the bulk task later uses as its progress maximum.
				if (btnSync.isChecked()) {
					int bookCount = calculateInsUpdBookCount();
					if (bookCount != 0) {
						String message;
						// Chooses one of three prompt strings by the count's last digits. 1, 21 or
						// 101 take the first form, but 11 and 111 do not. 2 to 4, 22 or 43 take
						// the second, but 12 to 14 do not. Everything else, such as 5, 11 or 20,
						// takes the third.
						if (bookCount % 10 == 1 && bookCount % 100 != 11) {
							message = String.format(getString(R.string.manage_insupdall_prompt1), bookCount);
						}
						else if (bookCount % 10 >= 2 && bookCount % 10 <= 4 && (bookCount % 100 < 12 || bookCount % 100 > 14)) {
							message = String.format(getString(R.string.manage_insupdall_prompt24), bookCount);
						}
						else {
							message = String.format(getString(R.string.manage_insupdall_prompt00), bookCount);
						}
						new AlertDialog.Builder(ManageActivity.this)
								.setTitle(R.string.manage_insupdall)
								.setMessage(message)
								.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										new InstallUpdateAllTask().execute((Void) null);
									}
								})
								.setNegativeButton(R.string.dialog_no, null)
								.show();
					}
				}
			}
		});
		this.txtInsUpdAll = (TextView) this.findViewById(R.id.manage_insupdall_hint);
		this.btnShowDisabled = (ToggleButton) this.findViewById(R.id.manage_showdisabled);
		this.btnShowDisabled.setChecked(this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE).getBoolean("showDisabledBooks", true));
		this.btnShowDisabled.setOnTouchListener(this.closeActionToolBarListener);
		this.btnShowDisabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// With no adapter yet the toggle still changes, but the preference is not saved,
				// so the choice is stored only while a book list exists.
				if (lstBooks != null && lstBooks.getAdapter() != null) {
					((ManageBookAdapter) lstBooks.getAdapter()).setShowDisabledBooks(isChecked);
					getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showDisabledBooks", isChecked).commit();
				}
			}
		});
		this.btnSync = (ToggleButton) this.findViewById(R.id.manage_sync);
		this.btnSync.setOnTouchListener(this.closeActionToolBarListener);
		this.btnSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning sync on starts the server merge in the background. Turning it off reads
				// the sections from the database again, because the merge appends server books
				// into the shared Section objects.
				if (isChecked) {
					//put remote data
					new SynchronizationTask().execute((Void) null);
				}
				else {
					//load local data
					database.openRead();
					localSections = database.selectSectionsWithBooks();
					database.close();
					// The id is taken from mergedSections at the current index, so the section
					// shown in sync mode stays selected in local mode; -1 falls back to the first
					// tab.
					populateLocalData(mergedSections != null && currentSectionIndex > -1 && mergedSections.size() > 0 ? mergedSections.get(currentSectionIndex).getId() : -1);
					imgIgnored.setVisibility(View.GONE);
					defineInsUpdAllState();
				}
			}
		});
		this.bookInfo = this.getLayoutInflater().inflate(R.layout.manage_dialog_info, null);
		this.imgIgnored = (ImageView) this.findViewById(R.id.manage_ignored_switch);
		this.imgIgnored.setOnTouchListener(this.closeActionToolBarListener);
		this.imgIgnored.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rebuilds the ignored list from book tags on every tap so it matches the current
				// merge. With no merge yet there is nothing to list, and the switch is hidden.
				if (mergedSections != null) {
					miaIgnored.clear();
					for (Section section : mergedSections) {
						for (Book book : section.getBooks()) {
							if (book.getTag() == TAG_IGN) {
								miaIgnored.put(section.getName(), book);
							}
						}
					}
					ManageActivity.this.lstIgnored.setAdapter(miaIgnored);
					flpManage.showNext();
				}
				else {
					imgIgnored.setVisibility(View.GONE);
				}
			}
		});
		this.miaIgnored = new ManageIgnoredAdapter(this);
		this.lstIgnored = (ListView) this.findViewById(R.id.manage_ignored_list);
		this.lstIgnored.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping an ignored book restores it: it becomes TAG_NEW and leaves the list, and
				// its ignore key is removed so later merges treat it as new.
				Book book = (Book) miaIgnored.getItem(position);
				book.setTag(TAG_NEW);
				miaIgnored.remove(book);
				miaIgnored.notifyDataSetChanged();
				ManageActivity.this.getSharedPreferences(ManageActivity.this.getPackageName(), MODE_PRIVATE).edit().remove(String.format("ign%d", book.getId())).commit();
				// In sync mode the book's section counts one more pending book. Its tab may have
				// been hidden when all its books were ignored, so it is shown again, and it is
				// selected if no tab is.
				if (btnSync.isChecked()) {
					for (int i = 0; i < mergedSections.size(); i++) {
						if (mergedSections.get(i).getBooks().contains(book)) {
							ToggleButton cs = (ToggleButton) llSections.getChildAt(i);
							Integer tag = (Integer) cs.getTag();
							// A missing tag counts as 0, so the first restore gives 1. Reaching 1
							// appends four spaces (one digit plus three), and reaching any
							// multiple of ten, such as 10 or 20, appends one more.
							tag = (tag == null) ? 1 : tag + 1;
							cs.setTag(tag);
							mergedSections.get(i).setTag(tag);
							String text = cs.getText().toString();
							if (tag % 10 == 0) {
								text = text + " ";
							}
							else if (tag == 1) {
								text = text + "    ";
							}
							cs.setVisibility(View.VISIBLE);
							cs.setText(text);
							cs.setTextOn(text);
							cs.setTextOff(text);
							cs.invalidate();
							if (currentSectionIndex < 0) {
								cs.setChecked(true);
							}
							break;
						}
					}
					//update books
					if (lstBooks.getAdapter() != null) {
						((ManageBookAdapter) lstBooks.getAdapter()).notifyDataSetChanged();
					}
				}
				// Once the last ignored book is restored, the switch is hidden and the flipper
				// returns to the book list page.
				if (miaIgnored.getCount() <= 0) {
					imgIgnored.setVisibility(View.GONE);
					flpManage.showPrevious();
				}
			}
		});
		this.findViewById(R.id.manage_ignored_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flpManage.showPrevious();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//Cancel notification
		((NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(UPDATE_CHECK_NOTIFICATION_ID);
		//Loading data
		try {
			// Loads only while localSections is still null, so a restart of the same activity
			// keeps the current view and mode.
			if (this.localSections == null) {
				this.database.openRead();
				this.localSections = database.selectSectionsWithBooks();
				this.database.close();
				// A "sync" extra starts in sync mode. Checking the toggle fires its listener,
				// which runs SynchronizationTask instead of showing local data.
				if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("sync")) {
					this.btnSync.setChecked(true);
				}
				else {
					populateLocalData(-1);
				}
			}
		} 
		catch (Exception e) {
			// Any failure while loading shows a non-cancelable error whose one button closes the
			// activity.
			new AlertDialog.Builder(ManageActivity.this)
				.setTitle(R.string.dialog_error)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.manage_error_db)
				.setPositiveButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ManageActivity.this.finish();
					}
				})
				.setCancelable(false)
				.show();
		}
	}
	
	/**
	 * Populate Local sections buttons according to local data
	 * @param sectionId Section ID to focus after load<br>
	 * Specify -1 to select the first section
	 */
	private void populateLocalData(int sectionId) {
		// Tabs are rebuilt from scratch, one per local section in list order, so tab index equals
		// section index.
		llSections.removeAllViews();
		LayoutInflater inflater = this.getLayoutInflater();
		for (int i = 0; i < this.localSections.size(); i++) {
			ToggleButton button = (ToggleButton) inflater.inflate(R.layout.manage_tab_section, llSections, false);
			button.setText(localSections.get(i).getName());
			button.setTextOn(localSections.get(i).getName());
			button.setTextOff(localSections.get(i).getName());
			button.setOnCheckedChangeListener(this.localSectionCheckedChangeListener);
			button.setOnTouchListener(this.closeActionToolBarListener);
			llSections.addView(button);
		}
		// Resetting to -1 makes setChecked below fire the listener as a new selection. It also
		// lets the check below tell whether a matching section was found.
		this.currentSectionIndex = -1;
		// Checking a matching tab fires localSectionCheckedChangeListener, which sets
		// currentSectionIndex and loads that section's books.
		if (sectionId > -1) {
			for (int i = 0; i < localSections.size(); i++) {
				if (localSections.get(i).getId() == sectionId) {
					((ToggleButton) llSections.getChildAt(i)).setChecked(true);
					break;
				}
			}
		}
		// With no match or -1 given, the first tab is selected. With no sections at all, the list
		// gets no adapter and shows its empty view.
		if (currentSectionIndex == -1) {
			if (llSections.getChildCount() > 0) {
				((ToggleButton) llSections.getChildAt(0)).setChecked(true);
			}
			else {
				lstBooks.setAdapter(null);
			}
		}
	}
	
	/**
	 * Method that performs smart (while preserving relationships between current local library and remote one) and intuitive merge of existing local and remote sections arrays
	 * @param remoteSections List of remotely retrieved sections
	 */
	private void generateMergedSections(ArrayList<Section> remoteSections) {
		// Ignored books are kept as preference keys made of "ign" and the book id; only whether a
		// key exists is checked.
		SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
		this.mergedSections = new ArrayList<Section>();
		// The list is new, but its Section objects are the local ones, so the tags set here and
		// the server books appended below also show up through localSections.
		this.mergedSections.addAll(localSections);
		this.ignoredFound = false;
		//Reset local data tags
		for (Section sm : this.mergedSections) {
			sm.setTag(TAG_OLD);//inc if updated or new; dec with update
			for (Book bl : sm.getBooks()) {
				bl.setTag(TAG_DEL);//everything is deleted
			}
		}
		// A server section with a matching local id has its books merged into that local section;
		// otherwise the server section is added whole. Books are matched by id only within the
		// same section id.
		for (Section sr : remoteSections) {
			boolean newSection = true;
			for (Section sl : localSections) {//try to find local section match
				if (sr.getId() == sl.getId()) {
					newSection = false;
					//check if book is absent locally on...
					for (Book br : sr.getBooks()) {
						boolean newBook = true;
						for (Book bl : sl.getBooks()) {
							if (br.getId() == bl.getId()) {
								//...same section
								newBook = false;
								// The server's kb value is copied onto the local book even when it
								// stays up to date.
								bl.setKb(br.getKb());
								// The order tolerance keeps tiny float differences from marking a
								// book outdated. Example: local order 1.5 against server order
								// 1.50005 differs by 0.00005, below 0.0001, so with equal sizes
								// the book stays TAG_OLD.
								if (br.getSize() != bl.getSize() || (Math.abs(br.getOrder() - bl.getOrder()) > 0.0001f)) {//outdated book
									bl.setTag(TAG_UPD);//bl exists locally but is outdated
									sl.setTag(sl.getTag() + 1);//count outdated book
									// startingSectionId records the first section with pending
									// work, in server order, and is only set while still -1;
									// populateMergedData selects it once.
									if (this.startingSectionId == -1) {
										this.startingSectionId = sl.getId();
									}
								}
								else {
									bl.setTag(TAG_OLD);//bl exists locally and uptodate
								}
								break;
							}
						}
						// A server book missing locally is appended to the local section's list.
						// It becomes TAG_IGN if its ignore key exists and is not counted;
						// otherwise it becomes TAG_NEW and is counted.
						if (newBook) {//br book was not found in sl
							if (prefs.contains(String.format("ign%d", br.getId()))) {//ignored
								br.setTag(TAG_IGN);
								this.ignoredFound = true;
							}
							else {
								br.setTag(TAG_NEW);
								sl.setTag(sl.getTag() + 1);//count new book
								if (this.startingSectionId == -1) {
									this.startingSectionId = sl.getId();
								}
							}
							br.setEnabled(true);//necessary
							sl.getBooks().add(br);
						}
					}
					break;
				}
			}
			if (newSection) {//no local section was found
				// A server-only section starts at zero and ends with its counter equal to the
				// number of its books that are not ignored.
				sr.setTag(TAG_OLD);
				for (Book br : sr.getBooks()) {
					if (prefs.contains(String.format("ign%d", br.getId()))) {
						br.setTag(TAG_IGN);
						this.ignoredFound = true;
					}
					else {
						br.setTag(TAG_NEW);
						sr.setTag(sr.getTag() + 1);//add new
						if (this.startingSectionId == -1) {
							this.startingSectionId = sr.getId();
						}
					}
					br.setEnabled(true);//necessary
				}
				this.mergedSections.add(sr);
			}
		}
		// Sorting happens after startingSectionId is chosen, which is why the section is
		// remembered by id rather than by index.
		Collections.sort(this.mergedSections);
		for (Section sm : this.mergedSections) {
			Collections.sort(sm.getBooks());
		}
	}
	
	/**
	 * Populate sections buttons according to merged data
	 * @param sectionId Section ID to focus after load<br>
	 * Specify -1 to select the starting section or the first visible one
	 */
	private void populateMergedData(int sectionId) {
		// One tab per merged section in list order. A section whose books are all TAG_IGN has its
		// tab hidden, and so does a section with no books, because the flag is never cleared then.
		llSections.removeAllViews();
		LayoutInflater inflater = this.getLayoutInflater();
		for (Section section : this.mergedSections) {
			ToggleButton button = (ToggleButton) inflater.inflate(R.layout.manage_tab_section, llSections, false);
			boolean ignored = true;
			for (Book book : section.getBooks()) {
				if (book.getTag() != TAG_IGN) {
					ignored = false;
					break;
				}
			}
			if (ignored) {
				button.setVisibility(View.GONE);
			}
			StringBuilder sb = new StringBuilder(section.getName());
			// A positive pending count is stored in the tab's tag, and the name is padded with one
			// space per digit plus three. Example: a count of 12 appends 2 + 3 = 5 spaces.
			Integer tag = section.getTag();
			if (tag > 0) {
				button.setTag(tag);
				for (int j = 0; j < tag.toString().length(); j++) {
					sb.append(' ');
				}
				sb.append("   ");
			}
			button.setText(sb.toString());
			button.setTextOn(sb.toString());
			button.setTextOff(sb.toString());
			button.setOnCheckedChangeListener(this.mergedSectionCheckedChangeListener);
			button.setOnTouchListener(this.closeActionToolBarListener);
			llSections.addView(button);
		}
		// Reset so that the setChecked calls below count as new selections, and so that the checks
		// after them can tell whether any tab was selected.
		this.currentSectionIndex = -1;
		// With no id requested, the section chosen during the merge is used once and then cleared,
		// so later rebuilds do not jump back to it.
		if (sectionId == -1 && this.startingSectionId > -1) {
			sectionId = this.startingSectionId;
			this.startingSectionId = -1;
		}
		if (sectionId > -1) {
			for (int i = 0; i < this.mergedSections.size(); i++) {
				// A requested section is selected only if its tab is visible. Otherwise the first
				// visible tab is selected, and if every tab is hidden the book list loses its
				// adapter.
				if (this.mergedSections.get(i).getId() == sectionId && llSections.getChildAt(i).getVisibility() == View.VISIBLE) {
					((ToggleButton) llSections.getChildAt(i)).setChecked(true);
					break;
				}
			}
		}
		if (this.currentSectionIndex == -1) {
			for (int i = 0; i < this.llSections.getChildCount(); i++) {
				if (this.llSections.getChildAt(i).getVisibility() == View.VISIBLE) {
					((ToggleButton) this.llSections.getChildAt(i)).setChecked(true);
					break;
				}
			}
			if (this.currentSectionIndex == -1) {
				this.lstBooks.setAdapter(null);
			}
		}
	}
	
	/**
	 * Change visibility of some toolbar buttons according to {@link #lstBooks} item<br>
	 * @param book Book, on which toolbar was called
	 */
	private void changeToolbarButtonsVisibility(Book book) {
		// Enable and disable are set from the book's state first. The switch then hides both for
		// TAG_IGN and TAG_NEW books and sets install, ignore, update and remove for the five tags.
		// Any other tag leaves those four as they were, and the info item is never changed here.
		this.atbDisable.setVisibility(book.isEnabled() ? View.VISIBLE : View.GONE);
		this.atbEnable.setVisibility(book.isEnabled() ? View.GONE : View.VISIBLE);
		switch (book.getTag()) {
			case TAG_IGN:
				this.atbInstall.setVisibility(View.VISIBLE);//install
				this.atbIgnore.setVisibility(View.GONE);//ignore
				this.atbUpdate.setVisibility(View.GONE);//update
				this.atbRemove.setVisibility(View.GONE);//remove
				this.atbDisable.setVisibility(View.GONE);//disable
				this.atbEnable.setVisibility(View.GONE);//enable
				break;
			case TAG_DEL:
				this.atbInstall.setVisibility(View.GONE);//install
				this.atbIgnore.setVisibility(View.GONE);//ignore
				this.atbUpdate.setVisibility(View.GONE);//update
				this.atbRemove.setVisibility(View.VISIBLE);//remove
				break;
			case TAG_UPD:
				this.atbInstall.setVisibility(View.GONE);//install
				this.atbIgnore.setVisibility(View.GONE);//ignore
				this.atbUpdate.setVisibility(View.VISIBLE);//update
				this.atbRemove.setVisibility(View.VISIBLE);//remove
				break;
			case TAG_NEW:
				this.atbInstall.setVisibility(View.VISIBLE);//install
				this.atbIgnore.setVisibility(View.VISIBLE);//ignore
				this.atbUpdate.setVisibility(View.GONE);//update
				this.atbRemove.setVisibility(View.GONE);//remove
				this.atbDisable.setVisibility(View.GONE);//disable
				this.atbEnable.setVisibility(View.GONE);//enable
				break;
			case TAG_OLD:
				this.atbInstall.setVisibility(View.GONE);//install
				this.atbIgnore.setVisibility(View.GONE);//ignore
				this.atbUpdate.setVisibility(View.GONE);//update
				this.atbRemove.setVisibility(View.VISIBLE);//remove
				break;
		}
	}
	/**
	 * Calculate total amount of books that should be installed or updated (Only in Sync mode)
	 * @return Total amount of books that should be installed or updated
	 */
	private int calculateInsUpdBookCount() {
		int bookCount = 0;
		// Null before the first sync, so local mode reports zero. Only TAG_NEW and TAG_UPD books
		// are counted; ignored and up-to-date ones are not.
		if (this.mergedSections == null) {
			return bookCount;
		}
		for (Section section : this.mergedSections) {
			for (Book book : section.getBooks()) {
				if (book.getTag() == TAG_NEW || book.getTag() == TAG_UPD) {
					bookCount++;
				}
			}
		}
		return bookCount;
	}
	
	/**
	 * Redefine states of {@link #btnInsUpdAll} and {@link #txtInsUpdAll} according to library state</br>
	 * Enable: At least one update is available etc<br>
	 * Disable: No update available<br>
	 * Hide: Sync flag is turned off<br>
	 */
	private void defineInsUpdAllState() {
		// In sync mode the button stays visible but is disabled, together with its hint, when
		// nothing is pending. Outside sync mode both are INVISIBLE, so they keep their layout
		// space.
		if (this.btnSync.isChecked()) {
			this.btnInsUpdAll.setEnabled(this.calculateInsUpdBookCount() > 0);
			this.txtInsUpdAll.setEnabled(this.btnInsUpdAll.isEnabled());
			this.btnInsUpdAll.setVisibility(View.VISIBLE);
			this.txtInsUpdAll.setVisibility(View.VISIBLE);
		}
		else {
			this.btnInsUpdAll.setVisibility(View.INVISIBLE);
			this.txtInsUpdAll.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Method that is called when action toolbar button is clicked<br>
	 * Hides the toolbar and performs the action of the clicked button
	 * @param v View that represents clicked button
	 */
	public void toolbarButtonClick(View v) {
		Integer position = (Integer) this.atbToolbar.getTag();
		// The toolbar is hidden before the action runs. A null tag means no row was tapped yet,
		// and nothing happens. Ignore and remove ask for confirmation first and use the captured
		// position when Yes is tapped.
		this.atbToolbar.hide();
		if (position != null) {
			String message;
			AlertDialog.Builder adb;
			switch (v.getId()) {
				case R.id.manage_toolbar_item_info:
					this.bookInfo(position);
					break;
				case R.id.manage_toolbar_item_install:
					this.installBook(position);
					break;
				case R.id.manage_toolbar_item_ignore:
					message = String.format(getString(R.string.manage_ignore_prompt), ((Book) lstBooks.getItemAtPosition(position)).getName());
					adb = new AlertDialog.Builder(this)
							.setTitle(R.string.manage_ignore)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage(message)
							.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									ManageActivity.this.ignoreBook(position);
								}
							})
							.setNegativeButton(R.string.dialog_no, null);
					adb.show();
					break;
				case R.id.manage_toolbar_item_update:
					this.updateBook(position);
					break;
				case R.id.manage_toolbar_item_remove:
					message = String.format(getString(R.string.manage_remove_prompt), ((Book) lstBooks.getItemAtPosition(position)).getName());
					adb = new AlertDialog.Builder(this)
							.setTitle(R.string.manage_remove)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage(message)
							.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									ManageActivity.this.deleteBook(position);
								}
							})
							.setNegativeButton(R.string.dialog_no, null);
					adb.show();
					break;
				case R.id.manage_toolbar_item_disable:
					disableBook(position);
					break;
				case R.id.manage_toolbar_item_enable:
					enableBook(position);
					break;
			}
		}
	}
	
	/**
	 * Installs specified book to local library<br>
	 * @param position Book position in listview
	 */
	private void installBook(int position) {
		// Reads the section from mergedSections, so this runs in sync mode, where install is
		// offered. Any old files of the book are deleted first; a failure there, including a path
		// that would leave the storage root, shows an error and installs nothing.
		Book book = (Book) lstBooks.getItemAtPosition(position);
		Section section = this.mergedSections.get(currentSectionIndex);
		try {//trying to delete old book files
			File bookDir = resolveInside(resolveInside(this.sdPath, section.getPath()), book.getPath());
			FileOperations.deleteDir(bookDir);
		}
		catch (Exception e) {//Error deleting book
			String message = String.format(getString(R.string.manage_error_bookinstall), book.getName());
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			return;
		}
		new InstallBookTask().execute(section, book);
	}
	
	/**
	 * Adds specified book to ignore list<br>
	 * @param position Book position in listview
	 * @return True - success, false - failure
	 */
	private boolean ignoreBook(int position) {
		Book book = (Book) lstBooks.getItemAtPosition(position);
		// The ignore key makes later merges tag this book TAG_IGN. Ignore is offered only for
		// TAG_NEW books, each of which was counted, so the section counter is lowered below.
		this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE).edit().putBoolean(String.format("ign%d", book.getId()), true).commit();
		this.libraryUpdated = true;
		//decrease section counter
		ToggleButton cs = (ToggleButton) llSections.getChildAt(this.currentSectionIndex);
		Integer tag = (Integer) cs.getTag();
		// A missing tag becomes 0. The padding shrinks with the count: a value ending in 9 drops
		// one trailing space, and 0 trims all padding. Example: going from 10 to 9 turns the name
		// plus five spaces into the name plus four.
		tag = (tag == null) ? 0 : tag - 1;
		cs.setTag(tag);
		this.mergedSections.get(this.currentSectionIndex).setTag(tag);
		String text = cs.getText().toString();
		if (tag % 10 == 9) {//check if changing magnitude
			text = text.substring(0, text.length() - 1);
		}
		else if (tag == 0) {
			text = text.trim();
		}
		cs.setText(text);
		cs.setTextOn(text);
		cs.setTextOff(text);
		cs.invalidate();
		book.setTag(TAG_IGN);
		//refresh book list
		((ManageBookAdapter) this.lstBooks.getAdapter()).notifyDataSetChanged();
		//put in ignored
		this.miaIgnored.put(this.mergedSections.get(this.currentSectionIndex).getName(), book);
		this.miaIgnored.notifyDataSetChanged();
		//If it was the last book remove whole section from list
		boolean ignored = true;
		for (Book b : this.mergedSections.get(this.currentSectionIndex).getBooks()) {
			if (b.getTag() != TAG_IGN) {
				ignored = false;
				break;
			}
		}
		// If every book of the section is now ignored, its tab is hidden. currentSectionIndex is
		// cleared before unchecking so the listener does not force the tab back on, and then the
		// first visible tab is selected.
		if (ignored) {
			cs.setVisibility(View.GONE);
			this.currentSectionIndex = -1;
			cs.setChecked(false);
			//check next if possible
			for (int i = 0; i < this.llSections.getChildCount(); i++) {
				if (this.llSections.getChildAt(i).getVisibility() == View.VISIBLE) {
					((ToggleButton) this.llSections.getChildAt(i)).setChecked(true);
					break;
				}
			}
			if (currentSectionIndex == -1) {
				this.lstBooks.setAdapter(null);
			}
		}
		this.defineInsUpdAllState();
		// Shown so the newly ignored book can be restored from the ignored page.
		this.imgIgnored.setVisibility(View.VISIBLE);
		return true;
	}
	
	/**
	 * Replace book with its newer version<br>
	 * @param position Book position in listview
	 */
	private void updateBook(int position) {
		// deleteBook turns an outdated or in-sync book into TAG_NEW and keeps it in the list, so
		// the same position still points to it here. A failed removal installs nothing.
		if (!this.deleteBook(position)) return;
		Book book = (Book) lstBooks.getItemAtPosition(position);
		Section section = this.mergedSections.get(currentSectionIndex);
		// The book was counted as pending while TAG_UPD, and deleteBook leaves that count. When
		// the install succeeds, the task sees TAG_NEW and lowers the count by one.
		new InstallBookTask().execute(section, book);
	}
	
	/**
	 * Removes book
	 * @param position Book position in listview
	 * @return True - success, false - failure
	 */
	private boolean deleteBook(int position) {
		// Picks the section from whichever list the mode shows. Both paths are checked by
		// resolveInside before anything is removed. Then the database row and the book folder are
		// deleted, and if the database has no books left in the section, its row and folder are
		// deleted too.
		Book book = (Book) lstBooks.getItemAtPosition(position);
		Section section;
		try {
			if (this.btnSync.isChecked()) {
				section = this.mergedSections.get(this.currentSectionIndex);
			}
			else {
				section = this.localSections.get(this.currentSectionIndex);
			}
			File sectionDir = resolveInside(this.sdPath, section.getPath());
			File bookDir = resolveInside(sectionDir, book.getPath());
			this.database.openWrite();
			this.database.deleteBook(book.getId());
			FileOperations.deleteDir(bookDir);
			if (database.checkSectionEmpty(section.getId())) {
				this.database.deleteSection(section.getId());
				FileOperations.deleteDir(sectionDir);
			}
			this.database.close();
		}
		catch (Exception e) {
			// Any failure closes the database, shows an error and returns false, which makes
			// updateBook stop before installing.
			this.database.close();
			Toast.makeText(this, R.string.manage_error_bookdelete, Toast.LENGTH_LONG).show();
			return false;
		}
		this.libraryUpdated = true;
		// A TAG_DEL book, or a TAG_OLD one in local mode, is dropped from the section list.
		// remove(position) takes the list position as the index in the section's book list, and an
		// emptied section is removed as well.
		if (book.getTag() == TAG_DEL || (book.getTag() == TAG_OLD && !this.btnSync.isChecked())) {
			if (this.btnSync.isChecked()) {
				this.mergedSections.get(this.currentSectionIndex).getBooks().remove(position);
				if (this.mergedSections.get(this.currentSectionIndex).getBooks().size() == 0) {
					this.mergedSections.remove(this.currentSectionIndex);
				}
			}
			else {
				this.localSections.get(this.currentSectionIndex).getBooks().remove(position);
				if (this.localSections.get(this.currentSectionIndex).getBooks().size() == 0) {
					this.localSections.remove(this.currentSectionIndex);
				}
			}
			((ManageBookAdapter) this.lstBooks.getAdapter()).remove(book);
			// When the section empties, its tab goes, and the tab now at the same index, or the
			// last one if the removed tab was last, is selected. Example: removing tab 2 of tabs 0
			// to 2 selects the new tab 1. Clearing currentSectionIndex first makes the listener
			// treat it as a new selection.
			if (this.lstBooks.getAdapter().isEmpty()) {//no more books in this section
				llSections.removeViewAt(this.currentSectionIndex);
				if (llSections.getChildCount() > 0) {
					int previousSectionIndex = this.currentSectionIndex;
					this.currentSectionIndex = -1;
					((ToggleButton) llSections.getChildAt(Math.min(previousSectionIndex, llSections.getChildCount() - 1))).setChecked(true);
				}
			}
		}
		else if (book.getTag() == TAG_UPD || (book.getTag() == TAG_OLD && this.btnSync.isChecked())) {
			//update counter
			if (book.getTag() == TAG_OLD) {
				// A book that is still on the server stays listed so it can be installed again. A
				// TAG_OLD book was not pending, so its section counter rises with the same padding
				// steps used when restoring ignored books; a TAG_UPD book was already counted.
				ToggleButton cs = (ToggleButton) llSections.getChildAt(this.currentSectionIndex);
				Integer tag = (Integer) cs.getTag();
				tag = (tag == null) ? 1 : tag + 1;
				cs.setTag(tag);
				this.mergedSections.get(this.currentSectionIndex).setTag(tag);
				String text = cs.getText().toString();
				if (tag % 10 == 0) {
					text = text + " ";
				}
				else if (tag == 1) {
					text = text + "    ";
				}
				cs.setText(text);
				cs.setTextOn(text);
				cs.setTextOff(text);
				cs.invalidate();
			}
			// Either way the book now shows as installable and enabled.
			book.setTag(TAG_NEW);
			book.setEnabled(true);
			((ManageBookAdapter) this.lstBooks.getAdapter()).notifyDataSetChanged();
		}
		this.defineInsUpdAllState();
		return true;
	}
	
	/**
	 * Resolves a directory name against the base directory and makes sure it lies within it
	 * @param base Base directory
	 * @param name Directory name relative to base
	 * @return Resolved directory
	 * @throws IOException if the resolved directory is not located inside base
	 */
	private File resolveInside(File base, String name) throws IOException {
		// Works on canonical paths, so ".." segments and symbolic links are followed before the
		// check. The separator appended to the base stops a sibling such as /sd/lib2 passing for
		// base /sd/lib, and a name that resolves to the base itself, such as ".", is rejected too.
		// The exception message is the rejected name.
		File dir = new File(base, name);
		String basePath = base.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!dir.getCanonicalPath().startsWith(prefix)) {
			throw new IOException(name);
		}
		return dir;
	}
	
	/**
	 * Disables book<br>
	 * Book should be enabled<br>
	 * @param position Book position in listview
	 */
	private void disableBook(int position) {
		// Writes the disabled flag to the database, then sets it on the section's book at this
		// position and on the list item. Disable is offered only for enabled books.
		Book book = (Book) lstBooks.getItemAtPosition(position);
		this.database.openWrite();
		this.database.updateBook(book.getId(), false);
		this.database.close();
		this.libraryUpdated = true;
		if (this.btnSync.isChecked()) {
			this.mergedSections.get(this.currentSectionIndex).getBooks().get(position).setEnabled(false);
		}
		else {
			this.localSections.get(this.currentSectionIndex).getBooks().get(position).setEnabled(false);
		}
		book.setEnabled(false);
		((ManageBookAdapter) this.lstBooks.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Method that checks all files of the book and eventually enables it<br>
	 * Book should be disabled<br>
	 * @param position Book position in listview
	 */
	private void enableBook(final int position) {
		Book book = (Book) lstBooks.getItemAtPosition(position);
		File bookDir;
		if (this.btnSync.isChecked()) {
			// The folder path is built directly under the storage root.
			// FileOperations.tryEnableBook, given the folder, the open database and the book id,
			// decides whether the book may be enabled.
			bookDir = new File(new File(this.sdPath, this.mergedSections.get(this.currentSectionIndex).getPath()), book.getPath());
		}
		else {
			bookDir = new File(new File(this.sdPath, this.localSections.get(this.currentSectionIndex).getPath()), book.getPath());
		}
		this.database.openWrite();
		if (FileOperations.tryEnableBook(bookDir, this.database, book.getId())) {
			this.database.updateBook(book.getId(), true);
			this.libraryUpdated = true;
			if (this.btnSync.isChecked()) {
				this.mergedSections.get(this.currentSectionIndex).getBooks().get(position).setEnabled(true);
			}
			else {
				this.localSections.get(this.currentSectionIndex).getBooks().get(position).setEnabled(true);
			}
			book.setEnabled(true);
			((ManageBookAdapter) this.lstBooks.getAdapter()).notifyDataSetChanged();
		}
		else {//damaged book
			// If that check fails, the user can delete the book or leave it disabled. The delete
			// runs later, when the dialog button is tapped, and opens its own database session.
			String message = String.format(getString(R.string.manage_error_enable), ((Book) lstBooks.getItemAtPosition(position)).getName());
			new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_error)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(message)
					.setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ManageActivity.this.deleteBook(position);
						}
					})
					.setNegativeButton(R.string.dialog_leave, null)
					.show();
		}
		this.database.close();
	}
	
	/**
	 * Loads book info for specified book and shows it in list dialog<br>
	 * @param position Book position in listview
	 */
	private void bookInfo(int position) {
		Book book = (Book) lstBooks.getItemAtPosition(position);
		// TAG_IGN, TAG_NEW and TAG_UPD books fetch their info from the server in the background,
		// while TAG_DEL and TAG_OLD books read their chapters from the local database. Any other
		// tag shows nothing.
		switch (book.getTag()) {
			case TAG_IGN:
			case TAG_UPD:
			case TAG_NEW:
				new LoadBookInfoTask().execute(book.getId());
				break;
			case TAG_DEL:
			case TAG_OLD:
				this.database.openRead();
				book.setChapters(this.database.selectBookChapters(book.getId()));
				this.database.close();
				this.showBookInfo(book);
				break;
		}
	}
	
	/**
	 * Method that shows dialog with loaded book information in it
	 * @param book Book with loaded info
	 */
	private void showBookInfo(Book book) {
		// The shared view may still be attached to the last dialog. Android refuses to add a view
		// that already has a parent, so it is detached first, and its scroll is reset to the top.
		if (this.bookInfo.getParent() != null) {
			((ViewGroup) this.bookInfo.getParent()).removeView(this.bookInfo);
		}
		((TextView) this.bookInfo.findViewById(R.id.manage_info_text)).setText(book.getInfo());
		((ScrollView) this.bookInfo.findViewById(R.id.manage_info_scroll)).scrollTo(0, 0);
		((ListView) this.bookInfo.findViewById(R.id.manage_info_list)).setAdapter(new ArrayAdapter<Chapter>(this, R.layout.manage_dialog_info_item, book.getChapters()));
		new AlertDialog.Builder(this)
				.setTitle(book.getName())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(bookInfo)
				.setPositiveButton(R.string.dialog_close, null)
				.show();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// libraryUpdated is set by installs, removals, ignores, enables and disables. If any of
		// them ran, the broadcast goes out when the screen stops.
		if (this.libraryUpdated) {
			Intent broadcastIntent = new Intent(ManageActivity.ACTION_LIBRARY_UPDATED);
			sendBroadcast(broadcastIntent);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open toolbar, then leaves the ignored page, and only then leaves
		// the activity.
		if (atbToolbar.isOpened()) {
			atbToolbar.hide();
		}
		else {
			if (this.flpManage.getDisplayedChild() > 0) {
				this.flpManage.showPrevious();
			}
			else {
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * Listener to automatically close ActionToolbar if touched outside
	 */
	private View.OnTouchListener closeActionToolBarListener;
	
	/**
	 * Listener to show local books list when specific local tab is clicked
	 */
	private CompoundButton.OnCheckedChangeListener localSectionCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Tabs act as a radio group. Checking a different tab loads its books and unchecks the
			// previous one, and unchecking the current tab checks it again. The previous tab's
			// uncheck re-enters this listener with a different index, so it stays unchecked.
			int index = llSections.indexOfChild(buttonView);
			if (isChecked && index != currentSectionIndex) {
				lstBooks.setAdapter(new ManageBookAdapter(ManageActivity.this, localSections.get(index).getBooks(), false));
				int previousSection = currentSectionIndex;
				currentSectionIndex = index;
				if (previousSection > -1) {
					((ToggleButton) llSections.getChildAt(previousSection)).setChecked(false);
				}
				// Scrolls the strip so the chosen tab's left edge sits at its start.
				hsvSections.scrollTo(buttonView.getLeft(), 0);
			}
			if (!isChecked && index == ManageActivity.this.currentSectionIndex) {
				buttonView.setChecked(true);
			}
		}
	};
	
	/**
	 * Listener to show merged books list when specific merged tab is clicked
	 */
	private CompoundButton.OnCheckedChangeListener mergedSectionCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Same radio-group logic as the local listener, but the books come from mergedSections
			// and the adapter is built with true as its third argument.
			int index = llSections.indexOfChild(buttonView);
			if (isChecked && index != currentSectionIndex) {
				lstBooks.setAdapter(new ManageBookAdapter(ManageActivity.this, mergedSections.get(index).getBooks(), true));
				int previousSection = currentSectionIndex;
				currentSectionIndex = index;
				if (previousSection > -1) {
					((ToggleButton) llSections.getChildAt(previousSection)).setChecked(false);
				}
				hsvSections.scrollTo(buttonView.getLeft(), 0);
			}
			if (!isChecked && index == ManageActivity.this.currentSectionIndex) {
				buttonView.setChecked(true);
			}
		}
	};
	
	/**
	 * AsyncTask that performs book installation operation
	 */
	private class InstallBookTask extends AsyncTask<Item, Void, Exception> {

		/**
		 * Progress dialog
		 */
		private ProgressDialog dialog;
		
		/**
		 * Book installed/updated
		 */
		private Book book;
		
		@Override
		protected void onPreExecute() {
			this.dialog = new ProgressDialog(ManageActivity.this);
			this.dialog.setMessage(ManageActivity.this.getString(R.string.manage_syncing));
			// Cancelling the dialog asks the task to stop and to interrupt its thread, and
			// onCancelled then runs in place of onPostExecute.
			this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					InstallBookTask.this.cancel(true);
				}
			});
			this.dialog.show();
		}
		
		@Override
		protected Exception doInBackground(Item... params) {
			boolean rowsWritten = false;
			try {
				// Expects the section first and the book second, both passed as Item.
				Section section = (Section) params[0];
				this.book = (Book) params[1];
				ManageActivity.this.database.openWrite();
				// A section the database lacks is fetched from the server, and its folder is
				// checked and created, before its row is inserted, so the book row always has a
				// section row to point to.
				if (!ManageActivity.this.database.checkSectionExists(section.getId())) {
					section = ServerConnector.getSectionInfo(section.getId());
					resolveInside(sdPath, section.getPath());
					FileOperations.createSectionDir(sdPath, section);
					ManageActivity.this.database.insertSection(section);
				}
				// Book details are fetched anew from the server, and the book folder is checked
				// against the section folder before it is created.
				Book b = ServerConnector.getBookInfo(this.book.getId());
				File sectionDir = resolveInside(sdPath, section.getPath());
				File dir = resolveInside(sectionDir, b.getPath());
				FileOperations.createBookDir(sectionDir, b);
				b.setEnabled(true);
				b.setSectionId(section.getId());
				// Set just before the insert, so the cleanup below also removes rows left by a
				// partly finished insert.
				rowsWritten = true;
				ManageActivity.this.database.insertBook(b);
				for (Chapter c : b.getChapters()) {
					c.setBookId(b.getId());
					ManageActivity.this.database.insertChapter(c);
				}
				// The database is closed before the download, so the rows are already stored while
				// the archive is fetched and extracted.
				ManageActivity.this.database.close();
				FileOperations.extractBookZip(dir, ServerConnector.loadBookZip(b.getId()));
				return null;
			} 
			catch (Exception e) {
				// A book whose files did not arrive is not left recorded as installed.
				if (rowsWritten) {
					ManageActivity.this.database.openWrite();
					ManageActivity.this.database.deleteBook(this.book.getId());
				}
				ManageActivity.this.database.close();
				return e;
			}
		}

		@Override
		protected void onCancelled() {
			Toast.makeText(ManageActivity.this, R.string.dialog_canceled, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected void onPostExecute(Exception error) {
			this.dialog.dismiss();
			if (error == null) {
				libraryUpdated = true;
				// On success a TAG_NEW book lowers its section's pending count, with the same
				// padding steps as ignoreBook. A book installed straight from TAG_IGN was never
				// counted, so its count is left alone. Either way its ignore key is removed and it
				// becomes TAG_OLD.
				if (book.getTag() == TAG_NEW) {
					ToggleButton cs = (ToggleButton) llSections.getChildAt(currentSectionIndex);
					Integer tag = (Integer) cs.getTag();
					tag = (tag == null) ? 0 : tag - 1;
					cs.setTag(tag);
					mergedSections.get(currentSectionIndex).setTag(tag);
					String text = cs.getText().toString();
					if (tag % 10 == 9) {
						text = text.substring(0, text.length() - 1);
					}
					else if (tag == 0) {
						text = text.trim();
					}
					cs.setText(text);
					cs.setTextOn(text);
					cs.setTextOff(text);
					cs.invalidate();
				}
				ManageActivity.this.getSharedPreferences(ManageActivity.this.getPackageName(), MODE_PRIVATE).edit().remove(String.format("ign%d", book.getId())).commit();
				this.book.setTag(TAG_OLD);
				this.book.setEnabled(true);
				((ManageBookAdapter) lstBooks.getAdapter()).notifyDataSetChanged();
				defineInsUpdAllState();
			}
			else {
				Toast.makeText(ManageActivity.this, String.format(getString(R.string.manage_error_bookinstall), error.getMessage()), Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	/**
	 * AsyncTask that performs all books installation (and updation) operation
	 */
	private class InstallUpdateAllTask extends AsyncTask<Void, Integer, Exception> {
		
		@SuppressWarnings("hiding")
		private ProgressDialog dialog;
	
		@Override
		protected void onPreExecute() {
			this.dialog = new ProgressDialog(ManageActivity.this);
			this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.dialog.setMessage(ManageActivity.this.getString(R.string.manage_syncing));
			this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					InstallUpdateAllTask.this.cancel(true);
				}
			});
			// The maximum is the same pending total shown in the confirmation prompt, and each
			// finished book moves the progress on by one.
			this.dialog.setMax(calculateInsUpdBookCount());
			this.dialog.show();
		}
		
		@Override
		protected Exception doInBackground(Void... params) {
			Book written = null;
			try {
				int count  = 0;
				ManageActivity.this.database.openWrite();
				// Walks every merged section in order: sections missing from the database get
				// their folder and row first, then each TAG_NEW or TAG_UPD book is installed.
				for (Section section : ManageActivity.this.mergedSections) {
					if (!ManageActivity.this.database.checkSectionExists(section.getId())) {
						Section s = ServerConnector.getSectionInfo(section.getId());
						resolveInside(sdPath, s.getPath());
						FileOperations.createSectionDir(sdPath, s);
						ManageActivity.this.database.insertSection(s);
					}
					for (Book book : section.getBooks()) {
						if (book.getTag() == TAG_NEW || book.getTag() == TAG_UPD) {
							Book b = ServerConnector.getBookInfo(book.getId());
							File sectionDir = resolveInside(sdPath, section.getPath());
							File dir = resolveInside(sectionDir, b.getPath());
							FileOperations.createBookDir(sectionDir, b);
							b.setEnabled(true);
							b.setSectionId(section.getId());
							// An outdated book's old rows are removed before the fresh ones are
							// inserted.
							if (book.getTag() == TAG_UPD) {
								ManageActivity.this.database.deleteBook(book.getId());
							}
							// written holds the book whose rows are stored but whose files are not
							// yet extracted, and it is cleared once extraction succeeds.
							written = b;
							ManageActivity.this.database.insertBook(b);
							for (Chapter c : b.getChapters()) {
								c.setBookId(b.getId());
								ManageActivity.this.database.insertChapter(c);
							}
							FileOperations.extractBookZip(dir, ServerConnector.loadBookZip(b.getId()));
							written = null;
							// Tags and counters change here on the background thread. The tabs are
							// rebuilt from them only in onPostExecute or onCancelled.
							book.setTag(TAG_OLD);
							book.setEnabled(true);
							section.setTag(section.getTag() - 1);
							this.publishProgress(++count);
							ManageActivity.this.libraryUpdated = true;
						}
					}
				}
				ManageActivity.this.database.close();
				return null;
			}
			catch (Exception e) {
				// Books finished before the failure keep TAG_OLD, and the rebuild in onPostExecute
				// shows only what remains. The book whose files did not arrive loses its rows.
				if (written != null) ManageActivity.this.database.deleteBook(written.getId());
				ManageActivity.this.database.close();
				return e;
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			this.dialog.setProgress(values[0]);
		}
		
		@Override
		protected void onCancelled() {
			Toast.makeText(ManageActivity.this, R.string.dialog_canceled, Toast.LENGTH_SHORT).show();
			// A cancelled run still rebuilds the tabs, so the counters reflect the books already
			// done, and it keeps the current section by id.
			populateMergedData(currentSectionIndex > -1 && mergedSections.size() > 0 ? mergedSections.get(currentSectionIndex).getId() : -1);
			defineInsUpdAllState();
		}
		
		@Override
		protected void onPostExecute(Exception e) {
			this.dialog.dismiss();
			if (e != null) {
				Toast.makeText(ManageActivity.this, String.format(getString(R.string.manage_error_bookinstall), e.getMessage()), Toast.LENGTH_LONG).show();
			}
			// On success or failure the tabs are rebuilt from the updated tags. The current
			// section is reselected by id, and populateMergedData falls back to the first visible
			// tab if it is now hidden.
			populateMergedData(currentSectionIndex > -1 && mergedSections.size() > 0 ? mergedSections.get(currentSectionIndex).getId() : -1);
			defineInsUpdAllState();
		}
	}
	
	/**
	 * AsyncTask that performs book info loading operation
	 */
	private class LoadBookInfoTask extends AsyncTask<Integer, Void, Book> {

		/**
		 * Progress dialog
		 */
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			this.dialog = new ProgressDialog(ManageActivity.this);
			this.dialog.setMessage(ManageActivity.this.getString(R.string.manage_syncing));
			this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					LoadBookInfoTask.this.cancel(true);
				}
			});
			this.dialog.show();
		}
		
		@Override
		protected Book doInBackground(Integer... params) {
			Book book = null;
			try {
				// Any server error leaves null, which onPostExecute reports as a failed load. Info
				// without chapters is reported the same way.
				book = ServerConnector.getBookInfo(params[0]);
			} 
			catch (Exception e) {}
			return book;
		}

		@Override
		protected void onCancelled() {
			Toast.makeText(ManageActivity.this, R.string.dialog_canceled, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected void onPostExecute(Book book) {
			this.dialog.dismiss();
			if (book == null || book.getChapters() == null) {
				Toast.makeText(ManageActivity.this, R.string.manage_error_bookinfo, Toast.LENGTH_LONG).show();
			}
			else {
				ManageActivity.this.showBookInfo(book);
			}
		}
	}
	
	/**
	 * AsyncTask that makes synchronization between local and remote libraries
	 */
	private class SynchronizationTask extends AsyncTask<Void, Void, Exception> {
		
		/**
		 * Progress dialog
		 */
		@SuppressWarnings("hiding")
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// The ignored list loses its adapter while the merge runs. The ignored switch sets it
			// again from the new tags.
			ManageActivity.this.lstIgnored.setAdapter(null);
			this.dialog = new ProgressDialog(ManageActivity.this);
			this.dialog.setMessage(ManageActivity.this.getString(R.string.manage_syncing));
			this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					SynchronizationTask.this.cancel(true);
				}
			});
			this.dialog.show();
		}
		
		@Override
		protected Exception doInBackground(Void... params) {
			try {
				// The merge runs on the background thread and changes the shared Section objects
				// directly.
				generateMergedSections(ServerConnector.getAvailableSections());
				return null;
			}
			catch (Exception e) {
				return e;
			}
		}
		
		@Override
		protected void onCancelled() {
			Toast.makeText(ManageActivity.this, R.string.dialog_canceled, Toast.LENGTH_SHORT).show();
			// On cancel, mergedSections points to the local list. Unchecking the toggle then
			// reloads local data, and the current index into that list keeps the same section
			// selected.
			ManageActivity.this.mergedSections = ManageActivity.this.localSections;
			ManageActivity.this.btnSync.setChecked(false);
		}
		
		@Override
		protected void onPostExecute(Exception e) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			if (e == null) {//when no exceptions encountered while loading data
				// When a local section was showing, its id is requested. Otherwise -1 lets
				// populateMergedData pick startingSectionId or the first visible tab.
				populateMergedData(currentSectionIndex > -1 && localSections.size() > 0 ? localSections.get(currentSectionIndex).getId() : -1);
				imgIgnored.setVisibility(ManageActivity.this.ignoredFound ? View.VISIBLE : View.GONE);
			}
			else {
				Toast.makeText(ManageActivity.this, String.format(getString(R.string.manage_error_sync), e.getMessage()), Toast.LENGTH_LONG).show();
				// On failure the toggle is unchecked, and its listener returns the screen to local
				// data.
				ManageActivity.this.btnSync.setChecked(false);
			}
			// Runs on both paths so the bulk button matches the resulting mode.
			defineInsUpdAllState();
		}
	}
}
