/*
 * Shows one event from the shared list mEventList, picked by the "pos" intent extra, and lets the
 * user step to the next or previous event, share it as text or add it to a calendar app. The index
 * field position links the parts: onCreate sets it, the next and previous buttons move it, and
 * showData, the share handler and the calendar handler all read the event at that index. showData
 * fills the text views and gets the poster from the network when a connection is detected, storing
 * posters not yet in the local database, or decodes the event's stored bytes when offline.
 * initilization must run before showData because it builds the image options and finds the views
 * that showData writes to.
 */
package com.ralvilio;

import static com.ralvilio.EventsActivity.mEventList;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ralvilio.utils.ConnectionDetector;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class EventDetailsActivity extends Activity {

	private Context mContext;
	private TextView mTextViewTitle, mTextViewDate,mTextViewDay, mTextViewDesc;
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	/**
	 * Index into mEventList of the event on screen; -1 means no "pos" extra arrived, and onCreate
	 * and both paging buttons then show nothing.
	 */
	private int position;
	private DBHelper mDbHelper;
	/**
	 * Holds the PNG bytes of the most recently downloaded poster, set in onLoadingComplete just
	 * before they are handed to the database.
	 */
	private byte [] img=null;

	/**
	 * Built once in initilization and reused for every poster load in showData.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventdetails);
		mContext = this;
		initilization();

		try {
			// getIntExtra returns -1 when the extra is absent, the value the rest of the class
			// treats as no event.
			position = getIntent().getIntExtra("pos", -1);

			Log.v("position > ", " " + position);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The second argument is the event's venue, so the view named for the description shows
		// the venue; both paging buttons pass the same fields in the same order.
		if(position != -1)
			showData(mEventList.get(position).title,mEventList.get(position).venue, mEventList.get(position).date, mEventList.get(position).date_end,mEventList.get(position).poster_2x,mEventList.get(position).allday);
	}
	
	/**
	 * Initialize all views and variables
	 */
	private void initilization() {

		// The app icon stands in for an empty URL or a failed load; images are cached on disk,
		// scaled exactly to the view, decoded as RGB_565 (two bytes per pixel instead of four) and
		// faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.app_icon)
				.showImageOnFail(R.drawable.app_icon).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		
		// Used only by showData, to check whether a poster URL is already stored and to store new
		// posters.
		mDbHelper = new DBHelper(mContext);
		mTextViewTitle = (TextView) findViewById(R.id.activity_eventdetail_titleTxtView);
		mTextViewDate = (TextView) findViewById(R.id.activity_eventdetail_dateTxtView);
		mTextViewDay = (TextView) findViewById(R.id.activity_eventdetail_dayTxtView);
		mTextViewDesc = (TextView) findViewById(R.id.activity_eventdetail_descTxtView);
		mImageView = (ImageView) findViewById(R.id.activity_eventdetail_imgview);

		mProgressBar = (ProgressBar) findViewById(R.id.activity_eventdetail_pBar);

		// Header Back button
		findViewById(R.id.header_img_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Go Back function
						finish();
					}
				});

		// Next BTN
		findViewById(R.id.header_img_rightBTN).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Stops at the last event: with 5 events and position 4, position + 1
						// equals the size and nothing changes.
						if (position + 1 != mEventList.size() && position != -1)
						{
							position++;
							showData(mEventList.get(position).title,mEventList.get(position).venue, mEventList.get(position).date, mEventList.get(position).date_end,mEventList.get(position).poster_2x,mEventList.get(position).allday);
						}

					}
				});

		// Previous BTN
		findViewById(R.id.header_img_leftBTN).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Stops at the first event, since index 0 has no predecessor.
						if (position != 0 && position != -1)
						{
							
						  position--;
						  showData(mEventList.get(position).title,mEventList.get(position).venue, mEventList.get(position).date, mEventList.get(position).date_end,mEventList.get(position).poster_2x,mEventList.get(position).allday);
						}
							

					}
				});

		// Share BTN
		findViewById(R.id.activity_eventdetail_shareBtn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						String txtToShare = "";
						// The middle line is the description view's current text, which showData
						// filled with the venue, followed by the current event's poster URL.
						txtToShare = mTextViewTitle.getText().toString()
								+ "\n"
								+ mTextViewDesc.getText().toString() + "\n"
								+ mEventList.get(position).poster_2x;
						Intent sharingIntent = new Intent(
								Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");

						sharingIntent.putExtra(
								android.content.Intent.EXTRA_SUBJECT,
								"News");

						sharingIntent.putExtra(
								android.content.Intent.EXTRA_TEXT,
								txtToShare);

						startActivity(Intent.createChooser(
								sharingIntent, "Share using..."));
					}
				});
		
		
		// CALENDER BTN
				findViewById(R.id.activity_eventdetail_calender).setOnClickListener(
						new OnClickListener() {

							@SuppressLint("SimpleDateFormat")
							@Override
							public void onClick(View v) {
								// Event dates arrive as day-month-year with 24-hour time; the
								// other three formats split each one into day, month and year
								// parts, a 12-hour hour and minute, and an afternoon flag, which
								// are put back together into calendar times below.
								SimpleDateFormat OldDatefmt = new SimpleDateFormat(
										"dd-MM-yyyy HH:mm");

								SimpleDateFormat newFormat = new SimpleDateFormat(
										"dd-MM-yyyy");

								SimpleDateFormat fulltimefmt = new SimpleDateFormat(
										"h:mm a", Locale.US);
								SimpleDateFormat timeformat = new SimpleDateFormat("h:mm");

								String[] start_date = null;
								String[] start_Time = null;
								boolean is_start_evening = false;

								String[] end_date = null;
								String[] end_Time = null;
								boolean is_end_evening = false;
								Date date = null;

								try {

									// A string that doesn't match the pattern throws and lands in
									// the catch below; SimpleDateFormat is lenient by default, so
									// out-of-range fields such as month 13 roll over instead of
									// failing.
									date = OldDatefmt.parse(mEventList.get(position).date);

									System.out.println("New Format :   "
											+ newFormat.format(date));

									// Gives day, month and year in that order, e.g. "05-03-2016"
									// becomes "05", "03", "2016".
									start_date = newFormat.format(date).split("-");

									// fulltimefmt is in US English, so its marker is "PM" for every
									// time from noon on, whatever the device's locale.
									if (fulltimefmt.format(date).contains("PM")) {
										Log.v("START DATE IS IN EVENING",
												"START DATE IS IN EVENING");
										is_start_evening = true;
									}

									System.out.println("New Format :   "
											+ fulltimefmt.format(date));

									// Gives the 12-hour hour and the minute, e.g. 14:30 becomes
									// "2" and "30".
									start_Time = timeformat.format(date).split(":");

									// The end time reuses date; if date_end is missing or
									// malformed, the catch stops the whole insert even though the
									// start parsed.
									date = OldDatefmt.parse(mEventList.get(position).date_end);

									System.out.println("New Format :   "
											+ fulltimefmt.format(date));

									end_date = newFormat.format(date).split("-");

									if (fulltimefmt.format(date).contains("PM")) {
										Log.v("END DATE IS IN EVENING",
												"END DATE IS IN EVENING");
										is_end_evening = true;

									}

									System.out.println("New Format :   "
											+ timeformat.format(date));

									end_Time = timeformat.format(date).split(":");
								} catch (Exception e2) {
									// A missing or unparseable date leaves nothing to add
									Toast.makeText(mContext, "This event's dates can't be read",
											Toast.LENGTH_SHORT).show();
									return;
								}

								GregorianCalendar calStartDate;
								GregorianCalendar calEndDate;

								// The insert intent opens a calendar app's new-event screen with
								// these fields filled in.
								Intent calIntent = new Intent(Intent.ACTION_INSERT);
								calIntent.setType("vnd.android.cursor.item/event");
								calIntent.putExtra(Events.TITLE, mEventList.get(position).title);
								calIntent.putExtra(Events.EVENT_LOCATION, mEventList.get(position).venue);
								// The title is passed a second time, as the description.
								calIntent.putExtra(Events.DESCRIPTION,
												mEventList.get(position).title);

								// "h" yields 12 for noon and midnight, so reduce modulo 12 before converting to 24-hour time
								if (is_start_evening) {
									// The month is reduced by one because GregorianCalendar months
									// start at 0; for 14:30 the hour "2" with PM gives 2 % 12 + 12
									// = 14, and 12:10 gives 12 % 12 + 12 = 12.
									calStartDate = new GregorianCalendar(
											Integer.parseInt(start_date[2]),
											Integer.parseInt(start_date[1]) - 1,
											Integer.parseInt(start_date[0]),
											Integer.parseInt(start_Time[0]) % 12 + 12,
											Integer.parseInt(start_Time[1]));
								} else {
									// For morning times, 00:15 formats as "12" and 12 % 12 gives
									// 0, while 9:00 stays 9.
									calStartDate = new GregorianCalendar(
											Integer.parseInt(start_date[2]),
											Integer.parseInt(start_date[1]) - 1,
											Integer.parseInt(start_date[0]),
											Integer.parseInt(start_Time[0]) % 12,
											Integer.parseInt(start_Time[1]));
								}

								// The end time is rebuilt the same way, from its own afternoon
								// flag.
								if (is_end_evening) {
									calEndDate = new GregorianCalendar(
											Integer.parseInt(end_date[2]),
											Integer.parseInt(end_date[1]) - 1,
											Integer.parseInt(end_date[0]),
											Integer.parseInt(end_Time[0]) % 12 + 12,
											Integer.parseInt(end_Time[1]));
								} else {
									calEndDate = new GregorianCalendar(
											Integer.parseInt(end_date[2]),
											Integer.parseInt(end_date[1]) - 1,
											Integer.parseInt(end_date[0]),
											Integer.parseInt(end_Time[0]) % 12,
											Integer.parseInt(end_Time[1]));
								}
								System.out.println("New Format :   "
										+ start_date[2]+ "<>" + start_date[0] +"<>"+ start_date[1]);
								
								if(mEventList.get(position).allday)
									calIntent.putExtra(Events.ALL_DAY, true);
								else
									calIntent.putExtra(Events.ALL_DAY, false);

								// Both times are milliseconds computed in the device's default
								// time zone, the same zone the parsing above used, so the
								// wall-clock times survive unchanged.
								calIntent.putExtra(
										CalendarContract.EXTRA_EVENT_BEGIN_TIME,
										calStartDate.getTimeInMillis());
								calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
										calEndDate.getTimeInMillis());

								startActivity(calIntent);

							}

						});

	}

	/**
	 *  show details content on layout from modal
	 * @param Title
	 * @param Desc
	 * @param date
	 * @param enddate
	 * @param url
	 * @param isAllDay
	 */
	private void showData(String Title, String Desc, String date,
			String enddate, String url,boolean isAllDay) {
		// Callers pass the venue as Desc. The start date is shown in a long form such as
		// "Saturday, 5 Mar 2016" and the time row shows either "All day" or a range like "2:30 PM
		// - 4:00 PM", with day names and AM/PM in the device's locale.
		mTextViewTitle.setText(Title);
		mTextViewDesc.setText(Desc);
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		SimpleDateFormat newFormat = new SimpleDateFormat("EEEE, d MMM yyyy");

		Date mDate;
		try {
			mDate = formatter.parse(date);
			System.out.println("New Format :   " + newFormat.format(mDate));
			// If parsing fails, the date view shows the date as it came, not the previous event's.
			mTextViewDate.setText("" + newFormat.format(mDate));
		} catch (Exception e1) {
			mTextViewDate.setText(date);
		}

		if(isAllDay)
			mTextViewDay.setText("All day");
		else
		{
			SimpleDateFormat formatterTime = new SimpleDateFormat("h:mm a");
			try {
				// Both ends must parse; if either fails, the time row is cleared instead of
				// keeping the previous event's times.
				Date mStartDate = formatter.parse(date);
				Date mEndDate = formatter.parse(enddate);
				mTextViewDay.setText(formatterTime.format(mStartDate) + " - "	+ formatterTime.format(mEndDate));
			} catch (Exception e) {
				mTextViewDay.setText("");
				e.printStackTrace();
			}
		}

		mImageView.setBackgroundResource(0);
		// Online, the poster comes from url through the shared image loader; offline, it is
		// decoded from bytes held by the event at position, not from a parameter, so position must
		// already point at the event being shown.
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
							// Turns the failure type into a short message for the toast.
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
							
							/**
							 * Insert image in local db
							 */
							if(mDbHelper.isPosterExist(imageUri) == 0)
							{
								try {
									// Only posters whose URL isn't recorded yet are stored: the
									// bitmap is re-encoded as PNG, where the quality of 100 has no
									// effect, and saved together with its URL.
									ByteArrayOutputStream bos = new ByteArrayOutputStream();
									loadedImage.compress(Bitmap.CompressFormat.PNG, 100, bos);
									img = bos.toByteArray();
									
									mDbHelper.insertEventPoster(img,imageUri);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					});
		} else {

			try {

				// A null byte array throws at .length and lands in the catch, which clears the
				// image; an empty or undecodable array makes decodeByteArray return null, leaving
				// the view blank.
				Bitmap bmp = BitmapFactory.decodeByteArray(mEventList.get(position).getImgByteArray(), 0, mEventList.get(position).getImgByteArray().length);
		  
				mImageView.setImageBitmap(bmp);
			} catch (Exception ex) {
				mImageView.setImageDrawable(null);

				Log.e("EXCEPTION HANDLE " + this.getClass().getName(), "ex >>"
						+ ex.toString());
			}

		}

	}

}
