/*
 * An Android activity that shows a month grid of cycle days, moves between months, and lets the
 * user mark or clear period days through dialogs. refreshDayMap merges the pending and stored
 * DayState maps of the CycleDataSource held by Globals, plus prognosis states, into dayMap;
 * refreshTask then hands dayMap to the shared CalendarAdapter. Grid taps record the chosen cell,
 * and a double tap turns it into selectedDateKey and opens an option list whose rows call
 * markPeriod or applyOption. Both write the same DayState into dayMap and both repository maps,
 * then persist through Globals. The CalendarAdapter is stored in Globals in onCreate and fetched
 * back from there by most methods, and onResume starts MyReaderService with a receiver whose
 * results post refreshTask.
 */
package application.womancalendarlite.android.activities.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import application.WomanCalendarLite.nature.R;
import application.womancalendarlite.android.activities.tabs.CalendarTabActivity;
import application.womancalendarlite.android.application.Globals;
import application.womancalendarlite.android.serialization.MyReaderService;

import app.preferences.ResultCallbackReceiver;
import kotlin.Lazy;
import adapter.CalendarAdapter;
import adapter.GalleryAdapter;
import adapter.SelectionAdapter;
import app.calendar.CalendarUtils;
import app.cycledata.CycleDataSource;
import calendar.model.EditableSection;
import calendar.model.BaseSection;
import calendar.model.SummarySection;
import calendar.view.ListItem;
import services.AppService;
import app.calendar.ui.PeriodButtonController;
import app.calendar.ui.TagLogger;
import app.daydetail.DayState;
import app.daydetail.TrackerController;
import app.state.ResponseState;
import app.core.BackupStore;
import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gesture callbacks come from the GestureDetector built in onCreate with this activity as listener
 * and fed by the grid touch listeners; ResultListener callbacks come through readerReceiver while
 * the activity is resumed.
 */
