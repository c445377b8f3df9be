/*
 * Search panel that runs a combined search for a typed word and then lets the user narrow it to
 * live, VOD or BJ results. Pressing the keyboard search action with at least two characters clears
 * the shared result lists, sets the type to total and calls searchAllData. The 3050 reply shows
 * the combined view. Spinner picks and 7019 messages change the type, searchByType runs that
 * type's search, and a 3051 message swaps in the matching view only when its list has data. The
 * four result views share this view's handler and read AppController's search lists. searchType
 * holds the state, with SEARCH_TYPE_NONE meaning no active search and the type bar hidden.
 */
package app.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.SearchLiveItem;
import app.core.SpinnerListAdapter;

import net.selrivo.live.R;

public class SearchView extends LinearLayout {

	Context context;
	Handler parentHandler;

	/* UI */
	EditText searchEdit;
	ImageButton deleteButton;
	InputMethodManager inputMethodManager;
	LinearLayout noContentLayout;

	// 검색바
	FrameLayout typeLayout;

	// 검색Type
	Spinner typeSpinner;

	// 검색Type에 따른 View
	FrameLayout resultLayout;

	// 전체/방송중/다시보기/BJ View
	SearchViewAll totalSearchView;
	SearchLiveView liveSearchView;
	SearchVodView vodSearchView;
	SearchBjView bjSearchView;

	/* 검색 */
	String searchWord = "";

	/* 검색 타입 */
	public static final int SEARCH_TYPE_TOTAL = 0;
	/**
	 * These values double as spinner positions, so the entries of search_type_array must stay in
	 * this order.
	 */
	public static final int SEARCH_TYPE_LIVE = 1;
	public static final int SEARCH_TYPE_VOD = 2;
	public static final int SEARCH_TYPE_BJ = 3;
	public static final int SEARCH_TYPE_NONE = -1;
	/**
	 * Starts as SEARCH_TYPE_NONE, so spinner events are ignored until a search has been made.
	 */
	private int searchType = -1;

	/* 초기화 완료 여부 */
	boolean initialized = false;

	public SearchView(Context context, Handler handler) {
		super(context);
		AppController.Debug("SearchView_Live - SearchView_Live()");

		this.context = context;
		this.parentHandler = handler;

		initView();
	}

