/*
 * Loads every row of the SQLite "confessions" table into four parallel lists and shows them in a
 * list of expandable cells. onResume calls displayData, which refills the lists and installs a
 * fresh DisplayAdapter over them. A tap on a row expands its hidden toolbar, and a long press asks
 * for confirmation, deletes the row by id and reloads. Each cell can read its details aloud, share
 * them, open a reminder screen or change the details text size in a popup. One TextToSpeech engine
 * is shared through a fragment field: each new adapter shuts down the previous engine, and
 * onDestroy shuts down the last one.
 */
package com.dratazo.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dratazo.AddActivity2;
import com.dratazo.DbHelper2;
import com.dratazo.ExpandAnimation;
import com.dratazo.R;
import com.dratazo.ReminderActivity;

import java.util.ArrayList;
import java.util.Locale;

public class MyConfessionsFragment extends Fragment {

	/**
	 * These four lists run in parallel: the same index holds the id, title, details and color name
	 * of one row. The adapter keeps references to these same lists, so clearing them in
	 * displayData also changes what the current adapter reads.
	 */
	private ArrayList<String> userId = new ArrayList<String>();
	private ArrayList<String> user_title = new ArrayList<String>();
	private ArrayList<String> user_details = new ArrayList<String>();
	private ArrayList<String> user_color = new ArrayList<String>();
	private LinearLayout add_cont;
	private ListView userList;
	private DbHelper2 mHelper;
	private String ReadConf;
	private TextView zoom;
	private AlertDialog.Builder builds;
	private AlertDialog.Builder build;
	private AlertDialog levelDialog;
	private ImageButton delete;
	private ImageButton add;
	/**
	 * Static, so every row and every instance shares it. The last row bound sets it, and the zoom
	 * buttons step from that value.
	 */
	static float textSize;

	/**
	 * Set only in displayData. The delete in the long-press dialog uses it, so it relies on
	 * onResume having loaded the data first.
	 */
	private SQLiteDatabase dataBase; 
	private TextToSpeech tts;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		mHelper = new DbHelper2(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.display_activity2, container,
				false);

		add_cont = (LinearLayout)rootView.findViewById(R.id.AddConfession);
		userList = (ListView) rootView.findViewById(R.id.listView);
		add = (ImageButton) rootView.findViewById(R.id.fb);
		delete = (ImageButton) rootView.findViewById(R.id.yk);

		TextView emptyText = (TextView) rootView.findViewById(android.R.id.empty);
		// The list shows this view whenever the adapter count is 0, for example when the table has
		// no rows.
		userList.setEmptyView(emptyText);
		
