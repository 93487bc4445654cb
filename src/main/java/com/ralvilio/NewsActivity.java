/*
 * Shows a pull-to-refresh list of news items, fetched as JSON from a web service when the device
 * is online and read from a local database cache otherwise. On create and on each pull,
 * GetNewsService downloads and parses the feed. When the cache is empty or stale it rewrites the
 * cached news and drops their stored thumbnails, then sorts the fetched items newest first and
 * binds them to NewsAdapter. mListDetails is the shared list that the adapter shows and that the
 * item click listener hands to NewsDetailsActivity. While online, NewsAdapter loads thumbnails
 * through the image loader and stores each one in the database the first time it loads; offline it
 * decodes those stored bytes.
 */
package com.ralvilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvilio.db.DBHelper;
import com.ralvilio.models.ListModel;
import com.ralvilio.models.NewsData;
import com.ralvilio.models.NewsDetails;
import com.ralvilio.utils.ConnectionDetector;
import com.ralvilio.utils.ServiceHandler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NewsActivity extends Activity {

	/**
	 * Set in onCreate before initListners runs; dialogs, the adapter and every ConnectionDetector
	 * use it.
	 */
	private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * The last parsed feed, written by doInBackground on the worker thread and read by
	 * onPostExecute after it.
	 */
	private NewsData mNewsData;
	private ProgressDialog progressDialog;
	/**
	 * Rows shown by the current adapter: cached rows when offline, parsed feed items after a
	 * fetch; the item click listener wraps this same list.
	 */
	private List<NewsDetails> mListDetails;
	private DBHelper mDbHelper;
	/**
	 * Query over the "news" table, opened once in initListners and requeried before each fetch;
	 * doInBackground compares its row count and first row's updated_date with the feed.
	 */
	private Cursor mCursor;
	/**
	 * Holds the PNG bytes of the thumbnail most recently stored by onLoadingComplete.
	 */
	private byte[] img = null;
	/**
	 * Parses the day-month-year date strings of news items; both sort comparators rely on it.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

	/**
	 * Used only to format dates for System.out debug output, with the weekday name first.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format1 = new SimpleDateFormat(
			"EEEE, d MMM yyyy");
	/**
	 * Built in initListners before any adapter exists; rows with no URI or a failed load show the
	 * app icon, images are cached on disk, decoded as RGB_565 and faded in over 300 ms.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; the platform rejects window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		mContext = this;
		// Must run before either branch below, because it creates mDbHelper, mCursor, options and
		// the list view that both branches use.
		initListners();
		if (new ConnectionDetector(mContext).isConnectingToInternet()) {
			new GetNewsService().execute();
		} else {
			new AlertDialog.Builder(mContext)
					.setTitle("Alert")
					.setMessage("No internet connection found")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							}).setIcon(android.R.drawable.ic_dialog_alert)
					.show();

			// Offline: show the news cached in the local database
			mListDetails = mDbHelper.getNewsData();

			// Sorting in place reorders the very list that the adapter and item clicks index by
			// position.
			Collections.sort(mListDetails, new Comparator<NewsDetails>() {

				public int compare(NewsDetails o1, NewsDetails o2) {
					// A null or unparseable date sorts after every readable one
					int i = (format.parse(String.valueOf(o1.date), new ParsePosition(0)) == null ? 1 : 0)
							- (format.parse(String.valueOf(o2.date), new ParsePosition(0)) == null ? 1 : 0);
					// Worked case: o1 with a null date and o2 readable give an initial i of 1 - 0
					// = 1 and skip the parse, so o1 goes after o2; two unreadable dates give 1 - 1
					// = 0.
					if (o1.date != null && o2.date != null) {
						try {

							// If either parse throws, the catch leaves i at the value computed
							// above, so only the unreadable item moves back.
							Date mDate1 = format.parse(o1.date);
							Date mDate = format.parse(o2.date);
							System.out.println("New Format :   "
									+ format1.format(mDate));
							// Comparing o2 against o1 sorts newest first
							i = mDate.compareTo(mDate1);

						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
					return i;
				}
			});

			Log.i("mListDetails >> ", ">> " + mListDetails.size());
			ListView actualListView = mPullRefreshListView.getRefreshableView();
			actualListView.setAdapter(new NewsAdapter(mContext,
					R.layout.item_news_view, mListDetails));
		}
	}

	/**
	 * Builds the image options, opens the database helper and cursor, sets the header text and
	 * wires the refresh, item click and home button listeners.
	 */
	private void initListners() {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.app_icon)
				.showImageOnFail(R.drawable.app_icon)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		mDbHelper = new DBHelper(mContext);
		// Kept for the activity's lifetime; GetNewsService requeries this cursor rather than
		// opening a new one.
		mCursor = mDbHelper.getData("news");
		((TextView) findViewById(R.id.header_txtview)).setText("News");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Records when this pull started and shows it as the list's last-updated
						// text.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// When offline, the refresh indicator keeps spinning until the user
						// presses the alert's button, which calls onRefreshComplete.
						if (new ConnectionDetector(mContext)
								.isConnectingToInternet()) {
							new GetNewsService().execute();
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
													mPullRefreshListView
															.onRefreshComplete();
													dialog.dismiss();

												}
											})
									.setIcon(android.R.drawable.ic_dialog_alert)
									.show();
						}
					}
				});

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Wraps the current mListDetails so it can travel as a Serializable extra.
				ListModel mNewsListModel = new ListModel();
				mNewsListModel.setmList(mListDetails);
				Intent mIntent = new Intent(mContext, NewsDetailsActivity.class);
				// The list has a header row, so shift the position by one
				mIntent.putExtra("pos", position - 1);
				// The list is attached only while online; offline the details screen receives just
				// "pos".
				if (new ConnectionDetector(mContext).isConnectingToInternet()) {
					Bundle bundleObject = new Bundle();
					bundleObject.putSerializable("newsList", mNewsListModel);
					mIntent.putExtras(bundleObject);
				}
				// Request code 500; onActivityResult does not inspect it.
				startActivityForResult(mIntent, 500);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				
			}
		});
		
		// The header's home icon simply closes this screen.
		findViewById(R.id.header_img_home).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewsActivity.this.finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs on return from the details screen and plays the reverse of the slide used when it
		// was opened.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	/**
	 * onPreExecute runs on the UI thread, doInBackground fetches and caches, onPostExecute binds
	 * the list; a null result means nothing was parsed, while any non-null string means success.
	 */
	class GetNewsService extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only while the field is null and the field is never reset, so
			// it appears on the first fetch only; later pulls show just the pull-to-refresh
			// indicator.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(mContext, "",
						"Please wait...");
			}
			// The cursor must sit on its first row before doInBackground reads updated_date from
			// it; the read happens only when getCount is non-zero, because of the short-circuit
			// order of the condition. The requery picks up what earlier fetches wrote.
			mCursor.requery();
			mCursor.moveToFirst();
		}

		@Override
		protected String doInBackground(String... params) {
			// The response text goes straight to Gson; the parsed mNewsData is then shared with
			// onPostExecute.
			ServiceHandler s = new ServiceHandler();
			String responce = s.makeServiceCall("http://www.charity.example/mobile/news.json",
					1);
			Gson mGson = new Gson();
			mNewsData = mGson.fromJson(responce, NewsData.class);
			// A failed call or an empty body parses to null: nothing to cache or list
			if (mNewsData == null)
				return null;
			// Refresh the local cache when it is empty or out of date
			if (mCursor.getCount() == 0
					|| !mCursor
							.getString(
									mCursor.getColumnIndex("updated_date"))
							.equalsIgnoreCase(mNewsData.datePublished)
					|| mCursor.getCount() != mNewsData.news.size()) {

				// Any single test triggers a rebuild, for example 10 cached rows against 12 feed
				// items, or equal counts with a stored updated_date that differs from
				// datePublished beyond letter case; only the first row's date is checked.
				mDbHelper.removeNews();
				// Drops the stored thumbnail for each incoming item's URL so the adapter downloads
				// and stores it again; exceptions are ignored so one failure does not stop the
				// loop.
				for (int i = 0; i < mNewsData.news.size(); i++) {
					try {
						mDbHelper.removeThumbnails(mNewsData.news.get(i).thumbnail_2x);
					} catch (Exception e) {
					}
					
					
				}

				for (int i = 0; i < mNewsData.news.size(); i++) {
					NewsDetails mNewsDetails = mNewsData.news.get(i);
					String body = mNewsDetails.body;
					try {
						// Encodes the body as UTF-8 and decodes it with the platform default
						// charset before storing it.
						byte[] b = body.getBytes("utf-8");
						String utfid = new String(b);
						mNewsDetails.body = utfid;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Each row is stored with the feed-level datePublished alongside its own
					// fields.
					mDbHelper.insertNews(mNewsDetails.banner,
							mNewsData.datePublished, mNewsDetails.url,
							mNewsDetails.body, mNewsDetails.date,
							mNewsDetails.summary, mNewsDetails.title,
							mNewsDetails.thumbnail_2x);
					
				}
				// Both branches return the same non-null text; onPostExecute checks only for null,
				// so the list is rebound from the feed whether or not the cache changed.
				return "No update found";

			} else {
				return "No update found";
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// Ends the pull-to-refresh indicator for runs that a pull started.
			if (progressDialog != null)
				mPullRefreshListView.onRefreshComplete();
			// On failure the previous list and adapter stay in place.
			if (result == null) {
				Toast.makeText(mContext, "News could not be loaded", Toast.LENGTH_SHORT).show();
				return;
			}
			Log.i("mNewsData.news >> ", ">> " + mNewsData.news.size());
			// The list shown is the parsed feed itself, not rows read back from the cache just
			// written.
			mListDetails = mNewsData.news;

			Collections.sort(mListDetails, new Comparator<NewsDetails>() {

				public int compare(NewsDetails o1, NewsDetails o2) {
					// A null or unparseable date sorts after every readable one
					int i = (format.parse(String.valueOf(o1.date), new ParsePosition(0)) == null ? 1 : 0)
							- (format.parse(String.valueOf(o2.date), new ParsePosition(0)) == null ? 1 : 0);
					if (o1.date != null && o2.date != null) {
						try {

							Date mDate1 = format.parse(o1.date);
							Date mDate = format.parse(o2.date);
							System.out.println("New Format :   "
									+ format1.format(mDate));
							Log.e(">> " + mDate, ">> " + mDate1);
							// Arguments are reversed (o2 against o1) so the list is ordered newest
							// first.
							i = mDate.compareTo(mDate1);

						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
					return i;
				}
			});

			Log.i("mListDetails >> ", ">> " + mListDetails.size());
			ListView actualListView = mPullRefreshListView.getRefreshableView();
			actualListView.setAdapter(new NewsAdapter(mContext,
					R.layout.item_news_view, mListDetails));
		}
	}

	/**
	 * Binds NewsDetails items to rows, taking each row's image from the network or the database
	 * depending on connectivity at bind time.
	 */
	public class NewsAdapter extends ArrayAdapter<NewsDetails> {
		int layoutResourceId;
		Context context;
		List<NewsDetails> data = null;

		public NewsAdapter(Context context, int layoutResourceId,
				List<NewsDetails> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;

			NewsDetails mNewsDetails = getItem(position);

			// A layout is inflated only when no recycled view is offered; its holder then rides in
			// the view's tag.
			if (v == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				v = inflater.inflate(layoutResourceId, parent, false);
				holder = new ViewHolder();
				holder.mRelativeLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
				holder.imgNewsImage = (ImageView) v
						.findViewById(R.id.news_item_imgview);
				holder.txtDescription = (TextView) v
						.findViewById(R.id.news_item_desc);
				holder.txtHeadings = (TextView) v
						.findViewById(R.id.news_item_heading);
				v.setTag(holder);

			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Alternates row backgrounds: positions 0, 2, 4 get the light blue background and 1, 3
			// the dark one.
			if(position % 2 == 0){
				holder.mRelativeLayout.setBackgroundResource(R.drawable.news_light_blue_slder);
			}else{
				holder.mRelativeLayout.setBackgroundResource(R.drawable.news_darkblue_bg);
			}
			holder.txtHeadings.setText(mNewsDetails.title);
			holder.txtDescription.setText(mNewsDetails.summary);
			// Connectivity is checked for each row as it binds, so rows bound after the connection
			// drops use the cached bytes.
			if (new ConnectionDetector(mContext).isConnectingToInternet()) {
				ImageLoader.getInstance().displayImage(
						mNewsDetails.thumbnail_2x, holder.imgNewsImage,
						options, new SimpleImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								String message = null;
								// Maps the loader's failure type to the text of a short toast.
								switch (failReason.getType()) {
								case IO_ERROR:
									message = "Input/Output error";
									break;
								case DECODING_ERROR:
									message = "Image can't be decoded";
									break;
								case NETWORK_DENIED:
									message = "Downloads are denied";
									break;
								case OUT_OF_MEMORY:
									message = "Out Of Memory error";
									break;
								case UNKNOWN:
									message = "Unknown error";
									break;
								default:
									break;
								}
								Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// Cache the thumbnail for offline use
								int cur = mDbHelper.isThumbnailsExist(imageUri);
								// A zero count means no bytes are stored for this URL yet; the
								// check keeps rebinding the same row from inserting duplicates,
								// and PNG is lossless, so the quality argument has no effect.
								if(cur == 0){
									ByteArrayOutputStream bos = new ByteArrayOutputStream();
									loadedImage.compress(Bitmap.CompressFormat.PNG, 100, bos);
									img = bos.toByteArray();
									mDbHelper.insertThumbnails(img,
											imageUri);
								}
								
							}
						});
			} else {
				try {
					// Any decode failure, including missing bytes, is logged and the row shows the
					// app icon, not a recycled row's thumbnail.
					Bitmap bmp = BitmapFactory.decodeByteArray(mNewsDetails.getThumbnsilArray(), 0, mNewsDetails.getThumbnsilArray().length);
					 holder.imgNewsImage.setImageBitmap(bmp);
				} catch (Exception e) {
					holder.imgNewsImage.setImageResource(R.drawable.app_icon);
					Log.e("EXCEPTION HANDLE " + this.getClass().getName(), "ex >>"+e.toString());
				
				}
				

			}
			return v;
		}
	}

	/**
	 * Caches a row's four views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView txtHeadings, txtDescription;
		ImageView imgNewsImage;
		RelativeLayout mRelativeLayout;
	}
}
