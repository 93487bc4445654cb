/*
 * Shows a list of upcoming events: when online it fetches a JSON feed, parses it with Gson and
 * caches it in a local database, and when offline it reads that database instead. onCreate wires
 * the header, pull-to-refresh and row clicks, then either starts GetEventsService or binds the
 * database rows directly. GetEventsService shows a progress dialog and keeps only events not yet
 * past. If the cached row count and published stamp match the feed, it reuses the cache; otherwise
 * it wipes and rewrites the cache. onPostExecute then sorts the events by title and binds
 * EventAdapter. The static mEventList is the shared state: every load replaces it, and a tapped
 * row's index into it is passed to the details screen.
 */
package com.ralvilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvilio.db.DBHelper;
import com.ralvilio.models.EventsData;
import com.ralvilio.models.EventsDetails;
import com.ralvilio.utils.ConnectionDetector;
import com.ralvilio.utils.ServiceHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EventsActivity extends Activity {

	private String TAG = "EventsActivity";
	private Context mContext;
	/**
	 * Events currently on screen; each load replaces this list and the adapter is built directly
	 * on it, so list positions and indexes here line up.
	 */
	public static List<EventsDetails> mEventList;
	private EventsData mEventsData;
	private PullToRefreshListView mPullRefreshListView;
	private ProgressDialog progressDialog;
	/**
	 * Parses event dates in day-month-year hour:minute form; the adapter uses this instance on the
	 * main thread.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
	/**
	 * Date-only form used for the row's date text.
	 */
	private SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
	private DBHelper mDbHelper;
	/**
	 * Cursor over the cached events table, opened once in initilization and requeried before each
	 * fetch; only its first row's updated_date is consulted.
	 */
	private Cursor mCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events);
		mContext = this;
		initilization();

		// The connectivity check picks the source: the web feed when online, the cached database
		// rows otherwise.
		if (new ConnectionDetector(mContext).isConnectingToInternet()) {
			new GetEventsService().execute();
		} else {
			Log.v(TAG, "Network not Available!");

			// A list left over from an earlier load is emptied before being replaced by the
			// database rows.
			if (mEventList != null) {
				if (mEventList.size() != 0)
					mEventList.clear();
			}

			mEventList = mDbHelper.getEventData();
			Log.i("mEventList SIZE >> ", "> " + mEventList.size());

			// Same case-insensitive title order as after a fetch, so both sources list events
			// identically.
			Collections.sort(mEventList, new Comparator<EventsDetails>() {
				public int compare(EventsDetails s1, EventsDetails s2) {
					return s1.title.compareToIgnoreCase(s2.title);
				}
			});

			Log.i("mListDetails >> ", ">> " + mEventList.size());

			ListView actualListView = mPullRefreshListView.getRefreshableView();
			actualListView.setAdapter(new EventAdapter(mContext,
					R.layout.item_view_events, mEventList));
		}
	}

	private void initilization() {

		mDbHelper = new DBHelper(mContext);
		mCursor = mDbHelper.getData("events");
		Log.i("mCursor >> ", ">> " + mCursor.getCount());

		((TextView) findViewById(R.id.header_txtview)).setText("Events");
		findViewById(R.id.header_img_home).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		findViewById(R.id.header_img_home).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// A pull stamps the last-updated label, then refetches when online. When offline, the
		// alert's button must end the refresh, because no task will.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						if (new ConnectionDetector(mContext)
								.isConnectingToInternet()) {
							// Do work to refresh the list here.
							new GetEventsService().execute();
						} else {
							new AlertDialog.Builder(mContext)
									.setTitle("Alert")
									.setMessage("No internet connection found")
									.setPositiveButton(
											android.R.string.yes,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Without this the pull-to-refresh header would keep
													// showing its loading state.
													mPullRefreshListView
															.onRefreshComplete();
													dialog.dismiss();
												}
											}).setIcon(android.R.drawable.ic_dialog_alert).show();
						}
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}
				});

		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent mIntent = new Intent(mContext,
								EventDetailsActivity.class);
						// The position counts the pull-to-refresh header row, so subtracting one
						// gives the index into mEventList.
						mIntent.putExtra("pos", position - 1);
						startActivityForResult(mIntent, 500);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				});
	}

	// Plays the back transition when returning from the details screen
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/* This is from backgroud thread which collect information. */

	class GetEventsService extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is built only while progressDialog is null; onPostExecute dismisses it.
			if (progressDialog == null)
				progressDialog = ProgressDialog.show(mContext, "",
						"Please wait...");

			// The cursor is positioned on its first row here, on the main thread, so
			// doInBackground can read updated_date from that row without moving it. The requery
			// picks up what earlier fetches wrote.
			mCursor.requery();
			mCursor.moveToFirst();
		}

		@Override
		protected String doInBackground(String... params) {
			// Its own formatter: SimpleDateFormat is not thread-safe, and the rows use the field
			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");

			String responce = new ServiceHandler().makeServiceCall(
					"http://www.events-feed.example/mobile/events.json",
					1);

			Log.i("RESPONCEe>> ", ">> " + responce);
			// A fresh list on every fetch; if parsing fails it is returned empty and shown empty.
			mEventList = new ArrayList<EventsDetails>();

			Gson mGson = new Gson();
			mEventsData = mGson.fromJson(responce, EventsData.class);
			// A failed call or an empty body parses to null: the list stays empty
			if (mEventsData == null)
				return null;

			// Cached events are current: only list them, leave the database as it is
			if (mCursor.getCount() != 0
					&& mCursor.getString(mCursor.getColumnIndex("updated_date"))
							.equalsIgnoreCase(mEventsData.datePublished)
					&& mCursor.getCount() == mEventsData.events.size()) {
				// Example: 12 cached rows whose first updated_date equals datePublished, and a
				// feed of 12 events, land here. A feed of 13 events or a new stamp goes to the
				// rewrite below instead.
				for (int i = 0; i < mEventsData.events.size(); i++) {
					EventsDetails mEventsDetails = mEventsData.events
							.get(i);
					// To check past events
					java.sql.Date now = new java.sql.Date(System.currentTimeMillis());
					Date theOtherDate;
					try {
						// Events dated before now are skipped. A date that fails to parse also
						// drops the event, since the add is never reached.
						theOtherDate = format.parse(mEventsDetails.date);
						if (theOtherDate.before(now)) {
							System.out.println("Date1 is before Date2");
						} else {
							mEventList.add(mEventsDetails);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// An empty string tells onPostExecute the feed parsed; null means it did not.
				return "";
			}

			// Both tables are cleared first so nothing from an older feed survives; each kept
			// event is then stored along with the feed's datePublished.
			mDbHelper.removeEvents();
			mDbHelper.removeEventPoster();
			for (int i = 0; i < mEventsData.events.size(); i++) {
				EventsDetails mEventsDetails = mEventsData.events
						.get(i);
				// To check past events
				java.sql.Date now = new java.sql.Date(
						System.currentTimeMillis());
				Date theOtherDate;
				try {
					theOtherDate = format
							.parse(mEventsDetails.date);
					if (theOtherDate.before(now)) {
						System.out.println("Date1 is before Date2");
					} else {
						mDbHelper.insertEvents(
								mEventsData.datePublished,
								mEventsDetails.date,
								mEventsDetails.date_end,
								String.valueOf(mEventsDetails.allday),
								mEventsDetails.title,
								mEventsDetails.venue,
								mEventsDetails.poster_2x);
						// The list mirrors exactly the rows just inserted.
						mEventList.add(mEventsDetails);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (progressDialog != null) {
				mPullRefreshListView.onRefreshComplete();
			}
			// The toast is the only sign of failure; the empty list is still sorted and bound
			// below.
			if (result == null)
				Toast.makeText(mContext, "Events could not be loaded", Toast.LENGTH_SHORT).show();

			Collections.sort(mEventList, new Comparator<EventsDetails>() {
				@Override
				public int compare(EventsDetails s1, EventsDetails s2) {
					return s1.title.compareToIgnoreCase(s2.title);
				}
			});

			Log.i("mListDetails >> ", ">> " + mEventList.size());

			ListView actualListView = mPullRefreshListView.getRefreshableView();
			// A new adapter is built on each load rather than refreshing the old one, since
			// mEventList is a different list object each time.
			actualListView.setAdapter(new EventAdapter(mContext,
					R.layout.item_view_events, mEventList));
		}

	}

	/* This is from event adapter for the items in list */

	public class EventAdapter extends ArrayAdapter<EventsDetails> {

		int layoutResourceId;
		Context context;
		List<EventsDetails> data = null;

		/**
		 * The list is handed to ArrayAdapter, whose getItem reads rows from it by position.
		 */
		public EventAdapter(Context context, int layoutResourceId,
				List<EventsDetails> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			EventsDetails mEventsDetails = getItem(position);

			ViewHolder holder;
			// Only a newly inflated row looks up its child views; a recycled row reuses the holder
			// stored in its tag.
			if (v == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				v = inflater.inflate(layoutResourceId, parent, false);
				holder = new ViewHolder();
				holder.dayTxtView = (TextView) v
						.findViewById(R.id.dayTxtView);
				holder.titleTxtView = (TextView) v
						.findViewById(R.id.title_txtview);
				holder.dateTxtView = (TextView) v
						.findViewById(R.id.date_txtview);
				holder.venueTxtView = (TextView) v
						.findViewById(R.id.venue_txtview);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			Date date = null;
			try {
				date = format.parse(mEventsDetails.date);
				System.out.println("Old Format :   " + format.format(date));
				System.out.println("New Format :   " + format1.format(date));
			} catch (ParseException e) {}

			// "EEEE" gives the full weekday name, while the date text below shows day-month-year
			// without the time.
			holder.dayTxtView.setText(DateFormat.format("EEEE",
					date));
			holder.dateTxtView.setText("" + format1.format(date));
			holder.titleTxtView.setText(mEventsDetails.title);
			holder.venueTxtView.setText(mEventsDetails.venue);
			return v;
		}
	}

	/**
	 * Holds the four text views of one row so they are found once per inflated view.
	 */
	static class ViewHolder {
		TextView dateTxtView;
		TextView dayTxtView;
		TextView titleTxtView;
		TextView venueTxtView;
	}

}
