/*
 * Shows one article at a time, with its heading, formatted date, HTML body in a WebView and banner
 * image, and lets the user step to the next or previous article, share it, or close the screen.
 * onCreate chooses the list. When online, it is the serialized list passed in the launching
 * Intent. When offline, it is read from the local database and sorted by date. The start index
 * comes from the "pos" extra, or from the first entry whose title matches "selectedImg". That list
 * and the shared position field drive showData, which onCreate and both arrow buttons call.
 */
package com.ralvilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvilio.db.DBHelper;
import com.ralvilio.models.ListModel;
import com.ralvilio.models.NewsDetails;
import com.ralvilio.utils.ConnectionDetector;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ArticlesDetailsActivity extends Activity {
	private DBHelper mDbHelper;
	private TextView mTextViewHeading, mTextViewDate;
	private WebView mWebView;
	private ImageView mImageView, mRightImgView, mLeftImgView;
	private Context mContext;
	private ProgressBar mProgressBar;
	private List<NewsDetails> mListDetails;
	/**
	 * Raw body of the article on screen, kept without the colour wrapper added for the WebView, so
	 * sharing sends the body text as it came.
	 */
	private String dataToPost;
	/**
	 * Index into mListDetails of the article on screen. -1 means no start index was given; then
	 * nothing is shown and both arrow buttons do nothing.
	 */
	private int position;
	private DisplayImageOptions options;
	/**
	 * PNG bytes of the last banner written to the database; only set in onLoadingComplete.
	 */
	private byte img[] = null;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
	/**
	 * Display form: a stored day 05 comes out without the leading zero, after the weekday name and
	 * before the short month name and the year.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format1 = new SimpleDateFormat(
			"EEEE, d MMM yyyy");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);

		((TextView) findViewById(R.id.header_txtview)).setText("Articles");
		// Set before initListners, which builds DBHelper from this context; the offline branch
		// below needs that helper to exist already.
		mContext = this;
		initListners();
		try {
			position = getIntent().getIntExtra("pos", -1);
			Log.v("position > ", " " + position);
			// When online, the list from the caller keeps its given order; only the offline path
			// sorts.
			if (new ConnectionDetector(mContext).isConnectingToInternet()) {
				ListModel mNewsListModel = (ListModel) getIntent().getExtras()
						.getSerializable("articlesList");
				mListDetails = mNewsListModel.getmList();
			} else {
				mListDetails = mDbHelper.getArticlesData();
				// Offline: newest articles first
				Collections.sort(mListDetails,
						new Comparator<NewsDetails>() {
							// Returns a negative value when object1 should come first. Example:
							// object1 unreadable and object2 readable gives 1 - 0 = 1, so object1
							// moves later. When both parse, date.compareTo(date1) puts the later
							// date first.
							public int compare(NewsDetails object1,
									NewsDetails object2) {
								// A null or unparseable date sorts after every readable one
								int compare = (format.parse(String.valueOf(object1.date), new ParsePosition(0)) == null ? 1 : 0)
										- (format.parse(String.valueOf(object2.date), new ParsePosition(0)) == null ? 1 : 0);
								if (object1.date != null
										&& object2.date != null) {
									// If either string throws here, the catch keeps the null-based
									// result computed above.
									try {

										Date date1 = format
												.parse(object1.date);
										Date date = format
												.parse(object2.date);
										System.out
												.println("New Format :   "
														+ format1
																.format(date));
										compare = date.compareTo(date1);
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								return compare;
							}
						});

			}
			Log.i("mListDetails >> ", ">> " + mListDetails.size());
			// A matching title overrides the pos index, and the first equal title wins; with no
			// match, position keeps its pos value.
			if (getIntent().getStringExtra("selectedImg")!= null) {
				for (int i = 0; i < mListDetails.size(); i++) {
					if (getIntent().getStringExtra("selectedImg").equals(mListDetails.get(i).title)) {
						position = i;
						break;
					}
				}
				Log.v("position > ", " " + position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (position != -1) {
			Date date = null;
			try {

				date = format.parse(mListDetails.get(position).date);
				System.out.println("New Format :   "
						+ format1.format(date));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null or unparseable date is shown as it came
			showData(mListDetails.get(position).title,
					mListDetails.get(position).body,
					date == null ? mListDetails.get(position).date : format1.format(date),
					mListDetails.get(position).url);
		}
	}

	private void initListners() {
		// Empty or failed URLs show the app icon. Images are decoded to the view's size in RGB_565
		// (2 bytes per pixel instead of 4), are cached on disk and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.app_icon)
				.showImageOnFail(R.drawable.app_icon)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		mDbHelper = new DBHelper(mContext);

		mTextViewHeading = (TextView) findViewById(R.id.activity_newsdetails_headingTxtView);
		mWebView = (WebView) findViewById(R.id.activity_newsdetails_descTxtView);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Returning false below keeps followed links inside this WebView instead of handing them
		// to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				return false; // Allow WebView to load url
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Asks for a fresh layout pass once the page has loaded, so the view is measured
				// against its real content.
				mWebView.requestLayout();
			}
		});
		mTextViewDate = (TextView) findViewById(R.id.activity_newsdetails_dateTxtView);
		mImageView = (ImageView) findViewById(R.id.activity_newsdetails_imgview);

		mRightImgView = (ImageView) findViewById(R.id.header_img_rightBTN);
		mLeftImgView = (ImageView) findViewById(R.id.header_img_leftBTN);

		mProgressBar = (ProgressBar) findViewById(R.id.activity_details_pBar);
		findViewById(R.id.activity_newsdetails_shareimgview)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Share text is the heading, raw body and banner field of the item at the
						// position current at tap time, one per line.
						String shareBody = mTextViewHeading.getText()
								.toString()
								+ "\n"
								+ dataToPost
								+ "\n"
								+ mListDetails.get(position).banner;
						Intent sharingIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "News");
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
						startActivity(Intent.createChooser(sharingIntent,
								"Share using..."));
					}
				});
		findViewById(R.id.header_img_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ArticlesDetailsActivity.this.finish();
					}
				});

		mRightImgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with 5 items, position 4 gives 4 + 1 == 5, so nothing happens; from
				// position 3 the screen moves to 4 and redraws.
				if (position + 1 == mListDetails.size() || position == -1) {

				} else {
					position++;
					Date date = null;
					try {

						// Same date handling as onCreate: the display form if the date parses, the
						// raw string otherwise.
						date = format.parse(mListDetails.get(
								position).date);
						System.out.println("New Format :   "
								+ format1.format(date));
					} catch (Exception e) {
						e.printStackTrace();
					}
					showData(mListDetails.get(position).title,
							mListDetails.get(position).body,
							date == null ? mListDetails.get(position).date
									: format1.format(date),
							mListDetails.get(position).url);
				}
			}
		});
		mLeftImgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the first item; refusing -1 keeps a missing start index from becoming
				// -2.
				if (position == 0 || position == -1) {

				} else {
					position--;
					Date date = null;
					try {

						date = format.parse(mListDetails.get(
								position).date);
						System.out.println("New Format :   "
								+ format1.format(date));
					} catch (Exception e) {
						e.printStackTrace();
					}
					showData(mListDetails.get(position).title,
							mListDetails.get(position).body,
							date == null ? mListDetails.get(position).date
									: format1.format(date),
							mListDetails.get(position).url);
				}
			}
		});
	}

	/**
	 * Fills every view for one article. Callers must update position first, because the offline
	 * banner is read from mListDetails at position, not from url.
	 */
	private void showData(final String title, String Desc, String date,
			String url) {
		mTextViewHeading.setText(title);
		Log.i("DESC>> ", "> " + Desc);
		dataToPost = Desc;
		// The body is inserted as-is inside the font tag, so any HTML in it is rendered and all
		// plain text takes that colour.
		mWebView.loadDataWithBaseURL(
				null,
				"<font color='#2CABED'>" + Desc + "</font>", "text/html",
				"UTF-8", null);
		mTextViewDate.setText(date);
		mImageView.setBackgroundResource(0);
		// Connectivity is checked again here rather than reused from onCreate, so the banner
		// source follows the current network state.
		if (new ConnectionDetector(mContext).isConnectingToInternet()) {
			ImageLoader.getInstance().displayImage(url, mImageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							mProgressBar.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							// Maps the failure kind to a short toast text; the spinner is hidden
							// in every case.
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
							}
							Toast.makeText(mContext, message,
									Toast.LENGTH_SHORT).show();
							mProgressBar.setVisibility(View.GONE);

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							mProgressBar.setVisibility(View.GONE);
							// Cache the banner for offline viewing
							if (mDbHelper.isBannerExist(imageUri) == 0) {
								try {
									ByteArrayOutputStream bos = new ByteArrayOutputStream();
									// PNG is lossless, so the quality value 100 does not change
									// the output; the bytes are stored under imageUri.
									loadedImage.compress(
											Bitmap.CompressFormat.PNG, 100, bos);
									img = bos.toByteArray();
									mDbHelper.insertBanner(img, imageUri);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}

					});
		} else {
			try {
				// A null byte array throws at .length and lands in the catch, which clears the
				// image; bytes that fail to decode give a null bitmap and also leave the view
				// empty.
				Bitmap bmp = BitmapFactory.decodeByteArray(mListDetails.get(position).getBannerilArray(),
		                0, mListDetails.get(position).getBannerilArray().length);
				mImageView.setImageBitmap(bmp);
				
			} catch (Exception e) {
				mImageView.setImageDrawable(null);
				Log.e("EXCEPTION HANDLE " + getClass().getName(), "ex >>"
						+ e.toString());
			}
		}
	}
}
