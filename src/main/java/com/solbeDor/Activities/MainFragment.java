/*
 * Shows a list of meme images and sends every server query behind it: the front-page load when the
 * view is built, text or template searches from buttons and popular-term links, and a load-more
 * request as the list nears its end. Each query is a URL on one endpoint, passed with a mode
 * string to a DownloadXML task, which is an AsyncTask. State lives in static fields, so the image
 * list, id lists, search mode and MainActivityState outlive a rebuilt view. onClick turns
 * popular-link taps into search-button presses through performClick, which reenters onClick.
 */
package com.solbeDor.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbeDor.Adapters.NewMemeList;
import com.solbeDor.Common.CommonClass;
import com.solbeDor.Common.DownloadXML;
import com.solbeDor.Common.SessionStore;
import com.solbeDor.ObjectClasses.MemeImage;
import com.solbeDor.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class MainFragment extends Fragment implements View.OnClickListener {
	/**
	 * Static and replaced on every search; each replacement wraps the same MemeImages list, so
	 * items already in it stay visible after a new adapter is set.
	 */
	static public NewMemeList MyAdapter;
	SessionStore MySession = new SessionStore();
	public static int MemeListCount = 0;
	/**
	 * Backing list for the adapter. It is static, so it outlives the fragment view, and it is
	 * cleared before each new query here.
	 */
	public static ArrayList<MemeImage> MemeImages = new ArrayList<MemeImage>();
	/**
	 * Held across scroll callbacks so that at most one load-more task from this fragment runs at a
	 * time; an AsyncTask executes once, so a fresh instance is made for each request.
	 */
	DownloadXML MoreDownloadXML;
	ProgressDialog progressDialog;
	/**
	 * Used with AllMemeId to work out which ids still need fetching; in this class both lists are
	 * only read and cleared.
	 */
	public static ArrayList<String> DownloadedMemeId = new ArrayList<String>();
	public static ArrayList<String> AllMemeId = new ArrayList<String>();
	/**
	 * Read by the scroll listener to set the list progress bar, and reset to 0 when a search
	 * starts.
	 */
	public static int DownloadProgressBarStatus = 0;
	public static ProgressBar SearchingProgressBar;
	/**
	 * Sent as the template query parameter: "0" for a text search, "1" for a template search. The
	 * switch button resets it to "0" and the template button sets it to "1".
	 */
	public static String SearchTemplate = "0";
	/**
	 * 0 means the front page, which triggers a download in onCreateView and keeps the popular
	 * views visible; 1 is a text search; 2 is a template search, which builds the adapter with 3
	 * instead of 1.
	 */
	public static int MainActivityState = 0;
	public static MemeImage SelectedMemeImage;
	/**
	 * Set by a popular-template link just before it clicks the template button, so that button
	 * keeps the field text instead of clearing it. It is reset once the search string is chosen.
	 */
	public static boolean PopularTemplatesSearch = false;
	EditText SearchField;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View fragmentview = inflater.inflate(R.layout.fragment_main,
				container, false);
		// Restored first because the front-page version check and the popular lists below read
		// their values from SessionStore.
		SessionStore.restoreSession(getActivity());

		// Starts hidden at zero; the first scroll callback shows it with the current
		// DownloadProgressBarStatus.
		ProgressBar myProgressBar = (ProgressBar) fragmentview
				.findViewById(R.id.MemeListProgressBar);
		myProgressBar.setProgress(0);
		myProgressBar.setVisibility(ProgressBar.INVISIBLE);
		myProgressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.progress_bar));

		LinearLayout mySearchFieldLayout = (LinearLayout) fragmentview
				.findViewById(R.id.SearchFieldLayout);
		mySearchFieldLayout.setVisibility(View.GONE);

		SearchingProgressBar = (ProgressBar) fragmentview
				.findViewById(R.id.SearchingProgressBar);

		// A rebuilt view keeps the current mode: in template state the adapter gets 3, otherwise
		// 1, matching the choice made in onClick.
		if (MainActivityState == 2)
			MyAdapter = new NewMemeList(getActivity(), MemeImages,
					3);
		else {
			MyAdapter = new NewMemeList(getActivity(), MemeImages,
					1);
		}

		ListView list = (ListView) fragmentview.findViewById(R.id.MemeList);
		list.setAdapter(MyAdapter);

		if (CommonClass.isOnline(getActivity())) {

			// tässä katsotaan, onko data jo ladattu ja onko se ajan tasalla
			if (MainActivityState == 0) {
				// The local mode is used when the client's front-page version equals the server's;
				// any difference switches to a full "frontpagememes" fetch. Both requests use the
				// same URL.
				String lsFrontPageMemesMode = "frontpagememeslocal";

				if (!SessionStore.getServerFrontpageVersion().equals(
						SessionStore.getClientFrontpageVersion())) {
					// stored frontpage version differs from the server's
					lsFrontPageMemesMode = "frontpagememes";
				}

				// Only the front-page state clears and reloads. In states 1 and 2 the existing
				// MemeImages contents are shown again without a request.
				MemeImages.clear();
				MyAdapter.notifyDataSetChanged();

				SearchingProgressBar.setVisibility(ProgressBar.VISIBLE);

				DownloadXML MyDownloadXML = new DownloadXML(getActivity());
				String[] DownloadParams = {
						"http://api.imagesharing.example/xml_query.php?m=frontpagememes"
								+ CommonClass
										.CreateUserPerformanceString(getActivity()
												.getApplication()),
						lsFrontPageMemesMode };
				MyDownloadXML.execute(DownloadParams);
			} // if (MainActivityState == 0)

			// Hidden only when online, so offline the faded background stays up and no request is
			// made.
			RelativeLayout myFadedBackgroundLayout = (RelativeLayout) fragmentview
					.findViewById(R.id.FadedBackgroudImageTextLayout);
			myFadedBackgroundLayout.setVisibility(View.GONE);

		} // isonline

		SearchField = (EditText) fragmentview.findViewById(R.id.SearchField);
		SearchField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					// With Shift held, Enter does not search. Otherwise the search button is
					// clicked, which routes into onClick.
					if ((keyCode == EditorInfo.IME_ACTION_SEARCH)
							|| (keyCode == EditorInfo.IME_ACTION_DONE)
							|| ((event.getAction() == KeyEvent.ACTION_DOWN) && (event
									.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
						if (!event.isShiftPressed()) {
							// the user is done typing.
							Button b1 = (Button) fragmentview
									.findViewById(R.id.SearchButton);
							b1.performClick();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false leaves the key for the field's default handling.
				return false;
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Runs on every scroll callback: it refreshes the progress bar from the shared
				// status and hides the grey icon.
				ProgressBar myProgressBar = (ProgressBar) fragmentview
						.findViewById(R.id.MemeListProgressBar);
				myProgressBar.setProgress(DownloadProgressBarStatus);
				myProgressBar.setVisibility(ProgressBar.VISIBLE);

				ImageView myBackgroundGreyIcon = (ImageView) fragmentview
						.findViewById(R.id.MainBackgroundImage);
				myBackgroundGreyIcon.setVisibility(View.INVISIBLE);

				// The searching spinner is hidden once any downloaded ids exist.
				if (DownloadedMemeId.size() > 0)
					SearchingProgressBar.setVisibility(ProgressBar.INVISIBLE);

				// Equality, not "at least": it fires only when exactly five rows remain past the
				// last visible one. For example, with first 10, visible 5 and total 20, 10+5+5
				// equals 20 and it fires; with total 21 it does not.
				if (firstVisibleItem + visibleItemCount + 5 == totalItemCount) {
					// The scan starts at the second entry of AllMemeId. Example: AllMemeId
					// ["5","7","8","9"] and DownloadedMemeId ["7"] give "8,9,", trimmed to "8,9",
					// then URL-encoded to "8%2C9".
					String lsMore = "";
					// get list of meme id's which are not yet downloaded
					for (int lni = 1; lni < AllMemeId.size(); lni++)
						if (DownloadedMemeId.indexOf(AllMemeId.get(lni)) == -1)
							lsMore = lsMore.concat(AllMemeId.get(lni))
									.concat(",");

					ProgressBar myProgressBarDownloading = (ProgressBar) fragmentview
							.findViewById(R.id.MemeListProgressBarLoading);
					// An empty id list means nothing is left to fetch, so the loading spinner is
					// removed.
					if (lsMore != "") {
						lsMore = lsMore.substring(0, lsMore.length() - 1);

						myProgressBarDownloading.setVisibility(Button.VISIBLE);
						// URL-encode the id list
						try {
							lsMore = URLEncoder.encode(lsMore, "utf-8");
							// download xml
							if (MoreDownloadXML == null) {
								MoreDownloadXML = new DownloadXML(getActivity());
								String[] DownloadParams = {
										"http://api.imagesharing.example/xml_query.php?m=memesearch&template="
												+ SearchTemplate + "&more="
												+ lsMore
												+ CommonClass
														.CreateUserPerformanceString(getActivity()
																.getApplication()),
										"memesearch" };
								MoreDownloadXML.execute(DownloadParams);
							} else if (MoreDownloadXML.getStatus() ==
									AsyncTask.Status.FINISHED) {
								if (DownloadedMemeId.size() != AllMemeId.size()) {
									MoreDownloadXML = new DownloadXML(
											getActivity());
									String[] DownloadParams = {
											"http://api.imagesharing.example/xml_query.php?m=memesearch&template="
													+ SearchTemplate
													+ "&more="
													+ lsMore
													+ CommonClass
															.CreateUserPerformanceString(getActivity()
																	.getApplication()),
											"memesearch" };
									MoreDownloadXML.execute(DownloadParams);
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} // encoder
					} else
						// no more meme
						myProgressBarDownloading.setVisibility(Button.GONE);
				}
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) {
			}

		});

		// All five buttons and all nine popular labels share this fragment's onClick, which tells
		// them apart by view id.
		final Button b1 = (Button) fragmentview.findViewById(R.id.SearchButton);
		b1.setOnClickListener(this);

		final Button b2 = (Button) fragmentview
				.findViewById(R.id.SearchTemplateButton);
		b2.setOnClickListener(this);
		b2.setBackgroundResource(R.drawable.topmenu_addbutton);

		final Button b3 = (Button) fragmentview.findViewById(R.id.MenuButton);
		b3.setOnClickListener(this);
		b3.setBackgroundResource(R.drawable.topmenu_menubutton);

		final Button b4 = (Button) fragmentview
				.findViewById(R.id.SearchFieldSwitchButton);
		b4.setOnClickListener(this);
		b4.setBackgroundResource(R.drawable.topmenu_searchbutton);

		final Button b5 = (Button) fragmentview
				.findViewById(R.id.UploadButton);
		b5.setOnClickListener(this);
		b5.setBackgroundResource(R.drawable.topmenu_uploadbutton);

		final TextView pt1 = (TextView) fragmentview
				.findViewById(R.id.PopularText1);
		final TextView pt2 = (TextView) fragmentview
				.findViewById(R.id.PopularText2);
		final TextView pt3 = (TextView) fragmentview
				.findViewById(R.id.PopularText3);
		final TextView pt4 = (TextView) fragmentview
				.findViewById(R.id.PopularText4);
		final TextView pt5 = (TextView) fragmentview
				.findViewById(R.id.PopularText5);
		final TextView pt6 = (TextView) fragmentview
				.findViewById(R.id.PopularText6);

		// The comma-separated list must hold at least six entries. If it holds fewer, nextToken
		// throws, the catch logs it, and the labels not yet set keep their layout text.
		try {
			String lsPopularSearches = SessionStore.getPopularSearches();
			StringTokenizer tokens = new StringTokenizer(lsPopularSearches, ",");

			// Each term is wrapped in <u> so it renders underlined, as a link.
			pt1.setText(Html.fromHtml("<u>".concat(tokens.nextToken())
					.concat("</u>")));
			pt2.setText(Html.fromHtml("<u>".concat(tokens.nextToken())
					.concat("</u>")));
			pt3.setText(Html.fromHtml("<u>".concat(tokens.nextToken())
					.concat("</u>")));
			pt4.setText(Html.fromHtml("<u>".concat(tokens.nextToken())
					.concat("</u>")));
			pt5.setText(Html.fromHtml("<u>".concat(tokens.nextToken())
					.concat("</u>")));
			pt6.setText(Html.fromHtml("<u>".concat(tokens.nextToken())
					.concat("</u>")));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		pt1.setOnClickListener(this);
		pt2.setOnClickListener(this);
		pt3.setOnClickListener(this);
		pt4.setOnClickListener(this);
		pt5.setOnClickListener(this);
		pt6.setOnClickListener(this);

		// The popular lists appear only on the front page.
		if (MainActivityState != 0) {
			LinearLayout myPopularSearches = (LinearLayout) fragmentview
					.findViewById(R.id.PopularSearchesView);
			myPopularSearches.setVisibility(View.GONE);
		}

		final TextView ptT1 = (TextView) fragmentview
				.findViewById(R.id.PopularTemplatesText1);
		final TextView ptT2 = (TextView) fragmentview
				.findViewById(R.id.PopularTemplatesText2);
		final TextView ptT3 = (TextView) fragmentview
				.findViewById(R.id.PopularTemplatesText3);

		// Same rule as the popular searches, with three entries needed.
		try {
			String lsPopularTemplates = SessionStore.getPopularTemplates();
			StringTokenizer tokens = new StringTokenizer(lsPopularTemplates,
					",");

			ptT1.setText(Html.fromHtml("<u>".concat(tokens.nextToken())
					.concat("</u>")));
			ptT2.setText(Html.fromHtml("<u>".concat(tokens.nextToken())
					.concat("</u>")));
			ptT3.setText(Html.fromHtml("<u>".concat(tokens.nextToken())
					.concat("</u>")));

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		ptT1.setOnClickListener(this);
		ptT2.setOnClickListener(this);
		ptT3.setOnClickListener(this);

		// Hides both popular views outside the front page, including the searches view already
		// hidden above.
		if (MainActivityState != 0) {
			LinearLayout myPopularSearches = (LinearLayout) fragmentview
					.findViewById(R.id.PopularSearchesView);
			myPopularSearches.setVisibility(View.GONE);

			LinearLayout myPopularTemplates = (LinearLayout) fragmentview
					.findViewById(R.id.PopularTemplatesView);
			myPopularTemplates.setVisibility(View.GONE);
		}

		return fragmentview;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Each tap re-reads the views from getView() and resets both top-menu surrounds to the
		// plain blue; the branches below highlight the active one again.
		final View MyFragmentView = getView();

		LinearLayout mySearchLayout = (LinearLayout) MyFragmentView
				.findViewById(R.id.TopMenuSearchButtonSurround);
		LinearLayout mySearchTemplateLayout = (LinearLayout) MyFragmentView
				.findViewById(R.id.TopMenuSearchTemplateButtonSurround);
		mySearchLayout.setBackgroundColor(getResources().getColor(
				R.color.msBlueBackgroundColor));
		mySearchTemplateLayout.setBackgroundColor(getResources().getColor(
				R.color.msBlueBackgroundColor));
		LinearLayout mySearchFieldLayout = (LinearLayout) MyFragmentView
				.findViewById(R.id.SearchFieldLayout);

		SearchField = (EditText) MyFragmentView.findViewById(R.id.SearchField);

		final TextView pt1 = (TextView) MyFragmentView
				.findViewById(R.id.PopularText1);
		final TextView pt2 = (TextView) MyFragmentView
				.findViewById(R.id.PopularText2);
		final TextView pt3 = (TextView) MyFragmentView
				.findViewById(R.id.PopularText3);
		final TextView pt4 = (TextView) MyFragmentView
				.findViewById(R.id.PopularText4);
		final TextView pt5 = (TextView) MyFragmentView
				.findViewById(R.id.PopularText5);
		final TextView pt6 = (TextView) MyFragmentView
				.findViewById(R.id.PopularText6);

		final TextView ptT1 = (TextView) MyFragmentView
				.findViewById(R.id.PopularTemplatesText1);
		final TextView ptT2 = (TextView) MyFragmentView
				.findViewById(R.id.PopularTemplatesText2);
		final TextView ptT3 = (TextView) MyFragmentView
				.findViewById(R.id.PopularTemplatesText3);
		
		Button SearchButton = (Button) MyFragmentView
				.findViewById(R.id.SearchButton);
		Button SearchTemplateButton = (Button) MyFragmentView
				.findViewById(R.id.SearchTemplateButton);
		// The id checks are separate ifs, not else-ifs. A popular-text tap fills the field, then
		// performClick reenters onClick with the search button; when control returns here, no
		// later id matches the label.
		if (v.getId() == R.id.PopularText1) {
			SearchField.setText(pt1.getText());
			mySearchFieldLayout.setVisibility(View.VISIBLE);
			SearchButton.performClick();
		}
		if (v.getId() == R.id.PopularText2) {
			SearchField.setText(pt2.getText());
			mySearchFieldLayout.setVisibility(View.VISIBLE);
			SearchButton.performClick();
		}
		if (v.getId() == R.id.PopularText3) {
			SearchField.setText(pt3.getText());
			mySearchFieldLayout.setVisibility(View.VISIBLE);
			SearchButton.performClick();
		}
		if (v.getId() == R.id.PopularText4) {
			SearchField.setText(pt4.getText());
			mySearchFieldLayout.setVisibility(View.VISIBLE);
			SearchButton.performClick();
		}
		if (v.getId() == R.id.PopularText5) {
			SearchField.setText(pt5.getText());
			mySearchFieldLayout.setVisibility(View.VISIBLE);
			SearchButton.performClick();
		}
		if (v.getId() == R.id.PopularText6) {
			SearchField.setText(pt6.getText());
			mySearchFieldLayout.setVisibility(View.VISIBLE);
			SearchButton.performClick();
		}

		// The flag must be set before performClick so the template button branch keeps this text
		// as the query.
		if (v.getId() == R.id.PopularTemplatesText1) {
			SearchField.setText(ptT1.getText());
			mySearchFieldLayout.setVisibility(View.VISIBLE);
			PopularTemplatesSearch = true;
			SearchTemplateButton.performClick();
		}
		if (v.getId() == R.id.PopularTemplatesText2) {
			SearchField.setText(ptT2.getText());
			mySearchFieldLayout.setVisibility(View.VISIBLE);
			PopularTemplatesSearch = true;
			SearchTemplateButton.performClick();
		}
		if (v.getId() == R.id.PopularTemplatesText3) {
			SearchField.setText(ptT3.getText());
			mySearchFieldLayout.setVisibility(View.VISIBLE);
			PopularTemplatesSearch = true;
			SearchTemplateButton.performClick();
		}

		// The cast requires the host activity to be a SwipeMenu; pager page 0 is selected.
		if (v.getId() == R.id.MenuButton) {
			((SwipeMenu)getActivity()).setCurrentPagerItem(0);
		}
		
		if (v.getId() == R.id.UploadButton) {
			Intent intent = new Intent(getActivity(), UploadActivity.class);
			startActivity(intent);
		}
		
		// Toggles the search field. Either way SearchTemplate returns to "0", so the next
		// search-button press is a text search.
		if (v.getId() == R.id.SearchFieldSwitchButton) {
			if (mySearchFieldLayout.getVisibility() == View.VISIBLE)
				mySearchFieldLayout.setVisibility(View.GONE);
			else {
				SearchField.setHint(getResources().getString(
						R.string.SearchFieldHintShort));
				mySearchFieldLayout.setVisibility(View.VISIBLE);
				mySearchLayout.setBackgroundColor(getResources().getColor(
						R.color.msLightBlueInMenuColor));
			}
			SearchTemplate = "0";
		} // searchfieldbutton
		// Enters template mode. The field is cleared unless a popular template link put text
		// there; this check runs before the flag is reset further down.
		if (v.getId() == R.id.SearchTemplateButton) {
			MainActivityState = 2;

			MemeImages.clear();
			MyAdapter.notifyDataSetChanged();

			if (PopularTemplatesSearch == false)
				SearchField.setText("");
			mySearchTemplateLayout.setBackgroundColor(getResources().getColor(
					R.color.msLightBlueInMenuColor));
			SearchField.setHint(getResources().getString(
					R.string.SearchFieldTemplateHintShort));
			mySearchFieldLayout.setVisibility(View.VISIBLE);
			SearchTemplate = "1";
		}

		// Shared by both buttons. The list and both id lists are emptied before the new query, and
		// this happens even when the query is then rejected as too short.
		if ((v.getId() == R.id.SearchButton)
				|| (v.getId() == R.id.SearchTemplateButton)) {
			MemeImages.clear();
			MyAdapter.notifyDataSetChanged();

			String SearchString = "";

			if (v.getId() == R.id.SearchButton) {
				SearchString = SearchField.getText().toString();

				// A search-button press after the template button, with no switch-button press
				// between, still runs in template mode; an empty field then searches "template".
				if (SearchTemplate == "0") {
					MainActivityState = 1;
					MyAdapter = new NewMemeList(getActivity(),
							MemeImages, 1);
					mySearchLayout.setBackgroundColor(getResources().getColor(
							R.color.msLightBlueInMenuColor));
				} else {
					MainActivityState = 2;
					MyAdapter = new NewMemeList(getActivity(),
							MemeImages, 3);
					mySearchTemplateLayout.setBackgroundColor(getResources()
							.getColor(R.color.msLightBlueInMenuColor));
					if (SearchString.equals("")) {
						SearchString = "template";
					}
				}

				ListView list = (ListView) MyFragmentView
						.findViewById(R.id.MemeList);
				list.setAdapter(MyAdapter);
			} // if search button

			// A plain template-button press always sends "template" as the query. A
			// popular-template tap sends the field text, and the flag is cleared so the next plain
			// press goes back to "template".
			if (v.getId() == R.id.SearchTemplateButton) {
				MainActivityState = 2;

				if (PopularTemplatesSearch == false)
					SearchString = "template";
				else
					SearchString = SearchField.getText().toString();
				PopularTemplatesSearch = false;
				mySearchTemplateLayout.setBackgroundColor(getResources().getColor(
						R.color.msLightBlueInMenuColor));
				MyAdapter = new NewMemeList(getActivity(),
						MemeImages, 3);
				ListView list = (ListView) MyFragmentView
						.findViewById(R.id.MemeList);
				list.setAdapter(MyAdapter);
			}
			AllMemeId.clear();
			DownloadedMemeId.clear();
			// At least three characters are needed. "template" has eight, so a plain template
			// browse always passes.
			if (SearchString.length() > 2) {
				// hide faded layout
				RelativeLayout myFadedBackgroundLayout = (RelativeLayout) MyFragmentView
						.findViewById(R.id.FadedBackgroudImageTextLayout);
				myFadedBackgroundLayout.setVisibility(View.GONE);
				LinearLayout myPopularSearches = (LinearLayout) MyFragmentView
						.findViewById(R.id.PopularSearchesView);
				myPopularSearches.setVisibility(View.GONE);
				LinearLayout myPopularTemplates = (LinearLayout) MyFragmentView
						.findViewById(R.id.PopularTemplatesView);
				myPopularTemplates.setVisibility(View.GONE);

				// Closes the keyboard so the results are not hidden under it.
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(SearchField.getWindowToken(), 0);

				// Reset and hidden here; the scroll listener shows the bar again with the updated
				// status.
				DownloadProgressBarStatus = 0;
				ProgressBar myProgressBar = (ProgressBar) MyFragmentView
						.findViewById(R.id.MemeListProgressBar);
				myProgressBar.setProgress(DownloadProgressBarStatus);
				myProgressBar.setVisibility(ProgressBar.GONE);

				// When offline no request is made and no message is shown, so the cleared list
				// stays empty.
				if (CommonClass.isOnline(getActivity())) {
					SearchingProgressBar.setVisibility(ProgressBar.VISIBLE);
					MemeImages.clear();
					MyAdapter.notifyDataSetChanged();
					// encode the query so spaces and '&' don't break the URL
					String lsQuery = SearchString;
					try {
						// If encoding fails, the raw search string is sent as it is.
						lsQuery = URLEncoder.encode(SearchString, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					DownloadXML MyDownloadXML = new DownloadXML(getActivity());
					String[] DownloadParams = {
							"http://api.imagesharing.example/xml_query.php?m=memesearch&template="
									+ SearchTemplate
									+ "&q="
									+ lsQuery
									+ CommonClass
											.CreateUserPerformanceString(getActivity().getApplication()),
							"memesearch" };
					MyDownloadXML.execute(DownloadParams);
				}
			} else {
				// The error is shown after the list and both id lists were already cleared above.
				CommonClass.ErrorMessage(getActivity(),getActivity().getString(
						R.string.SearchAtLeastThreeCharacters));
			}
		}
	} // onclick
}// mainfragment
