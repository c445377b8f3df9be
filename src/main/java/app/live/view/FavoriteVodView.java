/*
 * Shows the list of last-viewed VODs kept in AppController and requests that list through
 * HttpConnection.lastViewVOD when the view is built and again on reSetting. Replies come back on
 * the main-looper handler. Message 3033 refreshes the adapter, reports whether the list has data
 * to the parent handler, and toggles the empty view. The adapter shares the same handler, so item
 * clicks return as 2060. What a click does depends on the mode set by setMode: it either opens the
 * item or toggles its selection.
 */
package app.live.view;

import androidx.recyclerview.widget.DividerItemDecoration;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.HttpConnection;
import app.core.AppController;
import app.core.VodListAdapter;

import net.selrivo.live.R;

public class FavoriteVodView extends LinearLayout {
	Context context;
	public static final String MAIN_LIST_VOD_HIGHLIGHT = "2";
	public static final String MAIN_LIST_VOD_REPLAY = "3";
	public static final int MODE_NOMAL = 0;
	public static final int MODE_DELTE = 1;

	private int mode = MODE_NOMAL;

	VodListAdapter adapter;
	LinearLayoutManager layoutManager;
	LinearLayout noContentLayout;

	String viewType = MAIN_LIST_VOD_REPLAY;

	/* 부모 Handler */
	Handler parentHandler;

	/**
	 * The handler field initializer has already run before this body starts, so the request gets a
	 * non-null handler. The adapter and empty view that case 3033 uses are only created
	 * afterwards, in initView.
	 */
	public FavoriteVodView(Context context, Handler handler) {
		super(context);
		this.context = context;
		parentHandler = handler;

		HttpConnection.lastViewVOD(this.handler, viewType);

		initView();
	}

	private void setViewType(String viewType) {
		this.viewType = viewType;
		HttpConnection.lastViewVOD(handler, viewType);
	}

	private void hideEmptyView() {
		noContentLayout.setVisibility(View.GONE);
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_main_favorite_vod, this);

		RecyclerView vodListRv = (RecyclerView) findViewById(R.id.mainFavorite_VOD_RV);

		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.scrollToPosition(0);
		vodListRv.setLayoutManager(layoutManager);

		noContentLayout = (LinearLayout) findViewById(R.id.noContent_LL);

		// The adapter gets this view's handler, which is how item clicks arrive as message 2060
		// with the position in arg1.
		adapter = new VodListAdapter(context, handler, 4);
		vodListRv.setAdapter(adapter);
		vodListRv.addItemDecoration(new DividerItemDecoration(context, 1));
		vodListRv.setItemAnimator(new DefaultItemAnimator());
	}

	private void showEmptyView() {
		noContentLayout.setVisibility(View.VISIBLE);
	}
	
	public void reLoad(){
		adapter.notifyDataSetChanged();
		setMode(MODE_NOMAL);
	}

	/**
	 * Scrolls back to the top, resets the type to replay, and requests the list again, so a fresh
	 * 3033 follows.
	 */
	public void reSetting() {
		layoutManager.scrollToPosition(0);
		viewType = MAIN_LIST_VOD_REPLAY;
		setViewType(viewType);
	}

	/*****************************************************
	 * mode Setting - adapter mode
	 * 
	 * @param type
	 *****************************************************/
	public void setMode(int type) {
		AppController.Debug("LastView_VOD - setMode(type) : " + type);
		mode = type;
		// Every value other than MODE_NOMAL turns adapter edit mode on, not just MODE_DELTE.
		if (mode == MODE_NOMAL) {
			adapter.setEdit(false);
		} else {
			adapter.setEdit(true);
		}
	}

	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3033: // last viewed VOD list loaded
				int position = msg.arg2;
				int Mode = msg.arg1;
				// The adapter refreshes when arg2 is 0, or when arg1 is 1. For example, arg2=0 and
				// arg1=0 clears the shared list first, then refreshes. arg2=5 and arg1=0 leaves
				// the adapter untouched but still runs the empty check below.
				if (position == 0) {
					if (Mode == 0)
						AppController.getInstance().getLast_VOD_Datas().clear();
					adapter.notifyDataSetChanged();
				} else if (Mode == 1) {
					adapter.notifyDataSetChanged();
				}
				if (AppController.getInstance().getLast_VOD_Datas() != null && AppController.getInstance().getLast_VOD_Datas().size() > 0) {
					parentHandler.sendEmptyMessage(2051); // data present
					hideEmptyView();
				} else {
					parentHandler.sendEmptyMessage(2050); // no data
					showEmptyView();
				}

				break;

			case 2060: // list item clicked
				position = msg.arg1;

				if (mode == MODE_NOMAL) {
					AppController.mvController.moveCheck(getContext(), AppController.getInstance().getLast_VOD_Datas().get(position));
				} else if (mode == MODE_DELTE) {
					// In delete mode a click only flips isSelect on the shared item and redraws;
					// nothing is removed here.
					AppController.getInstance().getLast_VOD_Datas().get(position).isSelect = !AppController.getInstance().getLast_VOD_Datas().get(position).isSelect;
					adapter.notifyDataSetChanged();
				}

				break;

			default:
				break;
			}
		}
	};
}
