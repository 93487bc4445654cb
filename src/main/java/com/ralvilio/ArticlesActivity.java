/*
 * Shows the articles feed as a list of titles, newest first, and opens ArticlesDetailsActivity for
 * a tapped row. onCreate wires the views and takes a cursor over the cached articles. It then
 * either starts GetArticlesService or, with no connection, shows an alert and lists the cached
 * rows. The task downloads and parses the feed off the main thread and rewrites the cache when it
 * no longer matches; onPostExecute then builds mListDetails and calls showList. Both paths rely on
 * mDbHelper, mCursor and mListDetails, so initListners must run first.
 */
package com.ralvilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvilio.db.DBHelper;
import com.ralvilio.models.ArticlesData;
import com.ralvilio.models.ArticlesDetails;
import com.ralvilio.models.ListModel;
import com.ralvilio.models.NewsDetails;
import com.ralvilio.utils.ConnectionDetector;
import com.ralvilio.utils.ServiceHandler;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The articles list: online from the articles feed, which also refreshes the articles cache;
 * offline from that cache.
 */
public class ArticlesActivity extends Activity {

	private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	private ArticlesData mArticlesData;
	private ProgressDialog progressDialog;
	private List<NewsDetails> mListDetails;
	private DBHelper mDbHelper;
	/**
	 * Cursor over the articles table, taken before any fetch; the task compares the feed against
	 * it to decide whether the cache must be rewritten.
	 */
	private Cursor mCursor;
	/**
	 * Matches the feed's day-month-year dates. Only showList's comparator uses it, and showList
	 * runs on the main thread, from onCreate and from onPostExecute.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		mContext = this;
		initListners();
		if (new ConnectionDetector(mContext).isConnectingToInternet()) {
			new GetArticlesService().execute();
		} else {
			new AlertDialog.Builder(mContext).setTitle("Alert")
					.setMessage("No internet connection found")
					.setPositiveButton(android.R.string.yes, null)
					.setIcon(android.R.drawable.ic_dialog_alert).show();
			// initListners has already created mDbHelper, so the cached rows can be read straight
			// away.
			mListDetails = mDbHelper.getArticlesData();
			showList();
		}
	}

	private void initListners() {
		mDbHelper = new DBHelper(mContext);
		mCursor = mDbHelper.getData("articles");
		((TextView) findViewById(R.id.header_txtview)).setText("Articles");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(mContext, ArticlesDetailsActivity.class);
				// The list has a header row, so shift the position by one
				mIntent.putExtra("pos", position - 1);
				// Online, the whole list travels with the intent; offline, only the position is
				// passed.
				if (new ConnectionDetector(mContext).isConnectingToInternet()) {
					ListModel mListModel = new ListModel();
					mListModel.setmList(mListDetails);
					mIntent.putExtra("articlesList", mListModel);
				}
				// The activity is started for a result so that coming back runs onActivityResult
				// and its reverse slide.
				startActivityForResult(mIntent, 500);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		findViewById(R.id.header_img_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Plays the slide-back animation whatever the request code or result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Lists the titles newest first; a null or unparseable date sorts after every readable one.
	 */
	private void showList() {
		Collections.sort(mListDetails, new Comparator<NewsDetails>() {

			public int compare(NewsDetails o1, NewsDetails o2) {
				// Each term is 1 when that date fails to parse, and a missing date becomes the
				// text "null", which also fails. An unreadable first date against a readable
				// second gives 1 - 0 = 1, so it sorts later. Two unreadable dates give 0, and
				// because Collections.sort is stable they keep feed order.
				int i = (format.parse(String.valueOf(o1.date), new ParsePosition(0)) == null ? 1 : 0)
						- (format.parse(String.valueOf(o2.date), new ParsePosition(0)) == null ? 1 : 0);
				if (o1.date != null && o2.date != null) {
					try {
						// With both dates present, comparing o2 to o1 puts the later date first,
						// e.g. 10-05-2024 ahead of 03-05-2024. If either date throws
						// ParseException, the readability result above stands.
						i = format.parse(o2.date).compareTo(format.parse(o1.date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				return i;
			}
		});
		List<String> titles = new ArrayList<String>();
		for (NewsDetails mNewsDetails : mListDetails) {
			titles.add(mNewsDetails.title);
		}
		mPullRefreshListView.getRefreshableView().setAdapter(new ArrayAdapter<String>(
				mContext, android.R.layout.simple_list_item_1, titles));
	}

	class GetArticlesService extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(mContext, "", "Please wait...");
			// Moves to the first row so that doInBackground can read the cached updated_date from
			// it.
			mCursor.moveToFirst();
		}

		@Override
		protected String doInBackground(String... params) {
			String responce = new ServiceHandler().makeServiceCall(
					"http://www.charity.example/mobile/articles.json", 1);
			mArticlesData = new Gson().fromJson(responce, ArticlesData.class);
			// A failed call or an empty body parses to null: nothing to cache or list
			if (mArticlesData == null)
				return null;
			// Refresh the local cache when it is empty or out of date
			if (mCursor.getCount() == 0
					|| !mCursor.getString(mCursor.getColumnIndex("updated_date"))
							.equalsIgnoreCase(mArticlesData.datePublished)
					|| mCursor.getCount() != mArticlesData.articles.size()) {
				// Reached only when the cache is empty, its date differs from datePublished
				// ignoring case, or its row count differs from the feed's. The empty check comes
				// first, so an empty cursor is never read. All rows are replaced, and each is
				// stamped with datePublished for the next comparison.
				mDbHelper.removeArticles();
				for (ArticlesDetails article : mArticlesData.articles) {
					mDbHelper.insertArticles(article.banner,
							mArticlesData.datePublished, article.url,
							article.body, article.date, article.summary,
							article.title, article.thumbnail_2x,
							String.valueOf(article.sticky));
				}
			}
			// An empty string, unlike null, tells onPostExecute that the feed was parsed.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before either outcome, so a failed load does not leave it on
			// screen.
			progressDialog.dismiss();
			if (result == null) {
				Toast.makeText(mContext, "Articles could not be loaded", Toast.LENGTH_SHORT).show();
				return;
			}
			// The list is built from the downloaded feed rather than the cache, so it shows what
			// was fetched even when the cache was kept.
			mListDetails = new ArrayList<NewsDetails>();
			for (ArticlesDetails article : mArticlesData.articles) {
				NewsDetails mNewsDetails = new NewsDetails();
				mNewsDetails.date = article.date;
				mNewsDetails.title = article.title;
				mNewsDetails.summary = article.summary;
				mNewsDetails.body = article.body;
				mNewsDetails.thumbnail = article.thumbnail;
				mNewsDetails.thumbnail_2x = article.thumbnail_2x;
				mNewsDetails.banner = article.banner;
				mNewsDetails.banner_2x = article.banner_2x;
				mNewsDetails.url = article.url;
				mNewsDetails.setStciky(article.sticky);
				mListDetails.add(mNewsDetails);
			}
			showList();
		}
	}
}
