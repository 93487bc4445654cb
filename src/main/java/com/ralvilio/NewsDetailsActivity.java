/*
 * Shows one news item at a time (heading, reformatted date, HTML body in a WebView and a banner
 * image) and lets the user step through a list with the left and right header buttons or share the
 * current item. When the connectivity check passes, the list comes from the launching intent;
 * otherwise it comes from the local database and is sorted by date. onCreate sets up the views and
 * listeners first, then loads the list and shows the item at the "pos" extra. Every display goes
 * through showData, which also saves downloaded banners to the database so they can be shown
 * offline later.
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

public class NewsDetailsActivity extends Activity {
	
	private Context mContext;
	private DBHelper mDbHelper;
	
	private ImageView mImageView;
	private TextView mTextViewHeading, mTextViewDate;
	private ProgressBar mProgressBar;
	private WebView mWebView;
	private DisplayImageOptions options;
	
	
	/**
	 * Items being paged through; position indexes into it, and the arrow buttons, the share button
	 * and the offline banner in showData all read it.
	 */
	private List<NewsDetails> mListDetails;
	
	/**
	 * Body of the item last passed to showData, kept without the color wrapper so the share text
	 * carries the plain body.
	 */
	private String dataToPost;
	
	/**
	 * Index of the shown item, or -1 when the intent has no "pos" extra; -1 skips the first
	 * display and blocks both arrow buttons.
	 */
	private int position;
    private ImageView mRightImgView,mLeftImgView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Must run before setContentView, because window features can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
	
		
		mContext = this;
		
		// Runs before the list is loaded because it creates mDbHelper, which the offline branch
		// below reads from.
		initListners();
		
		try {
			
				position = getIntent().getIntExtra("pos", -1);
				Log.v("position > ", " " + position);
			
				
				{
					if (new ConnectionDetector(mContext).isConnectingToInternet()) {
					// The sender passes a serialized ListModel under "newsList", and its inner
					// list is used in the order it arrives.
					ListModel mNewsListModel = (ListModel) getIntent().getExtras().getSerializable("newsList");
					mListDetails = mNewsListModel.getmList();
						
				}else{
					mListDetails = mDbHelper.getNewsData();
					// newest first
					Collections.sort(mListDetails,
							  new Comparator<NewsDetails>(){
								  public int compare(NewsDetails o1, NewsDetails o2) {
									  // The first pass uses the ParsePosition form of parse, which
									  // returns null instead of throwing, so it only ranks
									  // readable dates against unreadable ones.
									  Date mDate1 = null, mDate;
									  // a null or unparseable date sorts after every readable one
									  int result = (format.parse(String.valueOf(o1.date), new ParsePosition(0)) == null ? 1 : 0)
											  - (format.parse(String.valueOf(o2.date), new ParsePosition(0)) == null ? 1 : 0);
									 // When both dates exist, the second is compared against the
									 // first, so a later date comes first. If either parse throws,
									 // the ranking from the first pass is kept.
									 if (o1.date != null && o2.date != null) {
										try {
											mDate1 = format.parse(o1.date);
											
											mDate = format.parse(o2.date);
											
											System.out.println("New Format :   "+format1.format(mDate));
											result = mDate.compareTo(mDate1);

										} catch (ParseException e) {
											e.printStackTrace();
										}
									}
							    	return result;
							  }
							});
				}
			}

			Log.i("NewsDetailsActivity mListDetails >> ", ">> " + mListDetails.size());
	
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stays null when the item's date is null or not in day-month-year form with dashes;
		// otherwise it is rendered as weekday, day, short month and year.
		Date mDate = null;
		if (position != -1) {
				try {
					mDate = format.parse(mListDetails.get(position).date);
					System.out.println("New Format :   "+format1.format(mDate));
				} catch (Exception e) {
				e.printStackTrace();
				}
			// a null or unparseable date is shown as it came
			showData(mListDetails.get(position).title, mListDetails.get(position).body, mDate == null ? mListDetails.get(position).date : format1.format(mDate), mListDetails.get(position).banner);
		}
	
	}
	
	/**
	 * Instance field initializers run at construction, so both formats exist before onCreate uses
	 * them even though they are declared below it. format reads stored dates and format1 renders
	 * them for display.
	 */
	@SuppressLint("SimpleDateFormat") private SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
	@SuppressLint("SimpleDateFormat") private SimpleDateFormat format1 = new SimpleDateFormat("EEEE, d MMM yyyy");
	
	
	private void initListners (){
		
		// The app icon is shown for an empty URL or a failed load. The view is cleared before each
		// load so the previous item's banner doesn't linger while stepping. Images are cached on
		// disk, scaled exactly to the view, decoded as RGB_565 (2 bytes per pixel, no alpha),
		// rotated per EXIF data and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.app_icon)
		.showImageOnFail(R.drawable.app_icon)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY).
		bitmapConfig(Bitmap.Config.RGB_565).
		considerExifParams(true).
		displayer(new FadeInBitmapDisplayer(300)).
		build();
		
		mDbHelper = new DBHelper(mContext);
		mTextViewHeading = (TextView)findViewById(R.id.activity_newsdetails_headingTxtView);
		mWebView = (WebView)findViewById(R.id.activity_newsdetails_descTxtView);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			// Returning false lets the WebView load tapped links itself instead of passing them to
			// another app.
			return false; 
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Requests a new layout pass once the body has rendered, so the view can be
				// re-measured against the loaded content.
				mWebView.requestLayout();
			}
		});
		
		mTextViewDate = (TextView)findViewById(R.id.activity_newsdetails_dateTxtView);
		mImageView = (ImageView)findViewById(R.id.activity_newsdetails_imgview);
		
		mRightImgView = (ImageView)findViewById(R.id.header_img_rightBTN);
		mLeftImgView = (ImageView)findViewById(R.id.header_img_leftBTN);
		
		mProgressBar = (ProgressBar)findViewById(R.id.activity_details_pBar);
		
		findViewById(R.id.activity_newsdetails_shareimgview).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Share text is the heading, the raw body and the current item's banner URL, one
				// per line.
				String txtToShare = new StringBuilder(mTextViewHeading.getText().toString()).append("\n").append(dataToPost).append("\n").append(mListDetails.get(position).banner).toString();
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"News");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,txtToShare);
				

				startActivity(Intent.createChooser(sharingIntent, "Share using..."));
			}
		});
		
		findViewById(R.id.header_img_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mRightImgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At the last index, position+1 equals the size and the click does nothing; with 5
				// items and position 4, there is no move. The -1 check stops a missing "pos" from
				// jumping to index 0.
				if((position+1) != mListDetails.size()){
					if(position !=-1){
						position = position+1;
						Date mDate = null;
						try {
							mDate = format.parse(mListDetails.get(position).date);
							System.out.println("New Format :   "+format1.format(mDate));
						} catch (Exception e) {
						e.printStackTrace();
						}
						showData(mListDetails.get(position).title,mListDetails.get(position).body, mDate == null ? mListDetails.get(position).date : format1.format(mDate), mListDetails.get(position).banner);
					}
				}
			}
		});
		
		
		mLeftImgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the right button, with index 0 as the lower bound and -1 meaning nothing
				// is shown.
				if(position !=0){
					if(position !=-1){
						position = position-1 ;
						Date mDate = null;
						try {
							mDate = format.parse(mListDetails.get(position).date);
							System.out.println("New Format :   "+format1.format(mDate));
						} catch (Exception e) {
						e.printStackTrace();
						}
						showData(mListDetails.get(position).title,mListDetails.get(position).body, mDate == null ? mListDetails.get(position).date : format1.format(mDate),mListDetails.get(position).banner);
					}
				}
			}
		});
		
		

		
	}


	/**
	 * Title, body and date are shown as passed, but the offline banner is read from mListDetails
	 * at the current position, so position must already point at the same item.
	 */
	private void showData(String title, String Desc, String date, String url ){
		mTextViewHeading.setText(title);
		Log.i("DESC>> ", "> " + Desc);
		dataToPost = Desc;
		// The body is inserted into the HTML unchanged, so tags in it render; the wrapper only
		// sets its text color.
		String text = "<font color='#2CABED'>" + Desc + "</font>";
		// A null base URL loads the string as data with no origin page.
		mWebView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
		mTextViewDate.setText(date);
		// Online, the banner is fetched by URL through the shared ImageLoader; offline, it is
		// decoded from bytes stored on the item.
		if (new ConnectionDetector(mContext).isConnectingToInternet()) {
			ImageLoader.getInstance().displayImage(url, mImageView, options, new SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				String message = null;
				// Each listed failure type maps to a short toast text before the spinner is
				// hidden.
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
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				mProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				mProgressBar.setVisibility(View.GONE);
				// cache the banner for offline viewing
				if(mDbHelper.isNewsImageExist(imageUri) == 0 ){
					
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value of 100 has no effect. The bytes are
					// saved together with the image URL only when the existence check returns 0,
					// so the same URL is not stored twice.
					loadedImage.compress(Bitmap.CompressFormat.PNG, 100, bos);
					img = bos.toByteArray();
					mDbHelper.insertNewsImages(img, imageUri);

				}
			}
		});	
		}else{
			try{
				// If the item has no stored bytes, the exception lands in the catch, which clears
				// the image and logs the error.
				Bitmap bmp = BitmapFactory.decodeByteArray(mListDetails.get(position).getImgArray(),0, mListDetails.get(position).getImgArray().length);
				mImageView.setImageBitmap(bmp);
			}catch (Exception e) {
				mImageView.setImageDrawable(null);
				Log.e("EXCEPTION HANDLE " + getClass().getName(), "ex >>" + e.toString());
			}
		}
	}
	
	/**
	 * Bytes of the banner last compressed for the database, written only by onLoadingComplete.
	 */
	private byte[] img = null;
	
	

}
