/*
 * Shows one screen with a summary of the current cycle and a clock image. In onResume the day
 * types come from a new CycleDayResolver, getDaysSinceStart measures whole days from the stored
 * start date and leaves that date in the shared calendar field, and showCycle walks the day types
 * to find the fertile, ovulation and next-menstruation dates and formats them into the value
 * views. Clock set-up is then posted to the main-thread handler: initClock loads the saved face,
 * border, view mode and alpha, and setClockAlpha ends by applying the view mode, which redraws the
 * face and the border. A help button opens a dialog that lists strings and icons taken from two
 * resource arrays.
 */
package application.womancalendarlite.android.activities.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import application.womancalendarlite.android.application.Globals;
import application.womancalendarlite.widget.CircularCalendarDrawer;
import application.womancalendarlite.widget.MyCalendarWidgetActivity;

import base.BaseActivity;

import app.cycle.CycleDayResolver;
import app.cycle.CycleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Info extends BaseActivity 
{
	TextView infoText1;
	TextView infoText2;
	TextView infoText3;
	TextView infoText4;
	
	ImageView clockView;
	
	/**
	 * Created in initClock; updateClockFace draws through it, so the face cannot be redrawn before
	 * initClock has run.
	 */
	CircularCalendarDrawer clockRenderer;
	
	/**
	 * Decoded face image, loaded in initClock and passed to adjustAlpha on every redraw.
	 */
	Bitmap clockBitmap;
	/**
	 * Bound to the main looper in onCreate; onResume posts initClock through it.
	 */
	Handler handler;
	TextView lengthView;
	TextView dateNoView;
	TextView fertilePhaseView;
	TextView fertilePhase2View;
	TextView menstruationDateView;
	TextView daysLeftView;
	
	TextView lengthValueView;
	TextView dateNoValueView;
	TextView fertilePhaseValueView;
	TextView fertilePhase2ValueView;
	TextView menstruationDateValueView;
	TextView daysLeftValueView;
	/**
	 * Shared state: getDaysSinceStart sets it to the cycle start date, and showCycle then advances
	 * it one day per list entry. It stays null until getDaysSinceStart gets past its null check.
	 */
	Calendar calendar;
	Typeface typeface = Globals.getTypeface();	
	CycleDayResolver cycleData;
	ImageView borderImageView;
	/**
	 * -1 means no border, and updateBorder then hides borderImageView.
	 */
	int borderResId = -1;
	
	/**
	 * Starts fully opaque at 255; initClock replaces it with the saved value before it calls
	 * setClockAlpha.
	 */
	int alpha = 255;
	
	TypedArray borderDrawables;
	TypedArray faceDrawables;
	

	/**
	 * 0 means the width has not been read yet; getScreenWidth fills it on first use.
	 */
	private static int screenWidth = 0;
	
	
	/**
	 * Reads the display width in pixels from the Globals resources on the first call, then returns
	 * the cached static value on later calls.
	 */
	public static int getScreenWidth()
	{
		if(screenWidth == 0)
		{
			Globals instance = Globals.getInstance();
			Resources resources = instance.getResources();
			DisplayMetrics displaymetrics = resources.getDisplayMetrics();
			screenWidth = displaymetrics.widthPixels;
		}
		return screenWidth;
	}
	
	
	/**
	 * Order matters here: the face bitmap and the renderer must exist before updateClockFace, and
	 * alpha must be loaded before setClockAlpha, which re-applies the view mode and redraws with
	 * that alpha. Any exception is printed, and the remaining steps are skipped.
	 */
	private void initClock()
	{
		try {
			int faceIndex = MyCalendarWidgetActivity.loadClockFace(getBaseContext());
			
			// Maps the saved index to a drawable through the clock_face_drawables array that
			// onCreate loads.
			int faceResId = faceDrawables.getResourceId(faceIndex, 0);
			clockBitmap = BitmapFactory.decodeResource(getResources(), faceResId);
	
			
			// Stored in the field, so setClockAlpha finds it already set and does not load it
			// again.
			this.viewMode =	MyCalendarWidgetActivity.loadBorder(this);
			borderResId = MyCalendarWidgetActivity.borderResourceId(getBaseContext(), viewMode);
			
			clockRenderer = new CircularCalendarDrawer(this);
			updateBorder();
	
			updateClockFace(false);
			alpha = MyCalendarWidgetActivity.loadAlpha(this);
			setClockAlpha(alpha);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Every dialog built here uses the MyAppTheme2 style.
	 */
	AlertDialog.Builder createDialogBuilder()
	{
		return new AlertDialog.Builder(this,application.WomanCalendarLite.nature.R.style.MyAppTheme2);
	}
	

	/**
	 * Builds the help dialog rows: helpArray supplies each row's text and drawableArray the icon,
	 * both read at the row's position.
	 */
	ListAdapter createHelpAdapter(final String [] helpArray , final TypedArray drawableArray,final int resource)
	{
		return new ArrayAdapter<String>(getApplicationContext(),resource, helpArray) 
		{
		    
		    class HelpItemHolder 
		    {
		    	ImageView iconView;
		    	TextView titleView; 
		    }
		    
		    // Fetched once for each adapter and reused for every row it inflates.
		    final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    
		    HelpItemHolder holder;
		    
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) 
		    {
		        View view = convertView;
		        // New rows are inflated and their child views are cached in a holder stored as the
		        // view tag. Recycled rows reuse that tag, so findViewById runs once per row view.
		        if (view == null) 
		        {
		            view = inflater.inflate(resource, null);
		            holder = new HelpItemHolder();
		            holder.iconView = (ImageView) view.findViewById(application.WomanCalendarLite.nature.R.id.icon);
		            holder.titleView = (TextView) view.findViewById(application.WomanCalendarLite.nature.R.id.title);
		            view.setTag(holder);
		        }
		        else
		        {
		        	holder = (HelpItemHolder) view.getTag();	
		        }
		        
		        holder.titleView.setText(helpArray[position]);
		        // -1 marks an entry with no resource. The image is then cleared, so a recycled row
		        // does not keep the icon of the row it showed before.
		        int icon = drawableArray.getResourceId(position,-1);
		        if(icon != -1)
		        {
		        	holder.iconView.setImageResource(icon);	
		        }
		        else
		        {
		        	holder.iconView.setImageDrawable(null);
		        }
		        
		        return view;
		    }
		};
	}
	
	
	/**
	 * Fills the builder with the title view, the adapter and a close button, then shows the dialog
	 * unless the activity is finishing.
	 */
	void showHelpDialog(AlertDialog.Builder builder,Resources resources,TextView title)
	{
		String [] helpArray = resources.getStringArray(application.WomanCalendarLite.nature.R.array.info_help_array);
		TypedArray drawableArray = getResources().obtainTypedArray(application.WomanCalendarLite.nature.R.array.info_help_drawable_array);
		
		setDialogTitle(builder, title);
		
		ListAdapter  listAdapter =  createHelpAdapter(helpArray,drawableArray, application.WomanCalendarLite.nature.R.layout.help_item);
		
		// The empty listener exists only so the button appears; pressing it dismisses the dialog.
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {}};
		
		builder.setPositiveButton(resources.getString(application.WomanCalendarLite.nature.R.string.close),clickListener);
		// No item listener is passed, so the rows are for reading only.
		builder.setAdapter(listAdapter, null);
		// The rows read the icons while the dialog shows.
		builder.setOnDismissListener(dialog -> drawableArray.recycle());
		
		builder.create();
		// Skipped while the activity is finishing, so no dialog is shown for a window that is
		// going away.
		if(isFinishing() == false)
		{
			builder.show();
		}
	}
	

	
	void showHelp()
	{
		AlertDialog.Builder builder = createDialogBuilder();
		Resources resources = getResources();	
		showHelpDialog(builder, resources, createMessageView(resources.getString(application.WomanCalendarLite.nature.R.string.help)));
	}	
	
	
	/**
	 * Shows the border image for borderResId, or hides the view when the id is -1. The decoded
	 * bitmap is copied to a mutable ARGB_8888 bitmap before it is set.
	 */
	void updateBorder()
	{
		if(borderResId == -1)
		{
			borderImageView.setVisibility(View.GONE);
		}
		else
		{
			borderImageView.setVisibility(View.VISIBLE);	
			Bitmap borderBitmap = BitmapFactory.decodeResource(getResources(), borderResId);
			borderBitmap = borderBitmap.copy(Bitmap.Config.ARGB_8888, true);
			borderImageView.setImageBitmap(borderBitmap);
		};	
	}
	
  /**
   * A transparent value passes opacity 0 to adjustAlpha instead of 255. The renderer then draws
   * onto the result with the field alpha, and that result is what clockView shows. This needs
   * clockBitmap and clockRenderer from initClock.
   */
  public void updateClockFace(boolean transparent)
  {
    int opacity = 255;
    if (transparent) {
      opacity = 0;
    }
    Bitmap clockFace = adjustAlpha(clockBitmap, opacity, this);
    clockRenderer.draw(clockFace, alpha);
    clockView.setImageBitmap(clockFace);
  }
	
	
	/**
	 * Replaces cycleData on every call, so getDaysSinceStart afterwards sees a non-null resolver.
	 */
	ArrayList<Integer> loadCycleData()
	{
		cycleData = new CycleDayResolver();
		return cycleData.getDayTypes();
	}
	
	
	/**
	 * Returns whole days from the stored start date to now. It returns -1 when cycleData is null,
	 * when the start lies in the future, or when any step throws. The division truncates: 2.5 days
	 * ago is 216000 seconds, and 216000/60/60/24 gives 2. As a side effect, calendar is set to the
	 * start date for showCycle.
	 */
	int getDaysSinceStart()
	{
		try 
		{
			
			if(cycleData == null) return -1;
			
			// create date
			Calendar lCal = Globals.getInstance().getCycleDataSource().getStartDate();
			
			Date startDate = lCal.getTime();

			calendar = new GregorianCalendar();
			calendar.setTime(startDate);
			
			// read today date
			Calendar curCal = Calendar.getInstance ();
			Date todayDate = curCal.getTime();
			
			// distance in seconds
			long distance = (todayDate.getTime() - calendar.getTime().getTime()) / 1000;
        
			if(distance < 0) return -1;
			
			distance = distance/60/60/24;
			
			return (int)distance;
			
		} 
		catch (Exception e) 
		{
		}
		
		return -1;
		
		
	}
	
	
	/**
	 * Centered, padded text view that the help dialog uses as its custom title.
	 */
	TextView createMessageView(String message)
	{
		TextView view = new TextView(this);
		view.setText(message);
		view.setPadding(10, 10, 10, 10);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setTextSize(20);
		view.setTextColor(Color.GRAY);
		return view;
	}

	/**
	 * -1 until it is loaded; initClock or setClockAlpha fills it from loadBorder.
	 */
	int viewMode = -1;
	
	/**
	 * Mode 2 and any unknown value show the four top texts with an opaque face. Mode 1 hides the
	 * texts and draws with transparent set. Mode 0 hides the texts and keeps the face opaque. The
	 * border is refreshed after every mode.
	 */
	void applyViewMode(int mode)
	{
		try 
		{
			switch(mode)
			{
				default:
				case 2:{ hideTopViews(false);	updateClockFace(false);}break;
				case 1:{ hideTopViews(true); 	updateClockFace(true);}break;
				case 0:{ hideTopViews(true);	updateClockFace(false);}break;
			}
			
			updateBorder();
			
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	
	
	/**
	 * The inner try lets the remaining view lookups run even if binding the top texts or the
	 * arrays fails. A failure in the outer part leaves later fields null, and setInfoVisibility
	 * tolerates that.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		try 
		{
			setContentView(application.WomanCalendarLite.nature.R.layout.info);
			
			handler = new Handler(getMainLooper());
			
			
			// GET RES
			try 
			{
				infoText1 = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.t1);
				infoText2 = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.t2);
				infoText3 = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.t3);
				infoText4 = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.t4);
				
				clockView = (ImageView) findViewById(application.WomanCalendarLite.nature.R.id.imageViewClock);
				borderImageView = (ImageView) findViewById(application.WomanCalendarLite.nature.R.id.border);
				
				// initClock reads faceDrawables to pick the face image.
				borderDrawables = getResources().obtainTypedArray(application.WomanCalendarLite.nature.R.array.clock_border_drawables);
				faceDrawables = getResources().obtainTypedArray(application.WomanCalendarLite.nature.R.array.clock_face_drawables);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}


			lengthView = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.lengthC);
			dateNoView = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.dateNO);
			fertilePhaseView = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.fertilePhase);
			fertilePhase2View = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.fertilePhase2);
			menstruationDateView = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.menstruationDate);
			daysLeftView = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.daysLeft);
			
			lengthValueView = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.lengthCV);
			dateNoValueView = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.dateNOV);
			fertilePhaseValueView = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.fertilePhaseV);
			fertilePhase2ValueView = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.fertilePhase2V);
			menstruationDateValueView = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.menstruationDateV);
			daysLeftValueView = (TextView) findViewById(application.WomanCalendarLite.nature.R.id.daysLeftV);
			
			// Only the label views get the typeface here; showCycle sets it on the value views
			// each time it fills them.
			lengthView.setTypeface(typeface);	
			dateNoView.setTypeface(typeface);
			fertilePhaseView.setTypeface(typeface);	
			menstruationDateView.setTypeface(typeface);	
			daysLeftView.setTypeface(typeface);			
			fertilePhase2View.setTypeface(typeface);
	
			Button button = (Button) findViewById(application.WomanCalendarLite.nature.R.id.question);
			button.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					showHelp();
				}
			});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	/**
	 * loadCycleData must run before getDaysSinceStart, which returns -1 while cycleData is null.
	 * getDaysSinceStart must in turn run before showCycle, because it resets calendar to the start
	 * date that showCycle advances.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();	
		
		try 
		{
			ArrayList<Integer> dayTypes = loadCycleData();
			int daysSince = getDaysSinceStart();
			
			showCycle(dayTypes, daysSince);
			// initClock is queued on the main looper, so it runs after onResume returns rather
			// than inside it.
			handler.post(this::initClock);
		} 
		catch (Exception e4) 
		{
			e4.printStackTrace();
		}
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	
	void setDialogTitle(AlertDialog.Builder builder,TextView view)
	{
		builder.setCustomTitle(view);
	}
	
	
	/**
	 * Shows or hides t1 to t4 together; GONE also removes the space they take in the layout.
	 */
	void hideTopViews(boolean hide)
	{
		int visibility = hide ? View.GONE : View.VISIBLE;
		
		infoText1.setVisibility(visibility);
		infoText2.setVisibility(visibility);
		infoText3.setVisibility(visibility);
		infoText4.setVisibility(visibility);		
	}
	
	
	/**
	 * Hides the panel when the list is empty or the cycle is already over. Otherwise it fills the
	 * length, ovulation, fertile start and end, next menstruation and days-left values.
	 */
	void showCycle(ArrayList<Integer> list,int daysSince)
	{
		if(list == null || list.size() == 0)
		{
			setInfoVisibility(View.GONE);
			return;
		}
		
    	// Days remaining after today. With size 28, daysSince 5 gives 22, daysSince 27 gives 0,
    	// and daysSince 28 gives -1, which hides the panel. A -1 from getDaysSinceStart gives 28,
    	// so the panel stays visible.
    	int daysLeft = list.size() - daysSince - 1;
    	if(daysLeft < 0)
    	{
  		  	setInfoVisibility(View.GONE);
  		  	return;
    	}
    	
    	setInfoVisibility(View.VISIBLE);

        String days = getResources().getString(application.WomanCalendarLite.nature.R.string.days);
        int color = getResources().getColor(application.WomanCalendarLite.nature.R.color.font1_color);
    	lengthValueView.setTypeface(Globals.getTypeface());
        lengthValueView.setText(""+list.size()+" "+days);
        lengthValueView.setTextColor(color);
        
        
        // find the first day of type 3, the last day of type 4 and the day before the first -1 after type 3
        
        boolean leftToRight = true;
        
        int i = 0;
        // For the list [1, 3, 3, 4, 3, -1], the loop below gives fertileStart 1, ovulation 3 and
        // fertileEnd 4.
        int fertileStart = -1, ovulation = -1, fertileEnd = -1;
        
        // fertileStart is the first index of type 3 (fertile). ovulation is the last type 4
        // (ovulation) seen before the loop stops. fertileEnd is the index just before the first -1
        // at or after fertileStart. Values that are never found stay -1.
        for (;i < list.size(); i++) 
        {
        	Integer dayType = list.get(i);
        	if(dayType == 3 && leftToRight) 
        	{
        		fertileStart = i;
        		leftToRight = false;
        	}
        	
        	if(dayType == 4) 
        	{
        		ovulation = i;
        	}
            
            if(leftToRight == false && dayType == -1) 
            {
            	fertileEnd = i-1;
            	break;
            }
        }
          
        
       Date fertileStartDate = new Date();
       Date fertileEndDate = new Date();
       Date ovulationDate = new Date();
       Date menstruationDate = new Date();
 
       // Each pass first moves calendar a day on, so index k is start + k days. menstruationDate
       // is start + size days: for length 28, start + 28 days. Index 0 and the -1 markers never
       // match, so those dates keep the current time. calendar is changed in place and must be
       // reset by getDaysSinceStart before the next call.
       if(calendar != null)
       {
	    	final int max = list.size();
	        for(i = 0; i < max; i++)
	        {
	        	calendar.add(Calendar.DATE, 1);
	        	
	        	// With ovulation 3 this matches at i equal to 2, after three additions, so
	        	// ovulationDate is the start plus 3 days.
	        	if(i == ovulation-1)
	        	{
	        		ovulationDate.setTime(calendar.getTime().getTime());
	        	}
	        	
	        	if(i == fertileStart-1)
	        	{
	        		fertileStartDate.setTime(calendar.getTime().getTime());
	        	}
	        	
	        	if(i == fertileEnd-1)
	        	{
	        		fertileEndDate.setTime(calendar.getTime().getTime());
	        	}
	        	
	        	if(i == max-1)
	        	{
	        		menstruationDate.setTime(calendar.getTime().getTime());
	        	}
	        }
       }
        
        dateNoValueView.setTypeface(Globals.getTypeface());
        // Every date value here is formatted with CycleView.dateFormat.
        dateNoValueView.setText(CycleView.dateFormat.format(ovulationDate));
        dateNoValueView.setTextColor(color);   
        
        
        
        fertilePhaseValueView.setTypeface(Globals.getTypeface());
        fertilePhaseValueView.setText(CycleView.dateFormat.format(fertileStartDate));
        fertilePhaseValueView.setTextColor(color);        
        
        fertilePhase2ValueView.setTypeface(Globals.getTypeface());
        fertilePhase2ValueView.setText(CycleView.dateFormat.format(fertileEndDate));
        fertilePhase2ValueView.setTextColor(color);        
        
        
        
        menstruationDateValueView.setTypeface(Globals.getTypeface());
        menstruationDateValueView.setText(CycleView.dateFormat.format(menstruationDate));
        menstruationDateValueView.setTextColor(color);   
        
       
	    
	    daysLeftValueView.setTypeface(Globals.getTypeface());
	    daysLeftValueView.setText(String.valueOf(daysLeft)+" "+days);
	    daysLeftValueView.setTextColor(color);
	}
	
	
	/**
	 * The null checks let this run even if onCreate stopped before binding some of the views.
	 */
	void setInfoVisibility(int visibility)
	{
		if(lengthView!= null)lengthView.setVisibility(visibility);
		if(dateNoView!= null)dateNoView.setVisibility(visibility);
		if(fertilePhaseView!= null)fertilePhaseView.setVisibility(visibility);
		if(menstruationDateView!= null)menstruationDateView.setVisibility(visibility);
		if(daysLeftView!= null)daysLeftView.setVisibility(visibility);
		if(fertilePhase2View!= null)fertilePhase2View.setVisibility(visibility);
		if(lengthValueView!= null)lengthValueView.setVisibility(visibility);
		if(dateNoValueView!= null)dateNoValueView.setVisibility(visibility);	
		if(fertilePhaseValueView!= null)fertilePhaseValueView.setVisibility(visibility);
		if(fertilePhase2ValueView!= null)fertilePhase2ValueView.setVisibility(visibility);
		if(menstruationDateValueView!= null)menstruationDateValueView.setVisibility(visibility);
		if(daysLeftValueView!= null)daysLeftValueView.setVisibility(visibility);		
	}

	/**
	 * Sets the int alpha, which ImageView takes in the range 0 to 255, on both image views. It
	 * then loads viewMode if it is still -1 and re-applies it. That redraws the face with the
	 * alpha field, not with this parameter.
	 */
	void setClockAlpha(int alpha)
	{
		clockView.setAlpha(alpha);
		borderImageView.setAlpha(alpha);
		
		if(viewMode == -1)
		{
			viewMode = MyCalendarWidgetActivity.loadBorder(this);
		}
		
		applyViewMode(viewMode);
	}
}