	/*****************************************************
	 * 기 능 :View 초기화
	 *****************************************************/
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_search, this);

		FrameLayout titleLayout = (FrameLayout) findViewById(R.id.title_FL);
		// Setting a listener makes the title clickable, so taps on it are consumed rather than
		// reaching views underneath.
		titleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		searchEdit = (EditText) findViewById(R.id.search_ET);

		ImageButton closeBtn = (ImageButton) findViewById(R.id.close_IB);
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears results and input, then hides the whole panel.
				destroyData();
				layoutReset();
				setVisibility(GONE);				
			}
		});

		noContentLayout = (LinearLayout) findViewById(R.id.noContent_LL);

		searchEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon shows while there is text and the search icon when the field is
				// empty.
				if (s.length() > 0)
					deleteButton.setImageResource(R.drawable.top_search_close);
				else
					deleteButton.setImageResource(R.drawable.top_btn_search);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true only for the search action keeps default editor handling for
				// every other action.
				boolean handled = false;

				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					handled = true;
					searchWord = "";
					searchWord = searchEdit.getText().toString();
					AppController.Debug("SearchActivity - IME_ACTION_SEARCH(word) : " + searchWord);
					// For example, "a" only shows the word-count toast, while "ab" starts a
					// search. The connect dialog opened here is removed in case 3050.
					if (searchWord.length() > 1) { // 검색어 2자 이상
						inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
						destroyData();
						AppController.getInstance().setConnectDialog(new ConnectDialog(context));
						searchType = SEARCH_TYPE_TOTAL;
						HttpConnection.searchAllData(handler, searchWord);
						break;
					} else { // 검색어 1자 이하
						Toast.makeText(context, getResources().getString(R.string.searchActivity_search_wordCount_error), Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}

				return handled;
			}
		});

		deleteButton = (ImageButton) findViewById(R.id.deleteIB);
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing on an empty field. Otherwise it drops back to the no-search state
				// and empties the field and results.
				if (searchEdit.getText().toString().length() > 0) {				
					searchType = SEARCH_TYPE_NONE;
					destroyData();
					layoutReset();
				}
			}
		});

		/* Type */
		typeLayout = (FrameLayout) findViewById(R.id.searchActivity_type_FL);
		typeSpinner = (Spinner) findViewById(R.id.searchActivity_type_SP);
		typeSpinner.setDropDownWidth(AppController.getInstance().getScreenSize(0));

		// Converts 40dp to pixels for the drop-down offset. For example, at density 2.0 this gives
		// 80 px.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		typeSpinner.setDropDownVerticalOffset(size);

		CharSequence[] items = getResources().getTextArray(R.array.search_type_array);
		SpinnerListAdapter adapter = new SpinnerListAdapter(context, items, 1);

		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AppController.Debug("SearchActivity - onItemSelected(position) : " + position);
				// Selections are ignored until initView has finished creating the result views, and
				// while no search has been made.
				if (!initialized || searchType == SEARCH_TYPE_NONE)
					return;
				// Reselecting the current type does not search again. This is why the
				// setSelection(SEARCH_TYPE_TOTAL) in case 3050 does not trigger a second combined
				// search.
				if (searchType == position) {
					return;
				} else {
					searchType = position;
					searchByType();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		resultLayout = (FrameLayout) findViewById(R.id.searchActivity_result_FL);
		totalSearchView = new SearchViewAll(context, handler);
		liveSearchView = new SearchLiveView(context, handler);
		vodSearchView = new SearchVodView(context, handler);
		bjSearchView = new SearchBjView(context, handler);
		// Set only after all four result views exist, so searchByType never runs against a null
		// view.
		initialized = true;
	}

	/*****************************************************
	 * 기 능 :searchType에 따라 검색
	 *****************************************************/
	private void searchByType() {
		// Only the total search is requested directly. The other types delegate to their view's
		// search and wait for a 3051 message before being shown.
		if (searchType == SEARCH_TYPE_TOTAL) { // 통합 검색일 경우
			AppController.getInstance().setConnectDialog(new ConnectDialog(context));
			HttpConnection.searchAllData(handler, searchWord);
		} else if (searchType == SEARCH_TYPE_LIVE) { // 방송중 검색일 경우
			liveSearchView.search(searchWord);
		} else if (searchType == SEARCH_TYPE_VOD) { // 다시보기 검색일 경우
			vodSearchView.search(searchWord);
		} else if (searchType == SEARCH_TYPE_BJ) { // BJ 검색일 경우
			bjSearchView.search(searchWord);
		}
	}

	/*****************************************************
	 * 기 능 :type에 따라 View Update
	 *****************************************************/
	private void updateResultView() {
		AppController.Debug("SearchActivity - setChangeView(currentType) : " + searchType);
		// Any earlier result view is removed before one is added, so resultLayout holds at most
		// one child.
		if (searchType == SEARCH_TYPE_NONE) {
			resultLayout.removeAllViews();
			noContentLayout.setVisibility(View.GONE);
			typeLayout.setVisibility(View.GONE);
		} else {
			resultLayout.removeAllViews();
			typeLayout.setVisibility(View.VISIBLE);

			if (searchType == SEARCH_TYPE_TOTAL) { // 통합 검색일 경우
				// Only the total view hides the empty view here. For single types, case 3051
				// already decided visibility before calling this method.
				noContentLayout.setVisibility(View.GONE);
				totalSearchView.reSetting();
				resultLayout.addView(totalSearchView);
			} else if (searchType == SEARCH_TYPE_LIVE) { // 방송중 검색일 경우
				liveSearchView.reSetting();
				resultLayout.addView(liveSearchView);
			} else if (searchType == SEARCH_TYPE_VOD) { // 다시보기 검색일 경우
				vodSearchView.reSetting();
				resultLayout.addView(vodSearchView);
			} else if (searchType == SEARCH_TYPE_BJ) { // BJ 검색일 경우
				bjSearchView.reSetting();
				resultLayout.addView(bjSearchView);
			}
		}
	}

	/*****************************************************
	 * 기 능 : 검색 함수
	 *****************************************************/
	public void destroyData() {
		AppController.Debug("SearchActivity - destroyData()");
		// The search lists are shared through AppController, so clearing them also empties
		// whatever the result views read.
		AppController.getInstance().getSearch_datas().searchLiveDatas.clear();
		AppController.getInstance().getSearch_datas().searchVodDatas.clear();
		AppController.getInstance().getSearch_datas().searchBJDatas.clear();

		inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	public void layoutReset() {
		AppController.Debug("SearchActivity - layoutReset()");

		// Setting empty text also fires onTextChanged, which restores the search icon.
		searchEdit.setText("");
		deleteButton.setImageResource(R.drawable.top_btn_search);
		searchEdit.setText("");
		searchWord = "";
		// Must be set before updateResultView so the result area and type bar are hidden instead
		// of redrawn.
		searchType = SEARCH_TYPE_NONE;		
		updateResultView();
	}

	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7019: // search type selected from a result view
				AppController.Debug("SearchActivity - handler(HANDLER_MSG_SEARCH_TYPE)_type : " + (Integer) msg.obj);
				// setSelection fires onItemSelected when the position changes, and that runs
				// searchByType for the new type. Values other than 1, 2 or 3 are ignored.
				if ((Integer) msg.obj == 1) {
					typeSpinner.setSelection(SEARCH_TYPE_LIVE);
				} else if ((Integer) msg.obj == 2) {
					typeSpinner.setSelection(SEARCH_TYPE_VOD);
				} else if ((Integer) msg.obj == 3) {
					typeSpinner.setSelection(SEARCH_TYPE_BJ);
				}
				break;

			case 3050: // total search response
				noContentLayout.setVisibility(GONE);
				AppController.Debug("SearchActivity - handler(CONNECT_NETWORK_SEARCH_ALL) : " + msg.arg1);
				// arg1 of 1 marks a successful reply, and the empty toast appears only if all
				// three lists are empty. Any other arg1 always shows the empty toast. Both paths
				// still show the combined view and close the dialog.
				if (msg.arg1 == 1) {
					if (AppController.getInstance().getSearch_datas().searchLiveDatas.size() <= 0 && AppController.getInstance().getSearch_datas().searchVodDatas.size() <= 0 && AppController.getInstance().getSearch_datas().searchBJDatas.size() <= 0) {
						AppController.Debug("SearchActivity - handler(CONNECT_NETWORK_SEARCH_ALL)___NO_DATA");
						Toast.makeText(context, getResources().getString(R.string.searchActivity_result_empty), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, getResources().getString(R.string.searchActivity_result_empty), Toast.LENGTH_SHORT).show();
				}
				typeSpinner.setSelection(SEARCH_TYPE_TOTAL);
				updateResultView();
				AppController.getInstance().removeConnectDialog();
				break;

			case 3051: // type search result check
				// When the selected type's list is empty, only the empty view is shown and
				// updateResultView is skipped. The previously added result view stays in
				// resultLayout underneath it.
				if (searchType == SEARCH_TYPE_LIVE) {
					if (AppController.getInstance().getSearch_datas().searchLiveDatas != null && AppController.getInstance().getSearch_datas().searchLiveDatas.size() > 0) {
						noContentLayout.setVisibility(GONE);
						updateResultView();
					} else {
						noContentLayout.setVisibility(View.VISIBLE);
					}
				} else if (searchType == SEARCH_TYPE_VOD) {
					if (AppController.getInstance().getSearch_datas().searchVodDatas != null && AppController.getInstance().getSearch_datas().searchVodDatas.size() > 0) {
						noContentLayout.setVisibility(GONE);
						updateResultView();
					} else {
						noContentLayout.setVisibility(View.VISIBLE);
					}
				} else if (searchType == SEARCH_TYPE_BJ) {
					if (AppController.getInstance().getSearch_datas().searchBJDatas != null && AppController.getInstance().getSearch_datas().searchBJDatas.size() > 0) {
						noContentLayout.setVisibility(GONE);
						updateResultView();
					} else {
						noContentLayout.setVisibility(View.VISIBLE);
					}
				}

				break;

			case 3007: // video info response
				// Opens the item only when arg1 is 1 and obj is a non-null SearchLiveItem. Either
				// failure shows the same video-info error toast.
				if (msg.arg1 == 1) {
					SearchLiveItem info = (SearchLiveItem) msg.obj;
					if (info != null) {
						AppController.mvController.moveCheck(context, info);
					} else {
						Toast.makeText(context, getResources().getString(R.string.error_videoDataInfo), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, getResources().getString(R.string.error_videoDataInfo), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