public class CalendarActivity extends Activity implements GestureDetector.OnGestureListener,
		ResultCallbackReceiver.ResultListener {
	/**
	 * Replaced by a new instance on every resetGalleryAdapter call.
	 */
	public GalleryAdapter galleryAdapter;
	public Gallery gallery;
	public Button actionButton;
	LinearLayout mainLayout;
	TextView monthText;
	Globals globals;
	GridView dayGrid;
	GridView secondDayGrid;

	/**
	 * Created on the first resetGalleryAdapter call and kept afterwards, so it stays bound to the
	 * first gallery adapter it was given.
	 */
	TrackerController trackerController;

	/**
	 * Created as the last step of onCreate; applyOption checks it for null before use.
	 */
	PeriodButtonController periodButtonController;

	/**
	 * The grid cell clicked last and its background before it was bordered; the next click
	 * restores that background before taking the new cell.
	 */
	View selectedView;

	Drawable selectedBackground;

	/**
	 * Coordinates of the latest grid touch, compared against the double-tap event to decide
	 * whether the day dialog opens.
	 */
	float touchX;
	float touchY;
	/**
	 * Whether the selected cell belongs to the previous or next month; decides the border and how
	 * the date key is built.
	 */
	boolean selectedOtherMonth;
	private CalendarAdapter calendarAdapter;
	/**
	 * Set to the tracker's menstruation section each time a day options adapter is built.
	 */
	BaseSection dialogData;

	/**
	 * The latest day options dialog; a worker thread dismisses it after an option is chosen.
	 */
	AlertDialog dayDialog;
	/**
	 * The DayState the day dialog acts on; it is the same object stored in dayMap under
	 * selectedDateKey.
	 */
	public DayState currentDay;

	/**
	 * Key of the day the dialog acts on, set by showDayDialog or showDayOptionsFor; saveCurrentDay
	 * needs it to be non-null because ConcurrentHashMap rejects null keys.
	 */
	String selectedDateKey;

	/**
	 * Recreated in every onResume and detached in onPause, so service results reach onResult only
	 * while the activity is resumed.
	 */
	ResultCallbackReceiver readerReceiver;

	public ImageView homeButton;

	private Animation slideInLeft;
	private Animation slideOutLeft;
	private Animation slideInRight;
	private Animation slideOutRight;
	private ViewFlipper flipper;

	/**
	 * year, month and dayOfMonth start as today in onCreate and are overwritten by the month
	 * picker.
	 */
	private int year;

	public int month;

	private int dayOfMonth;

	/**
	 * Source of the month title; the CalendarAdapter is constructed with it, and onNewIntent sets
	 * it from the intent's date extra.
	 */
	public Calendar calendar;

	/**
	 * Created in onCreate after the grids are set up; refreshViews and onResult post to it, so
	 * neither may run before it exists.
	 */
	public Handler handler;

	/**
	 * Resolved through Koin on the first getValue call.
	 */
	private final Lazy<BackupStore> backupStore = KoinJavaComponent
			.inject(BackupStore.class);

	private final Lazy<AppService> appService = KoinJavaComponent
			.inject(AppService.class);

	/**
	 * Day states keyed by date key, rebuilt from the repository by refreshDayMap; the mutating
	 * methods below also write into it between rebuilds.
	 */
	private final HashMap<String, DayState> dayMap = new HashMap<>();

	/**
	 * Posted to the handler rather than run inline, so dayMap is rebuilt and pushed to the adapter
	 * after the current UI work has finished.
	 */
	public Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			refreshDayMap();
			globals.getCalendarAdapter().setRecords(dayMap);
			globals.getCalendarAdapter().notifyDataSetChanged();
		}

	};

	public GestureDetector gestureDetector;
	/**
	 * -1 until a grid cell is clicked or long-pressed.
	 */
	public int selectedPosition = -1;

	/**
	 * Day number parsed from the clicked cell's label; kept from the previous click if parsing
	 * fails.
	 */
	int selectedValue = -1;

	/**
	 * Together with animationsPending, drives updateAnimationFlag so the 100 ms start offset set
	 * by loadAnimations is dropped on the second call.
	 */
	boolean firstRun = true;

	boolean animationsPending = false;

	/**
	 * The deprecated Date constructor counts years from 1900, so a picked year Y becomes Y - 1900;
	 * the month stays zero-based, as DatePicker reports it.
	 */
	private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth) {
			globals.getCalendarAdapter().showFooter();

			CalendarActivity.this.year = year;
			CalendarActivity.this.month = month;
			CalendarActivity.this.dayOfMonth = dayOfMonth;

			Date newDate = new Date(year - 1900, month, dayOfMonth);
			globals.getCalendarAdapter().setCurrentDate(newDate);

			refreshViews();
		}
	};
	/**
	 * Moves the grid to the first day of today's month, then plays the right-slide flip whatever
	 * the direction of the jump.
	 */
	private final View.OnClickListener homeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			resetGalleryAdapter();
			updateAnimationFlag();

			CalendarAdapter gridAdapter = globals
					.getCalendarAdapter();
			Date rawDate = gridAdapter.getToday();
			rawDate.setDate(1);
			gridAdapter.setCurrentDate(rawDate);
			gridAdapter.showFooter();
			refreshViews();
			flipToPrevious();
		}
	};
	/**
	 * The activity itself, used where an anonymous class needs an Activity reference.
	 */
	final Activity activity = this;

	/**
	 * Flattens the tracker controller's summary sections into one list, each non-empty section as
	 * its header followed by its items, for the SelectionAdapter.
	 */
	private List<ListItem> buildSelectionItems(Resources resources) {
		List<ListItem> items = new ArrayList<>();
		for (SummarySection section : trackerController.getSections()) {
			addSelectionItems(items, section);
		}
		return items;
	}

	/**
	 * Looks up a string resource by name at run time; getIdentifier returns 0 for an unknown name,
	 * and getString(0) then throws Resources.NotFoundException.
	 */
	private String getLocalizedString(String aKey) {
		String packageName = getPackageName();
		int id = getResources().getIdentifier(aKey, "string", packageName);
		return getString(id);
	}

	/**
	 * Runs posted from onResume. When Globals flags a pending date reset, the flag is cleared and
	 * the grid moves to the first of its current month before the layout refresh. The service is
	 * then started with readerReceiver in the RECEIVER extra so it can call back onResult. Any
	 * exception from startService is printed and otherwise ignored.
	 */
	private void startReaderService() {
		if (globals.isDateResetPending()) {
			globals.setDateResetPending(false);
			Date dbDate = globals.getCalendarAdapter().getCurrentDate();
			dbDate.setDate(1);
			globals.getCalendarAdapter().setCurrentDate(dbDate);
			refreshViews();

			Calendar cal = Calendar.getInstance();
			cal.setTime(dbDate);
			formatMonthYear(cal);
		}
		refreshLayout();
		Intent syncIntent = new Intent(getApplicationContext(),
				MyReaderService.class);
		syncIntent.putExtra("RECEIVER", readerReceiver);
		try {
			startService(syncIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onNextClicked(View v) {
		goNext();
	}

	/**
	 * Clears dayMap, then fills it in a fixed order: notes are copied from pending onto stored
	 * states first, so the merge that follows sees them. Exceptions are printed and swallowed,
	 * which can leave dayMap only partly filled. The DayState objects placed here are the same
	 * instances held in the maps returned by the repository, so setPrognosis changes those objects
	 * too.
	 */
	private void refreshDayMap() {
		try {
			dayMap.clear();
			CycleDataSource repository = globals.getCycleDataSource();
			ConcurrentHashMap<String, DayState> pendingStates = repository
					.getPendingDayStates();
			ConcurrentHashMap<String, DayState> storedStates = repository
					.getDayStates();
			mergeSelectedMaps(pendingStates, storedStates);
			mergeDayMaps(pendingStates, storedStates);
			// Every day carries the prognosis of the current cycle and no other; the predicted days
			// without an entry get the predicted state.
			ConcurrentHashMap<String, DayState> prognosis = repository.getPrognosisStates();
			for (Map.Entry<String, DayState> day : dayMap.entrySet()) {
				DayState predicted = prognosis.remove(day.getKey());
				day.getValue().setPrognosis(predicted != null ? predicted.getPrognosis() : -1);
			}
			dayMap.putAll(prognosis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the title from a string resource named "m" plus the zero-based month index, such as
	 * "m4" for the fifth month, followed by the four-digit year.
	 */
	public String formatMonthYear(Calendar calendar) {
		String monthKey = "m" + calendar.getTime().getMonth();
		String month = getLocalizedString(monthKey);
		String year = DateFormat.format("yyyy", calendar).toString();
		return month + " " + year;
	}

	/**
	 * Callers rely on the empty text: showDayOptions sets a custom title only when the text is
	 * non-empty.
	 */
	TextView createEmptyTitle(Resources resources) {
		TextView textView = new TextView(this);
		textView.setText("");
		textView.setPadding(10, 10, 10, 10);
		textView.setGravity(Gravity.CENTER);
		// The second setTextColor call wins, so the title text ends up grey.
		textView.setTextColor(Color.WHITE);
		float fontSize = 20.0f;
		textView.setTextSize(fontSize);
		textView.setTextColor(Color.GRAY);
		return textView;
	}

	/**
	 * Same styling as createEmptyTitle, so the later grey colour applies here as well.
	 */
	TextView createTitle(String aContent) {
		TextView textView = new TextView(this);
		textView.setText(aContent);
		textView.setPadding(10, 10, 10, 10);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		float fontSize = 20.0f;
		textView.setTextSize(fontSize);
		textView.setTextColor(Color.GRAY);
		return textView;
	}

	/**
	 * Called from startReaderService after every resume. It widens linearLayout1 to the display
	 * width minus 10 pixels and registers questionLayout as the adapter footer. It then repeats
	 * the home button's jump to the first of today's month, without the flip. It uses the
	 * calendarAdapter field, which setupGrid assigns, so it must run after onCreate. Exceptions
	 * are printed and swallowed.
	 */
	public void refreshLayout() {
		try {
			LinearLayout layout = (LinearLayout) this
					.findViewById(R.id.linearLayout1);
			if (layout != null) {
				layout.getLayoutParams().width = getWindowManager()
						.getDefaultDisplay().getWidth() - 10;
			}
			LinearLayout questionLayout = (LinearLayout) this
					.findViewById(R.id.questionLayout);
			if (questionLayout != null) {
				calendarAdapter.setFooter(questionLayout);
				questionLayout.setVisibility(View.VISIBLE);
			}
			resetGalleryAdapter();
			updateAnimationFlag();

			CalendarAdapter gridAdapter = globals
					.getCalendarAdapter();
			Date month = gridAdapter.getToday();
			month.setDate(1);
			gridAdapter.setCurrentDate(month);
			gridAdapter.showFooter();
			refreshViews();
			flipper.refreshDrawableState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The animations are set before showNext so that this flip uses them.
	 */
	void flipToNext() {
		flipper.setInAnimation(slideInLeft);
		flipper.setOutAnimation(slideOutLeft);
		flipper.showNext();
	}

	/**
	 * The animation flag is updated before the flip so any offset change already applies to it.
	 */
	void goNext() {
		updateAnimationFlag();
		resetGalleryAdapter();
		CalendarAdapter gridAdapter = globals.getCalendarAdapter();
		gridAdapter.nextMonth();
		refreshViews();
		flipToNext();
	}

	/**
	 * For each key present in both maps, the note and note flag of map1's state are copied onto
	 * map2's state; keys present in only one map are left alone. The loop walks a snapshot copy of
	 * map2 while writing back into map2. The null check covers an entry removed from map1 between
	 * containsKey and get, since a ConcurrentHashMap holds no null values.
	 */
	void mergeSelectedMaps(
			ConcurrentHashMap<String, DayState> map1,
			ConcurrentHashMap<String, DayState> map2) {
		Map<String, DayState> mapCopy = new HashMap<>(
				map2);
		for (Map.Entry<String, DayState> entry : mapCopy
				.entrySet()) {
			if (map1.containsKey(entry.getKey())) {
				DayState dm1 = map1.get(entry.getKey());
				DayState dm2 = entry.getValue();
				if (dm1 != null) {
					dm2.setNote(dm1.getNote());
					dm2.setNoteSet(dm1.isNoteSet());
					map2.put(entry.getKey(), dm2);
				}
			}
		}
	}

	void flipToPrevious() {
		flipper.setInAnimation(slideInRight);
		flipper.setOutAnimation(slideOutRight);
		flipper.showPrevious();
	}

	/**
	 * Mirrors goNext, stepping the adapter back one month and playing the right-slide flip.
	 */
	void goPrevious() {
		updateAnimationFlag();
		resetGalleryAdapter();
		globals.getCalendarAdapter().prevMonth();
		refreshViews();
		flipToPrevious();
	}

	/**
	 * Position 0 marks a period starting at the selected day: that day plus the following days,
	 * LMENSTRUATION days in all, so the default of 4 covers the selected day and the next three.
	 * Each day gets menstruation 3: existing states are reused, missing ones created. The same
	 * object goes into dayMap and both repository maps, then everything is saved once. Any other
	 * position leaves currentDay's menstruation at -1, because the second call overrides the
	 * first.
	 */
	void markPeriod(int position) {
		if (position == 0) {
			ArrayList<Calendar> days = new ArrayList<>();
			Calendar firstDay = CalendarUtils.parseDateKey(selectedDateKey);
			days.add(firstDay);
			SharedPreferences prefs = getSharedPreferences("setting preferences", Context.MODE_PRIVATE);
			int lMenstruation = prefs.getInt("LMENSTRUATION", 4);
			for (int num = 1; num < lMenstruation; num++) {
				if (firstDay != null) {
					Calendar nextDay = (Calendar) firstDay.clone();
					nextDay.add(Calendar.DATE, num);
					days.add(nextDay);
				}
			}
			for (Calendar day : days) {
				String dateKey = dateKey(day);
				DayState state;
				if(dayMap.containsKey(dateKey)){
					state = dayMap.get(dateKey);
					if(state!=null) {
						state.setMenstruation(-1);
					}
				} else {
					state = new DayState();
					dayMap.put(dateKey,state);
				}
				if (state != null) {
					state.setMenstruation(3);
					CycleDataSource repository = Globals.getInstance()
							.getCycleDataSource();
					ConcurrentHashMap<String, DayState> currentMap = repository
							.getPendingDayStates();
					currentMap.put(dateKey, state);
					ConcurrentHashMap<String, DayState> historyMap = repository
							.getDayStates();
					historyMap.put(dateKey, state);
				}
			}
			Globals.getInstance().saveDays(this);
		} else {
			if (currentDay != null) {
				currentDay.setMenstruation(3);
				currentDay.setMenstruation(-1);
			}
		}
	}

	/**
	 * Entries written only here are lost at the next refreshDayMap, which clears dayMap and
	 * refills it from the repository.
	 */
	public void putDay(String key, DayState dayState) {
		dayMap.put(key, dayState);

	}

	/**
	 * fillDays and notifyDataSetChanged redraw the grid at once, while the posted refreshTask
	 * later reloads dayMap and pushes it to the adapter. The title is read from the calendar
	 * field, not from the adapter.
	 */
	public void refreshViews() {
		globals.getCalendarAdapter().fillDays();
		globals.getCalendarAdapter().notifyDataSetChanged();
		handler.post(refreshTask);
		monthText.setText(formatMonthYear(calendar));
	}

	/**
	 * Stores currentDay under selectedDateKey in both repository maps and persists them.
	 * ConcurrentHashMap.put throws NullPointerException, so both fields must be non-null.
	 */
	void saveCurrentDay() {
		Globals.getInstance().getCycleDataSource().getPendingDayStates()
				.put(selectedDateKey, currentDay);
		Globals.getInstance().getCycleDataSource().getDayStates()
				.put(selectedDateKey, currentDay);
		Globals.getInstance().saveDays(this);
	}

	void setDialogTitle(AlertDialog.Builder builder, TextView text) {
		builder.setCustomTitle(text);
	}

	/**
	 * Adds no button when the section is null. Otherwise the dialog is made non-cancelable, so
	 * back or an outside tap won't dismiss it. Close reverts the section's edits and returns the
	 * grid to the first of today's month.
	 */
	void addCloseButton(AlertDialog.Builder builder, Resources res,
			final EditableSection section) {
		if (section == null) {
			return;
		}
		String closeString = res.getString(R.string.close);
		DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				section.revert();
				resetGalleryAdapter();
				updateAnimationFlag();
				CalendarAdapter gridAdapter = globals.getCalendarAdapter();
				Date date = gridAdapter.getToday();
				date.setDate(1);
				gridAdapter.setCurrentDate(date);
				gridAdapter.showFooter();
				refreshViews();
			}
		};
		builder.setCancelable(false);
		builder.setPositiveButton(closeString, cl);

	}

	// Collects the selected day and the marked days directly after and before it.
	void collectContinuousDays(ArrayList<Calendar> days) {
		// A day counts as marked when dayMap has it with menstruation other than -1, and each
		// direction stops at the first unmarked day. For example, with the next two days and the
		// previous one marked, the list becomes the selected day, +1, +2, then -1. The selected
		// day is added whether or not it is marked.
		Calendar firstDay = CalendarUtils
				.parseDateKey(selectedDateKey);
		days.add(firstDay);
		for (int num = 1;; num++) {
			Calendar c = (Calendar) firstDay.clone();
			c.add(Calendar.DATE, num);
			String dateKey = dateKey(c);
			boolean marked = false;
			if (dayMap.containsKey(dateKey)
					&& dayMap.get(dateKey).getMenstruation() != -1) {
				marked = true;
			}
			if (marked) {
				days.add(c);
			} else {
				break;
			}
		}
		for (int num = -1;; num--) {
			Calendar c = (Calendar) firstDay.clone();
			c.add(Calendar.DATE, num);
			String dateKey = dateKey(c);
			boolean marked = false;
			DayState dayState = dayMap.get(dateKey);
			if (dayMap.containsKey(dateKey)) {
				if (dayState != null && dayState.getMenstruation() != -1) {
					marked = true;
				}
			}
			if (marked) {
				days.add(c);
			} else {
				break;
			}
		}
	}

	/**
	 * Must run before setAnimationOffset or any flip, because both use these fields. The
	 * animations start with a 100 ms offset.
	 */
	public void loadAnimations() {
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		slideInLeft = AnimationUtils.loadAnimation(this,
				R.anim.slide_leftin);
		slideOutLeft = AnimationUtils.loadAnimation(this,
				R.anim.slide_leftout);
		slideInRight = AnimationUtils.loadAnimation(this,
				R.anim.slide_rightin);
		slideOutRight = AnimationUtils.loadAnimation(this,
				R.anim.slide_rightout);
		setAnimationOffset(100);
	}

	/**
	 * The previous-month check is needed only for other-month cells, so that makeKey can pick the
	 * month the cell really belongs to. Only a stored state with hasChanges(true) is bound to the
	 * freshly reset gallery and tracker; otherwise they stay empty.
	 */
	void updateDayStatus(CalendarAdapter adapter, boolean otherMonth,
			int position, int selectedValue) {
		resetGalleryAdapter();
		boolean prevMonthDay = false;
		if (otherMonth) {
			prevMonthDay = adapter.isPrevMonthDay(position,
					selectedValue);
		}
		String dateKey = adapter.makeKey(position, otherMonth,
				prevMonthDay);
		if (dayMap.containsKey(dateKey)) {
			DayState dayState = dayMap.get(dateKey);
			if (dayState != null) {
				if (dayState.hasChanges(true)) {
					galleryAdapter.bindRecord(dayState);
					trackerController.applyState(dayState);
				}
			}
		}
	}

	/**
	 * Called once for each grid, so the detector's double-tap listener is replaced by an identical
	 * one on the second call. The click handler restores the previous cell's background before
	 * saving the new cell's one and bordering it. Long press saves the cell's date in Globals as
	 * the last date and opens DayParametersSelection with request 0; onActivityResult later reads
	 * that date back. The touch listener returns false, so the grid still handles its clicks after
	 * the detector has seen the event.
	 */
	void setupGrid(GridView view) {
		calendarAdapter = globals.getCalendarAdapter();
		view.setAdapter(calendarAdapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				selectedPosition = position;
				calendarAdapter.setSelectedPosition(position);
				calendarAdapter.fillDays();
				calendarAdapter.notifyDataSetChanged();
				Globals.setViewBackground(selectedView, selectedBackground);
				selectedBackground = v.getBackground();
				selectedView = v;
				try {
					selectedValue = Integer
							.parseInt(calendarAdapter.dayLabels[position]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				selectedOtherMonth = calendarAdapter.isOtherMonth(position,
						selectedValue);
				int drawable;
				// Other-month days take precedence over today when picking the cell border.
				if (selectedOtherMonth) {
					drawable = R.drawable.border_background3;
				} else if (calendarAdapter.isToday(position)) {
					drawable = R.drawable.border_background2;
				} else {
					drawable = R.drawable.border_background1;
				}
				v.setBackgroundResource(drawable);
				updateDayStatus(calendarAdapter, selectedOtherMonth,
						position, selectedValue);

			}
		});
		view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent myIntent = new Intent(getApplicationContext(),
						DayParametersSelection.class);
				selectedPosition = position;
				Date d = globals.getCalendarAdapter().getDate(position);
				globals.setLastDate(d);
				startActivityForResult(myIntent, 0);
				return false;
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				touchX = event.getX();
				touchY = event.getY();
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			public boolean onDoubleTap(MotionEvent event) {
				float lastX = event.getX();
				float lastY = event.getY();
				float dy = Math.abs(lastY - touchY);
				float dx = Math.abs(lastX - touchX);
				// The dialog opens only if the double-tap event lies within 50 pixels on both axes
				// of the latest recorded touch.
				if (dy < 50 && dx < 50) {
					showDayDialog();
				}
				return false;
			}

			public boolean onDoubleTapEvent(MotionEvent event) {
				return false;
			}

			public boolean onSingleTapConfirmed(MotionEvent event) {
				return false;
			}
		});
	}

	public void setAnimationOffset(long offset) {
		slideInLeft.setStartOffset(offset);
		slideOutLeft.setStartOffset(offset);
		slideInRight.setStartOffset(offset);
		slideOutRight.setStartOffset(offset);
	}

	/**
	 * Traced from the start, the first call only sets animationsPending, keeping the 100 ms offset
	 * for that flip. The second call sets the offset of all four animations to 0 and clears the
	 * flag. Later calls change nothing.
	 */
	public void updateAnimationFlag() {
		if (animationsPending) {
			setAnimationOffset(0);
			animationsPending = false;
		}
		if (firstRun) {
			animationsPending = true;
			firstRun = false;
		}
	}

	/**
	 * A tap opens the month picker; the touch listener recolours the title while pressed and
	 * returns false, so the click still fires.
	 */
	void setupMonthView() {
		monthText = (TextView) findViewById(R.id.Month);
		String text = formatMonthYear(calendar);
		monthText.setText(text);
		monthText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetGalleryAdapter();
				showDatePicker();
			}
		});
		monthText.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int endColor = getResources().getColor(
						R.color.another_day_end_color);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					monthText.setTextColor(endColor);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					monthText.setTextColor(Color.WHITE);
				}
				return false;
			}
		});

	}

	/**
	 * Posts refreshTask unless the launching intent sets "refresh" to false; the result code and
	 * bundle do not affect it.
	 */
	@Override
	public void onResult(int resultCode, Bundle resultData) {
		Intent requesterIntent = getIntent();
		boolean needUpdate = requesterIntent.getBooleanExtra("refresh",
				true);
		if (needUpdate) {
			handler.post(refreshTask);
		}
	}

	void setupButtons() {

		Button button = ((Button) findViewById(R.id.prev_button));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goPrevious();
			}
		});
		button = ((Button) findViewById(R.id.next_button));
		button.setOnClickListener(v -> onNextClicked(v));
		homeButton = (ImageView) findViewById(R.id.home);
		homeButton.setOnClickListener(homeClickListener);
		// Swaps the home image on press and release; returning false on every path lets the click
		// listener run.
		homeButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					homeButton.setImageResource(R.drawable.home_pressed);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					homeButton.setImageResource(R.drawable.home);
				} else {
					return false;
				}
				return false;
			}
		});
		button = ((Button) findViewById(R.id.question));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				showHelp();
			}
		});
	}

	/**
	 * Refreshes the grid, then persists currentDay under selectedDateKey and starts the reader
	 * service. Unlike startReaderService, no RECEIVER extra is attached.
	 */
	public void saveAndSync() {
		resetGalleryAdapter();
		CalendarAdapter gridAdapter = globals.getCalendarAdapter();
		gridAdapter.showFooter();
		refreshViews();
		saveCurrentDay();
		Intent syncIntent = new Intent(getApplicationContext(),
				MyReaderService.class);
		try {
			startService(syncIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the gallery a fresh adapter and clears the tracker; the tracker controller is created
	 * only on the first call.
	 */
	void resetGalleryAdapter() {
		galleryAdapter = new GalleryAdapter(activity, gallery);
		gallery.setAdapter(galleryAdapter);
		if (trackerController == null) {
			trackerController = new TrackerController(this, galleryAdapter);
		}
		trackerController.resetAll();
	}

	/**
	 * Opens on the first day of the adapter's current month; the year is rebuilt from the
	 * deprecated getYear by adding 1900. Hiding the platform's "day" spinner leaves only month and
	 * year; if the lookup fails, the exception is printed and the picker shows the day field.
	 */
	void showDatePicker() {
		Date currentDate = globals.getCalendarAdapter().getCurrentDate();
		int year = currentDate.getYear() + 1900;
		int month = currentDate.getMonth();
		DatePickerDialog d = new DatePickerDialog(this,
				R.style.MyAppTheme, dateSetListener, year, month, 1);
		try {
			int resId = Resources.getSystem().getIdentifier("day", "id",
					"android");
			View dayPicker = d.getDatePicker().findViewById(resId);
			dayPicker.setVisibility(View.GONE);
			d.getDatePicker().setCalendarViewShown(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		d.show();
	}

	/**
	 * The pending states in map1 go into dayMap first, and the stored states of map2 are written
	 * over them at the end, so map2 wins for shared keys. For a shared key whose pending state
	 * reports hasChanges(false), map2's entry is replaced by a DayState copy of the pending one.
	 * If that pending state was unmarked, the copy takes the stored menstruation. Example: pending
	 * -1 with changes and stored 3 give a copy with menstruation 3 in both map2 and dayMap.
	 */
	void mergeDayMaps(
			Map<String, DayState> map1,
			ConcurrentHashMap<String, DayState> map2) {
		dayMap.putAll(map1);
		Map<String, DayState> mapCopy = new HashMap<>(map2);
		for (String key : mapCopy.keySet()) {
			if (map1.containsKey(key)) {
				DayState currDayMap = map2.get(key);
				DayState mappedDay = dayMap.get(key);
				if (mappedDay != null) {
					int previous = mappedDay.getMenstruation();
					if (mappedDay.hasChanges(false)) {
						DayState dayState = new DayState(
								mappedDay, true);
						map2.put(key, dayState);
						if (previous == -1 && currDayMap != null) {
							int menst = currDayMap.getMenstruation();
							dayState.setMenstruation(menst);
						}
					}
				}
			}
		}
		dayMap.putAll(map2);
	}

	public AlertDialog.Builder createDialogBuilder() {
		return new AlertDialog.Builder(this, R.style.DialogTheme);
	}

	/**
	 * Builds the key the way updateDayStatus does and reuses or creates the day's state; a new
	 * state is placed only in dayMap until an option saves it. A future day that is not marked
	 * gets a short toast instead of the dialog. Exceptions are logged and swallowed.
	 */
	public void showDayDialog() {
		try {
			boolean prevMonthDay = false;
			if (selectedOtherMonth) {
				prevMonthDay = calendarAdapter.isPrevMonthDay(
						selectedPosition, selectedValue);
			}
			selectedDateKey = calendarAdapter.makeKey(selectedPosition,
					selectedOtherMonth, prevMonthDay);
			Date d = globals.getCalendarAdapter().getDate(selectedPosition);
			Date today = new Date();
			if (dayMap.containsKey(selectedDateKey)) {
				currentDay = dayMap.get(selectedDateKey);
				if (currentDay != null) {
					if (currentDay.hasChanges(true)) {
						galleryAdapter.bindRecord(currentDay);
						trackerController.applyState(currentDay);
					}
				}
			} else {
				currentDay = new DayState();
				dayMap.put(selectedDateKey, currentDay);
			}
			boolean unmarked = (currentDay.getMenstruation() == -1);
			if (d.getTime() > today.getTime() && unmarked) {
				String message = getResources().getString(R.string.imp1);
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder builder = createDialogBuilder();
				Resources resources = getResources();
				TextView text = createEmptyTitle(resources);
				showDayOptions(builder, resources, text);
			}
		} catch (Exception e) {
			TagLogger.logVerbose("exception --- !!!");
			e.printStackTrace();
		}
	}

	/**
	 * An unmarked day gets the first option list, and its rows call markPeriod; a marked day gets
	 * the second list, and its rows call applyOption. The dialog view comes from AppService and is
	 * reused, so it is detached from any earlier parent first, because a view can have only one
	 * parent. The dialog is not shown while the activity is finishing.
	 */
	public void showDayOptions(AlertDialog.Builder builder, Resources res, TextView text) {
		String[] options;
		boolean highlighted;
		TypedArray icons;
		if (currentDay.getMenstruation() == -1) {
			options = res.getStringArray(R.array.fast_array1);
			highlighted = true;
			icons = getResources().obtainTypedArray(
					R.array.fast_drawable_array1);
		} else {
			options = res.getStringArray(R.array.fast_array2);
			highlighted = false;
			icons = getResources().obtainTypedArray(
					R.array.fast_drawable_array2);
		}
		View v = appService.getValue().getDialogView();
		if (v != null) {
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			builder.setView(v);
		}
		ListView listView = ((ListView) v.findViewById(R.id.listView));
		ListAdapter adapter = createDayOptionsAdapter(
				options, icons, R.layout.list_item4, builder, highlighted);
		listView.setAdapter(adapter);
		if (!text.getText().toString().isEmpty()) {
			setDialogTitle(builder, text);
		}
		addCloseButton(builder, res, trackerController.getMenstruation());
		dayDialog = builder.create();
		if (!isFinishing()) {
			dayDialog.show();
		}
	}

	/**
	 * Lists the tracker's non-empty sections under the "selected" title; the neutral button only
	 * closes the dialog.
	 */
	void showSelectDialog(AlertDialog.Builder builder, Resources res, TextView text) {
		text.setText(getString(R.string.selected));
		LayoutInflater factory = getLayoutInflater();
		View textEntryView = factory.inflate(R.layout.selectedialog, null);
		builder.setView(textEntryView);
		ListView listview = (ListView) textEntryView
				.findViewById(R.id.multiList);
		List<ListItem> listItems = buildSelectionItems(res);
		ListAdapter adapter = new SelectionAdapter(this, listItems);
		listview.setAdapter(adapter);
		String buttonName = res.getString(R.string.close);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		};
		setDialogTitle(builder, text);
		builder.setNeutralButton(buttonName, listener);
		builder.create().show();
	}

	/**
	 * Repeats most of onCreate's setup with a new calendar, a new CalendarAdapter stored in
	 * Globals, and the grids rebound. The last date saved by a long press is applied to the
	 * calendar first, then onNewIntent overwrites the calendar's year, month and day from the
	 * intent, while the adapter still receives the saved date. A non-OK result for request 1342
	 * marks the backup state as REJECTED.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		calendar = Calendar.getInstance();
		Date dbDate = null;
		try {
			dbDate = globals.getLastDate();
			if (dbDate != null) {
				calendar.set(Calendar.MONTH, dbDate.getMonth());
				globals.setLastDate(null);
			}
		} catch (Exception e) {

			TagLogger.logVerbose("exception is : " + e.getMessage());
		}
		setupMonthView();
		Intent intent = getIntent();
		onNewIntent(intent);
		CalendarAdapter gridAdapter = new CalendarAdapter(this,
				calendar);
		if (dbDate != null) {
			gridAdapter.setCurrentDate(dbDate);
		}
		globals.setCalendarAdapter(gridAdapter);
		gridAdapter.init(this);
		resetGalleryAdapter();
		setupGrid(dayGrid);
		setupGrid(secondDayGrid);
		handler = new Handler();
		Intent requesterIntent = getIntent();
		boolean needUpdate = requesterIntent.getBooleanExtra("refresh",
				true);
		if (needUpdate) {
			handler.post(refreshTask);
		}
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		if (resultCode != RESULT_OK && requestCode == 1342) {
			backupStore.getValue().setBackupState(ResponseState.REJECTED);
		}
	}

	/**
	 * The steps depend on order: the gesture detector must exist before setupGrid attaches its
	 * double-tap listener, and the animations before any flip. The calendar must be set before
	 * setupMonthView, and the gallery found before resetGalleryAdapter. onNewIntent needs the
	 * launching intent to carry a "date" extra.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_view);
		mainLayout = findViewById(R.id.mainll);
		gestureDetector = new GestureDetector(this, this);
		loadAnimations();
		globals = Globals.getInstance();
		calendar = Calendar.getInstance();
		Date dbDate = null;
		try {
			dbDate = globals.getLastDate();
			if (dbDate != null) {
				calendar.set(Calendar.MONTH, dbDate.getMonth());
				globals.setLastDate(null);
			}
		} catch (Exception e) {

			TagLogger.logVerbose("exception is : " + e.getMessage());
		}
		setupMonthView();
		Intent intent = getIntent();
		onNewIntent(intent);
		CalendarAdapter gridAdapter = new CalendarAdapter(this,
				calendar);
		if (dbDate != null) {
			gridAdapter.setCurrentDate(dbDate);
		}
		// The adapter must be stored in globals before setupGrid, because setupGrid and
		// refreshViews fetch it through getCalendarAdapter.
		globals.setCalendarAdapter(gridAdapter);
		gridAdapter.init(this);

		gallery = (Gallery) findViewById(R.id.gallery1);
		// A press counts as a tap until more than six move events arrive; after that the release
		// is left to the gallery.
		gallery.setOnTouchListener(new View.OnTouchListener() {
			boolean pressed;
			int moves = 0;

			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					pressed = true;
					this.moves = 0;
					break;
				case MotionEvent.ACTION_UP:
					// Returning true consumes the release so the gallery does not also handle it.
					// The tap opens the summary only while the tracker controller holds a day.
					if (pressed && !trackerController.isReady()) {
						showDialog(0);
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					this.moves = this.moves + 1;
					if (this.moves > 6) {
						pressed = false;
					}
					break;

				default:
					break;

				}
				return false;
			}
		});
		resetGalleryAdapter();
		dayGrid = (GridView) findViewById(R.id.gridview);
		secondDayGrid = (GridView) findViewById(R.id.gridview0);
		setupGrid(dayGrid);
		setupGrid(secondDayGrid);
		handler = new Handler();
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		setupButtons();
		periodButtonController = new PeriodButtonController(this);
	}

	/**
	 * Id 0 builds and shows the selection dialog directly. Returning null means the activity
	 * caches no dialog for that id, so each showDialog(0) comes back here.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			AlertDialog.Builder builder = createDialogBuilder();
			Resources resources = getResources();
			TextView textView = createEmptyTitle(resources);
			showSelectDialog(builder, resources, textView);
		}
		return null;

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A drift of more than 250 pixels on the Y axis cancels the swipe. Otherwise a horizontal
	 * travel above 120 pixels at more than 200 pixels per second changes month. For example,
	 * moving from x 400 to x 200 goes to the next month, and the reverse goes to the previous one.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		final int SWIPE_MIN_DISTANCE = 120;
		final int SWIPE_MAX_OFF_PATH = 250;
		final int SWIPE_THRESHOLD_VELOCITY = 200;
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
			return false;
		}
		if (flipper == null) {
			Toast.makeText(getApplicationContext(), "null", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				goNext();
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				goPrevious();
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * The extra must hold three dash-separated integers; a missing extra or fewer parts throws.
	 * The second part goes to Calendar.set as a zero-based month, so 0 means January.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		String date = intent.getStringExtra("date");
		String[] dates = date.split("-");
		calendar.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]),
				Integer.parseInt(dates[2]));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops service results from reaching onResult while paused; onResume attaches a new
		// receiver.
		if (readerReceiver != null) {
			readerReceiver.setListener(null);
		}
	}

	/**
	 * Instead of restoring the saved state, this instance finishes and the tab activity is started
	 * again.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);

		finish();
		Intent myIntent = new Intent(getApplicationContext(),
				CalendarTabActivity.class);
		activity.startActivity(myIntent);
	}

	/**
	 * The reader service start is posted to the main looper, so it runs after onResume has
	 * returned.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		readerReceiver = new ResultCallbackReceiver(new Handler());
		readerReceiver.setListener(this);
		new Handler(getMainLooper())
				.post(() -> startReaderService());
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("onStop ------------- 1 >>>> ");

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	/**
	 * Reuses row views through a ViewHolder kept in the view tag. An icon is set only when the
	 * typed array gives a resource id, since -1 is the fallback for a missing one.
	 */
	ListAdapter createIconListAdapter(final String[] options,
			final TypedArray icons, final int layout) {
		return new ArrayAdapter<String>(getApplicationContext(), layout,
				options) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final LayoutInflater inflater = (LayoutInflater) CalendarActivity.this
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				ViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(layout, null);
					holder = new ViewHolder();
					holder.icon = (ImageView) convertView
							.findViewById(R.id.icon);
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.title.setText(options[position]);
				final int resid = icons.getResourceId(position, -1);
				if (resid != -1) {
					holder.icon.setImageResource(resid);
				}
				return convertView;
			}

			class ViewHolder {
				ImageView icon;
				TextView title;
			}
		};
	}

	/**
	 * The list items have no click action; only the close button reacts, and nothing is shown
	 * while the activity is finishing.
	 */
	void showHelpDialog(AlertDialog.Builder builder, Resources res, TextView text) {
		String[] options = res.getStringArray(R.array.help_array);
		TypedArray icons = getResources().obtainTypedArray(
				R.array.help_drawable_array);
		setDialogTitle(builder, text);
		ListAdapter adapter = createIconListAdapter(options, icons,
				R.layout.help_item);
		builder.setPositiveButton(res.getString(R.string.close),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setAdapter(adapter, null);
		builder.create();
		if (!isFinishing()) {
			builder.show();
		}

	}

	/**
	 * A row click greys the row, applies markPeriod or applyOption depending on isStart, saves and
	 * syncs, then closes the dialog from a worker thread after 300 ms so the grey highlight is
	 * visible. Dialog.dismiss hands the work to the dialog's own thread when called from another
	 * one.
	 */
	ListAdapter createDayOptionsAdapter(final String[] options,
			final TypedArray icons, final int layout,
			final AlertDialog.Builder builder, boolean highlighted) {
		dialogData = trackerController.getMenstruation();
		final boolean isStart = highlighted;
		return new ArrayAdapter<String>(getApplicationContext(), layout,
				options) {
			// Runs on a worker thread: closes the day dialog after a short pause.
			private void dismissAfterDelay() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (dayDialog != null) {
					dayDialog.dismiss();
				}
			}

			private void applyAndDismiss(boolean isStart, int position,
										 View convertView) {
				convertView.setBackgroundColor(Color.LTGRAY);
				if (isStart) {
					markPeriod(position);
				} else {
					applyOption(position);
				}
				saveAndSync();
				Thread thread = new Thread(() -> this.dismissAfterDelay());
				thread.start();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final LayoutInflater inflater = (LayoutInflater) CalendarActivity.this
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				ViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(layout, null);
					holder = new ViewHolder();
					holder.icon = (ImageView) convertView
							.findViewById(R.id.icon);
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Set on every call, so a reused row acts for the position it now shows.
				convertView.setOnClickListener(v -> this.applyAndDismiss(
						isStart, position, v));

				holder.title.setText(options[position]);
				final int resid = icons.getResourceId(position, -1);
				holder.icon.setImageResource(resid);
				return convertView;
			}

			class ViewHolder {
				ImageView icon;
				TextView title;
			}
		};
	}

	/**
	 * Builds the help dialog with a grey "help" title over the help icon list.
	 */
	void showHelp() {
		AlertDialog.Builder builder = createDialogBuilder();
		Resources resources = getResources();
		String string = resources.getString(R.string.help);
		TextView title = createTitle(string);
		showHelpDialog(builder, resources, title);

	}

	/**
	 * Unlike showDayDialog, the key is built as a current-month day, with no other-month check.
	 * The day, even a newly created empty state, is persisted before the options dialog opens.
	 * Exceptions are printed and swallowed.
	 */
	public void showDayOptionsFor(TextView text) {
		try {
			selectedDateKey = calendarAdapter.makeKey(selectedPosition,
					false, false);
			if (dayMap.containsKey(selectedDateKey)) {
				currentDay = dayMap.get(selectedDateKey);
				if (currentDay != null) {
					if (currentDay.hasChanges(true)) {
						galleryAdapter.bindRecord(currentDay);
						trackerController.applyState(currentDay);
					}
				}
			} else {
				currentDay = new DayState();
				dayMap.put(selectedDateKey, currentDay);
			}
			saveCurrentDay();
			AlertDialog.Builder builder = createDialogBuilder();
			Resources resources = getResources();
			showDayOptions(builder, resources, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Position 0 clears the whole run of marked days around the selected one. Each day in the run
	 * that is found in dayMap is set to -1 and written to both repository maps, and everything is
	 * saved once. Any other position clears only currentDay, which stays unsaved here. In both
	 * cases the period button controller is updated afterwards.
	 */
	void applyOption(int position) {
		boolean needSync = false;
		if (position == 0) {
			ArrayList<Calendar> days = new ArrayList<>();
			collectContinuousDays(days);
			DayState dayState;
			for (Calendar day : days) {
				String dateKey = dateKey(day);
				// Every cleared day is also removed from the period button controller. If any
				// removal asks for it, sync() runs after update().
				needSync |= periodButtonController.removeDay(dateKey);
				if (dayMap.containsKey(dateKey)) {
					dayState = dayMap.get(dateKey);
					if (dayState != null) {
						dayState.setMenstruation(-1);
					}
					CycleDataSource repository = Globals.getInstance()
							.getCycleDataSource();
					ConcurrentHashMap<String, DayState> currentMap = repository
							.getPendingDayStates();
					currentMap.put(dateKey, dayState);
					ConcurrentHashMap<String, DayState> historyMap = repository
							.getDayStates();
					historyMap.put(dateKey, dayState);
				}
			}
			Globals.getInstance().saveDays(this);
		} else {
			if (currentDay != null) {
				currentDay.setMenstruation(-1);
				needSync = periodButtonController.removeDay(selectedDateKey);
			}
		}
		if (periodButtonController != null) {
			periodButtonController.update();
			if (needSync) {
				periodButtonController.sync();
			}
		}
	}

	void addSelectionItems(List<ListItem> items, SummarySection section) {
		// Sections without items are skipped. Otherwise the header is followed by that section's
		// items.
		if (section.getItems().size() > 0) {
			items.add(section.getHeader());
			items.addAll(section.getItems());
		}
	}

	// Key format: year, zero-padded zero-based month, day of month.
	public String dateKey(Calendar day) {
		// The month index 0 to 11 always takes two digits, and the day is not padded. For example,
		// month index 2 and day 5 give the year followed by "025". Because the month width is
		// fixed, distinct days give distinct keys.
		StringBuilder b = new StringBuilder();
		int date = day.get(Calendar.DATE);
		int month = day.get(Calendar.MONTH);
		int year = day.get(Calendar.YEAR);
		b.append(year);
		if (month < 10) {
			b.append("0");
		}

		b.append(month);
		b.append(date);
		return b.toString();
	}

	public CalendarAdapter getSelectedDayAdapter() {
		return calendarAdapter;
	}

	/**
	 * Returns the live map, not a copy, so callers' changes show up in this activity until the
	 * next refreshDayMap.
	 */
	public HashMap<String, DayState> getDayMap() {
		return dayMap;
	}

}
