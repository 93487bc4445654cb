/*
 * Lists tweet texts fetched from the tweets feed and opens TwitterDetailsActivity at the tapped
 * position. onCreate wires the header and the list, then starts GetTweetsService only when a
 * connection is found. Offline it shows an alert and the list stays empty, since tweets are not
 * cached. The task parses the response into twitterTweets in the background, and onPostExecute
 * lists each tweet's text or reports that the load failed.
 */
package com.ralvilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvilio.models.TwitterDetails;
import com.ralvilio.utils.ConnectionDetector;
import com.ralvilio.utils.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The tweets list. TwitterDetailsActivity reads the fetched tweets from twitterTweets.
 */
public class TwitterActivity extends Activity {

	/**
	 * Each fetch overwrites this list, with null when the call fails or the body is empty.
	 */
	public static List<TwitterDetails> twitterTweets;
	private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		mContext = this;
		((TextView) findViewById(R.id.header_txtview)).setText("Twitter");
		findViewById(R.id.header_img_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(mContext, TwitterDetailsActivity.class);
				// The list has a header row, so shift the position by one
				mIntent.putExtra("pos", position - 1);
				// Only the adjusted position travels with the intent.
				startActivity(mIntent);
			}
		});
		if (new ConnectionDetector(mContext).isConnectingToInternet()) {
			new GetTweetsService().execute();
		} else {
			new AlertDialog.Builder(mContext).setTitle("Alert")
					.setMessage("No internet connection found")
					.setPositiveButton(android.R.string.yes, null)
					.setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	}

	class GetTweetsService extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(mContext, "", "Please wait...");
		}

		@Override
		protected String doInBackground(String... params) {
			String responce = new ServiceHandler().makeServiceCall(
					"http://www.charity.example/mobile/tweets.json", 1);
			// The TypeToken keeps the List<TwitterDetails> element type that erasure would lose,
			// so Gson builds TwitterDetails objects rather than maps. A null or empty response
			// yields null.
			twitterTweets = new Gson().fromJson(responce,
					new TypeToken<List<TwitterDetails>>() {}.getType());
			// This result is not used; onPostExecute checks twitterTweets instead.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A failed call or an empty body parses to null
			if (twitterTweets == null) {
				Toast.makeText(mContext, "Tweets could not be loaded", Toast.LENGTH_SHORT).show();
				return;
			}
			List<String> texts = new ArrayList<String>();
			// Texts are listed in feed order, with no sorting.
			for (TwitterDetails tweet : twitterTweets) {
				texts.add(tweet.getText());
			}
			mPullRefreshListView.getRefreshableView().setAdapter(new ArrayAdapter<String>(
					mContext, android.R.layout.simple_list_item_1, texts));
		}
	}
}
