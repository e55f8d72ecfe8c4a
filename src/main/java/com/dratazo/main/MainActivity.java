/*
 * Builds the drawer from two parallel arrays in KSUtils, and every drawer tap goes through
 * selectItem. Positions 0 to 2 swap a fragment into content_frame, and positions 3 to 6 start
 * another screen and leave the current fragment in place. FavoritesFragment opens its DbHelper in
 * onCreate, queries it again on each resume and closes it in onDestroy.
 */
package com.dratazo.main;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dratazo.AboutActivity;
import com.dratazo.AddActivity;
import com.dratazo.DailyReminderService;
import com.dratazo.DbHelper;
import com.dratazo.OptionsActivity;
import com.dratazo.R;
import com.dratazo.SocialActivity;
import com.dratazo.SocialActivity2;
import com.dratazo.fragments.MyConfessionsFragment;
import com.dratazo.fragments.PageSliderFragment;
import com.dratazo.utils.KSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's main screen: a navigation drawer over KSUtils.options, opened and closed with the
 * action bar's home button. It starts on Home, the topic tabs of PageSliderFragment, which reads
 * the "feed" and "pos" extras this activity was started with.
 */
public class MainActivity extends FragmentActivity {

	private DrawerLayout drawerLayout;
	private ListView drawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// KSUtils.options_image must have at least as many entries as KSUtils.options, because
		// each index i is read from both.
		for (int i = 0; i < KSUtils.options.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("icon", KSUtils.options_image[i]);
			row.put("title", KSUtils.options[i]);
			rows.add(row);
		}
		// The keys "icon" and "title" map, in order, to the icon and text1 views of the platform
		// row layout.
		drawerList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.activity_list_item,
				new String[] { "icon", "title" }, new int[] { android.R.id.icon, android.R.id.text1 }));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Arms the daily confession from the first launch, as the boot receiver does after a reboot.
		startService(new Intent(this, DailyReminderService.class));

		// After recreation the fragment manager restores the fragment that was showing, so
		// selecting Home again would reset the screen.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	/** Position follows KSUtils.options. */
	private void selectItem(int position) {
		// The drawer closes for every position, including those that only start another activity.
		drawerLayout.closeDrawer(drawerList);
		switch (position) {
		case 0:
			// The tag also becomes the title, so Home shows KSUtils.PAGE_SLIDER_TAG, while
			// positions 1 and 2 show their own option names.
			showFragment(new PageSliderFragment(), KSUtils.PAGE_SLIDER_TAG);
			break;
		case 1:
			showFragment(new FavoritesFragment(), KSUtils.options[1]);
			break;
		case 2:
			showFragment(new MyConfessionsFragment(), KSUtils.options[2]);
			break;
		case 3:
			startActivity(new Intent(this, SocialActivity2.class));
			break;
		case 4:
			startActivity(new Intent(this, SocialActivity.class));
			break;
		case 5:
			startActivity(new Intent(this, OptionsActivity.class));
			break;
		case 6:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		// Any position above 6 only closes the drawer.
		default:
		}
	}

	private void showFragment(Fragment fragment, String tag) {
		// The transaction is not added to the back stack, so Back leaves the activity instead of
		// returning to the previous fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
		setTitle(tag);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home button toggles the drawer and consumes the event, so the superclass never
			// sees it.
			if (drawerLayout.isDrawerOpen(drawerList)) {
				drawerLayout.closeDrawer(drawerList);
			} else {
				drawerLayout.openDrawer(drawerList);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The favourites that AddActivity saved, each on its own colour. A tap opens AddActivity on
	 * that row to edit it.
	 */
	public static class FavoritesFragment extends ListFragment {

		private DbHelper mHelper;
		private SimpleCursorAdapter adapter;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mHelper = new DbHelper(getActivity());
		}

		@Override
		public void onResume() {
			super.onResume();
			// Read again on each return, so an edit made in AddActivity shows.
			Cursor cursor = mHelper.getReadableDatabase().rawQuery(
					"SELECT id AS _id, confess, confDetails, ncolor FROM confessions", null);
			if (adapter == null) {
				// Flags 0 turns off automatic requery, so the list refreshes only through the
				// changeCursor call on resume.
				adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, cursor,
						new String[] { "confess", "confDetails" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0) {
					@Override
					public void bindView(View view, Context context, Cursor row) {
						super.bindView(view, context, row);
						// getIdentifier returns 0 when no drawable has the stored name, and a
						// background resource of 0 leaves the row with no background.
						view.setBackgroundResource(getResources().getIdentifier(
								row.getString(row.getColumnIndex("ncolor")), "drawable", context.getPackageName()));
					}
				};
				setListAdapter(adapter);
				setEmptyText("No favorites yet");
			} else {
				// changeCursor closes the cursor it replaces, so each resume swaps in the new
				// query without leaving the old one open.
				adapter.changeCursor(cursor);
			}
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// The adapter's item is its cursor, already moved to the tapped row, so the columns
			// below come from that row.
			Cursor row = (Cursor) l.getItemAtPosition(position);
			Intent intent = new Intent(getActivity(), AddActivity.class);
			intent.putExtra("update", true);
			// id is the row's _id, which is the table's id, and it is passed on as text.
			intent.putExtra("ID", String.valueOf(id));
			intent.putExtra("Cname", row.getString(row.getColumnIndex("ncolor")));
			intent.putExtra("arg", row.getString(row.getColumnIndex("confess")));
			intent.putExtra("arg2", row.getString(row.getColumnIndex("confDetails")));
			startActivity(intent);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (adapter != null) {
				// A null cursor closes the last query before the helper closes the database.
				adapter.changeCursor(null);
			}
			mHelper.close();
		}
	}
}