		add_cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                Intent addIntent = new Intent(getActivity(), AddActivity2.class);
                startActivity(addIntent);
            }
        });

		userList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			public void onItemClick(AdapterView<?> parent, View view, int position,long id){
			
				View toolbar = view.findViewById(R.id.toolbar);
				// Animates the tapped row's toolbar, which getView leaves GONE with a bottom
				// margin of -50.
				ExpandAnimation expandAni = new ExpandAnimation(toolbar, 500);
				toolbar.startAnimation(expandAni);

			}    
		});
		userList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> adapter, View v, final int pos,
					long id) {
				builds = new AlertDialog.Builder(getActivity());
				// pos indexes the parallel lists, so the title shown is the row that was pressed.
				builds.setTitle("Delete " + user_title.get(pos) + " " +user_details.get(pos));
				builds.setMessage("Do you want to delete ?");

				builds.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

								Toast.makeText(getActivity().getBaseContext(),
										user_title.get(pos) + " " +user_details.get(pos) + " is deleted."  , 3000).show();
								// The row is removed by its database id, not by its list position.
								// displayData then rebuilds all four lists so that positions and
								// ids line up again.
								dataBase.delete("confessions", "id=" + userId.get(pos), null);
								displayData();
								dialog.cancel();
							}
						});

				builds.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								dialog.cancel();
							}
						});
				AlertDialog alert = builds.create();
				alert.show();
				return true;
			}
		});
		return rootView;
	}

	/**
	 * Reloads on every resume, so rows added in AddActivity2 appear when the user comes back.
	 */
	public void onResume() {
		displayData();
		super.onResume();

	}
	private void displayData() {

		dataBase = mHelper.getWritableDatabase();
		Cursor mCursor = dataBase.rawQuery("SELECT * FROM confessions", null);

		userId.clear();
		user_title.clear();
		user_details.clear();
		user_color.clear();


		// Rows are inserted at the front, so the list shows them in reverse order
		if (mCursor.moveToFirst()) {
			do {

				// The query has no ORDER BY, so if SQLite returns rows A, B, C, the lists hold C,
				// B, A.
				userId.add(0, mCursor.getString(mCursor.getColumnIndex("id")));
				user_title.add(0,
						mCursor.getString(mCursor.getColumnIndex("confess")));
				user_details.add(0,
						mCursor.getString(mCursor.getColumnIndex("confDetails")));
				user_color.add(0,
						mCursor.getString(mCursor.getColumnIndex("ncolor")));
			} while (mCursor.moveToNext());

		}

		// A new adapter is built on every load, and its constructor also replaces the TextToSpeech
		// engine.
		DisplayAdapter displayAdapter = new DisplayAdapter(getActivity().getBaseContext(), userId, user_title, user_details,user_color);
		userList.setAdapter(displayAdapter);
		mCursor.close();
	}

	public class DisplayAdapter extends BaseAdapter implements TextToSpeech.OnInitListener{
		ImageButton add;
		ImageButton delete;
		private Context mContext;
		private ArrayList<String> id;
		private ArrayList<String> titles;
		private ArrayList<String> details;
		private ArrayList<String> dateName;
		private ArrayList<String> timeName;
		private ArrayList<String> colorName;
		private ArrayList<String> hdColorName;

		public DisplayAdapter(Context c, ArrayList<String> id,	ArrayList<String> titles, ArrayList<String> details, ArrayList<String> cName) {

			mContext = c;
			this.id = id;
			this.titles = titles;
			this.details = details;
			this.colorName = cName;
			// Each reload builds a new adapter, so the engine of the one before is let go first.
			if (tts != null) {
				tts.stop();
				tts.shutdown();
			}
			tts = new TextToSpeech(c, this);	
		}
		/**
		 * The four lists are filled together, so the id list's size is also the size of the
		 * others.
		 */
		public int getCount() {

			return id.size();
		}

		/**
		 * The listeners index the lists by position directly, so this and getItemId are not used
		 * for lookups.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Reuses a recycled cell through the Holder stored as its tag, and inflates and caches a
		 * new cell only when none is given. Every value and listener is then reassigned for this
		 * position.
		 */
		public View getView(final int pos, View child, ViewGroup parent) {
			final Holder mHolder;
			final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final TextView tv;
			if (child == null) {
				child = inflater.inflate(R.layout.list_cell, null);
				mHolder = new Holder();
				mHolder.header = (LinearLayout) child.findViewById(R.id.header);

				mHolder.txt_id = (TextView) child.findViewById(R.id.txt_id);
				mHolder.txt_cTitle = (TextView) child.findViewById(R.id.txt_cTitle);
				mHolder.txt_cDetails = (TextView) child.findViewById(R.id.txt_cDetails);

				mHolder.read = (TextView) child.findViewById(R.id.read);
				mHolder.share = (TextView) child.findViewById(R.id.share);
				mHolder.zoom = (TextView) child.findViewById(R.id.zoom);
				mHolder.remind = (TextView) child.findViewById(R.id.rem);
				
				child.setTag(mHolder);

			} else {

				mHolder = (Holder) child.getTag();
			}

			mHolder.txt_id.setText(id.get(pos));
			mHolder.txt_cTitle.setText(titles.get(pos));
			mHolder.txt_cDetails.setText(details.get(pos));
			// The ncolor value is looked up as a drawable resource name in the app package. If no
			// such resource exists, getIdentifier gives 0 and the header gets no background.
			mHolder.header.setBackgroundResource(getResources().getIdentifier(colorName.get(pos),"drawable",  getActivity().getPackageName()));
			
			
			mHolder.read.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
			        // The engine is shared, so a tap on any row's read button stops speech started
			        // from any other row.
			        if(tts.isSpeaking())
			            tts.stop();
			        else{
			       
						// Reads from the fragment's list, which the adapter's details refers to.
						ReadConf = user_details.get(pos);
						String text = ReadConf;
						tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
					}
				}
			});
	
			mHolder.share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	

					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Keep Saying It!");
					// The text is the title, a blank line, the details, a blank line, then a fixed
					// promotion line.
					String shareBody = user_title.get(pos) + "\n" + "\n"+ user_details.get(pos) + "\n" + "\n" + "Get More Confessions, Download Keep Saying it! App:" + " "+ "https://play.google.com/store/apps/details?id=com.dratazo&hl=en";
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);  
					startActivity(Intent.createChooser(shareIntent, "Share via..."));
				
				}
			});

            mHolder.remind.setOnClickListener(new View.OnClickListener() {

                public  String getText(){
                    String data = user_title.get(pos);
                    return data;
                }
                public  String getText2(){
                    String data = user_details.get(pos);
                    return data;
                }
                public int getID(){
                    int id = 101;
                    return id;
                }

               public void onClick(View v) {
                   Bundle bundle = new Bundle();
                   Intent remindIntent = new Intent(getActivity(), ReminderActivity.class);
                   remindIntent.putExtras(bundle);

                   // Every row sends the same request code, 101, from getID.
                   remindIntent.putExtra("rqs", getID());
                   remindIntent.putExtra("rem", getText2());
                   // Despite the key "pos", this carries the row's database id string, not its
                   // list position.
                   remindIntent.putExtra("pos", id.get(pos));

                   startActivity(remindIntent);
                }
            });

			// tv is captured by the zoom listeners below, so the popup resizes this particular
			// view. That view may since have been recycled for another row.
			tv = mHolder.txt_cDetails;
			// The size is in pixels. Every bind resets this row to the dimension size and
			// overwrites the shared static textSize with it.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
			textSize = tv.getTextSize();

			mHolder.zoom.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
			
		
					LayoutInflater layoutInflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
					// A new popup and new buttons are created on each tap, so the enabled states
					// do not carry over between popups.
					View popupView = layoutInflater.inflate(R.layout.popup_layout, null);
					final PopupWindow popupWindow = new PopupWindow(
							popupView, ViewGroup.LayoutParams.WRAP_CONTENT,  
				               ViewGroup.LayoutParams.WRAP_CONTENT);
					final Button sub = (Button)popupView.findViewById(R.id.Sub);
					final Button add = (Button)popupView.findViewById(R.id.Add);
					
				    add.setOnClickListener(new View.OnClickListener() {
					
						public void onClick(View v) {
					    
							// This is the upper clamp. From 30, one tap shows 32. The next tap
							// makes textSize 34, so 32 is shown and this button is disabled.
							textSize = textSize + 2;
							if(textSize > 32){
								add.setEnabled(false);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
								sub.setEnabled(true);
							
							}
							else{
								tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
								sub.setEnabled(true);
								}
				
						}
					});
				    
				    sub.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
						  
						    
							// This is the lower clamp. From 14, one tap shows 12. The next tap
							// makes textSize 10, so 12 is shown and this button is disabled. A step
							// back from either limit enables the other button again.
							textSize = textSize - 2;
							if(textSize < 12){
								sub.setEnabled(false);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,12);
								add.setEnabled(true);
								
							
							}
							else{
								tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
								add.setEnabled(true);
								}
					
						}
					});
			
					
					popupWindow.setFocusable(true);
					
					// The background drawable, together with focusable and outside-touchable, lets
					// a touch outside the popup dismiss it.
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setOutsideTouchable(true);
					// Anchored below the list, shifted 50 px right and 100 px up.
					popupWindow.showAsDropDown(userList, 50, -100);
					
					
					
				}
		
				
			});
		
			
			// Each row starts with its toolbar collapsed; a tap expands it
			View toolbar = child.findViewById(R.id.toolbar);
			// The cast requires the toolbar's parent to be a LinearLayout. The reset runs on every
			// bind, because a recycled cell may still have an expanded toolbar.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)toolbar.getLayoutParams();
			params.bottomMargin = -50;
			toolbar.setVisibility(View.GONE);
		
		

			return child;
		}
		
		/**
		 * Called once the engine built in the constructor is ready. A failure or a missing US
		 * English voice is only logged, and later speak calls still go to this engine.
		 */
		public void onInit(int status) {
			if (status == TextToSpeech.SUCCESS) {
		         
		            int result = tts.setLanguage(Locale.US);
		           
		            if (result == TextToSpeech.LANG_MISSING_DATA
		                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
		                Log.e("TTS", "This Language is not supported");
		            }
		          
		        } else {
		            Log.e("TTS", "Initilization Failed!");
		        }
				
		}

		/**
		 * Caches a cell's child views so that findViewById runs only when the cell is first
		 * inflated.
		 */
		public class Holder {
			LinearLayout header;

			TextView txt_id;
			TextView txt_cTitle;
			TextView txt_cDetails;
			TextView txt_Date;
			TextView txt_Time;
			TextView read;
			TextView share;
			TextView zoom;
            TextView remind;

		}
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// This runs because onCreate called setHasOptionsMenu(true).
		MenuInflater menuInflater = new MenuInflater(getActivity());
		menuInflater.inflate(R.menu.detail_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void onDestroy(){
		super.onDestroy();
		// Only the engine from the most recent adapter is still live here, because each earlier
		// one was shut down when the next adapter was built.
		if (tts != null) {
		    tts.stop();
		    tts.shutdown();
		}
	}
}
