/*
 * Runs a two-tab favourites panel that swaps a BJ list view and a VOD list view in one content
 * container and offers an edit mode for deleting chosen entries. Both child views and the delete
 * request are given uiHandler, which maps message codes to empty-state, edit-bar,
 * refresh-forwarding and post-delete updates. Selection lives in isSelect flags on the shared
 * lists held by AppController, so cancelling, refreshing and resetting clear those flags. Deleting
 * sends the selected uf_key values and, once message 3045 arrives, removes the same flagged
 * entries locally.
 */
package app.live.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.HttpConnection;
import app.core.AppController;

import net.selrivo.live.R;

public class MainFavoriteView extends FrameLayout {
    /**
     * The tab indices are 0 and 2; tab-specific branches compare currentTab with these two
     * constants, so any other value makes them do nothing.
     */
    private final int bjTabIndex = 0;
    private final int vodTabIndex = 2;

    Context context;
    Handler parentHandler;

    TextView titleView;
    FrameLayout contentContainer;
    LinearLayout noContentLayout;
    TextView bjTab;
    TextView vodTab;
    TextView bjTabLine;
    TextView vodTabLine;
    Button editButton;
    LinearLayout editBar;
    TextView deleteSelectButton;
    TextView cancelEditButton;

    LinearLayout noContentBanner;

    MainFavoriteBjView bjFavoriteView;
    MainFavoriteVodView vodFavoriteView;

    /**
     * Starts at -1 so the first selectTab call never takes its same-tab early return.
     */
    private int currentTab = -1;

    /**
     * Set by reFresh and cleared when message 7029 is forwarded, so the parent gets at most one
     * 7029 per reFresh.
     */
    boolean dirty = false;
    String deleteType = "del";
    /**
     * Scratch counter for deleteSelected, set back to 0 on each path that counts before the method
     * returns or sends its request.
     */
    int selectedCount = 0;

    public MainFavoriteView(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.parentHandler = handler;
        initViews();
    }

    private void updateTabStyle(int position) {
        if (position == bjTabIndex) {
            bjTab.setTextColor(context.getResources().getColor(R.color.colorAccent));
            vodTab.setTextColor(context.getResources().getColor(net.selrivo.live.R.color.topMenu_nonSelect));
            bjTabLine.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            vodTabLine.setBackgroundColor(Color.TRANSPARENT);
            titleView.setText(getResources().getText(net.selrivo.live.R.string.mainFavorite_BJ));
        } else if (position == vodTabIndex) {
            bjTab.setTextColor(context.getResources().getColor(net.selrivo.live.R.color.topMenu_nonSelect));
            vodTab.setTextColor(context.getResources().getColor(R.color.colorAccent));
            bjTabLine.setBackgroundColor(Color.TRANSPARENT);
            vodTabLine.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            titleView.setText(getResources().getText(net.selrivo.live.R.string.mainFavorite_VOD));
        }
    }

    /**
     * Reselecting the current tab returns early, neither rebuilding nor resetting its view. Each
     * child view is created once with uiHandler and reused, getting reSetting instead of a rebuild
     * when it is shown again.
     */
    private void selectTab(int position) {
        if (currentTab == position)
            return;

        currentTab = position;

        // Clearing first keeps the container holding only the selected tab's view.
        contentContainer.removeAllViews();

        if (position == bjTabIndex) {
            if (bjFavoriteView == null)
                bjFavoriteView = new MainFavoriteBjView(context, uiHandler);
            else
                bjFavoriteView.reSetting();
            contentContainer.addView(bjFavoriteView);
        } else if (position == vodTabIndex) {
            if (vodFavoriteView == null)
                vodFavoriteView = new MainFavoriteVodView(context, uiHandler);
            else
                vodFavoriteView.reSetting();
            contentContainer.addView(vodFavoriteView);
        }

        updateTabStyle(position);
    }

    private void hideEditBar() {
        noContentBanner.setVisibility(GONE);
        editButton.setVisibility(VISIBLE);
        editBar.setVisibility(GONE);
    }

    /**
     * Sends one request for all selected entries of the current tab, their uf_key values joined by
     * commas: selected keys a and b give "a,b". With nothing selected, or an unknown tab, no
     * request is sent. The first loop only checks whether anything is selected; the second builds
     * the string.
     */
    private void deleteSelected() {
        String keys = "";
        if (currentTab == bjTabIndex) {
            for (int i = 0; i < AppController.getInstance().getFavorite_BJ_Datas().size(); i++) {
                if (AppController.getInstance().getFavorite_BJ_Datas().get(i).isSelect)
                    selectedCount++;
            }
            if (selectedCount <= 0) {
                selectedCount = 0;
                return;
            }
            selectedCount = 0;

            for (int i = 0; i < AppController.getInstance().getFavorite_BJ_Datas().size(); i++) {
                if (AppController.getInstance().getFavorite_BJ_Datas().get(i).isSelect) {
                    if (keys.length() <= 0)
                        keys = AppController.getInstance().getFavorite_BJ_Datas().get(i).uf_key;
                    else
                        keys = keys + "," + AppController.getInstance().getFavorite_BJ_Datas().get(i).uf_key;
                }
            }
        } else if (currentTab == vodTabIndex) {
            for (int i = 0; i < AppController.getInstance().getFavorite_VOD_Datas().size(); i++) {
                if (AppController.getInstance().getFavorite_VOD_Datas().get(i).isSelect)
                    selectedCount++;
            }
            int temp_selectedCount = selectedCount;
            selectedCount = 0;

            if (temp_selectedCount <= 0)
                return;

            for (int i = 0; i < AppController.getInstance().getFavorite_VOD_Datas().size(); i++) {
                if (AppController.getInstance().getFavorite_VOD_Datas().get(i).isSelect) {
                    if (keys.length() <= 0)
                        keys = AppController.getInstance().getFavorite_VOD_Datas().get(i).uf_key;
                    else
                        keys = keys + "," + AppController.getInstance().getFavorite_VOD_Datas().get(i).uf_key;
                }
            }
        } else
            return;

        // The local lists stay untouched here; onDeleteDone removes the flagged entries when
        // message 3045 arrives.
        HttpConnection.favoriteUpdate(uiHandler, deleteType, keys, 0, 0);
    }

    /**
     * Drops every entry still flagged isSelect from the current tab's list, then puts that tab's
     * view back in mode 0, or refreshes it if the list is now empty.
     */
    private void onDeleteDone() {
        if (currentTab == bjTabIndex) {
            // Walking from the end means a removal shifts only entries already checked; counting
            // upward would skip the entry after each removed one.
            for (int i = AppController.getInstance().getFavorite_BJ_Datas().size() - 1; i > -1; i--) {
                if (AppController.getInstance().getFavorite_BJ_Datas().get(i).isSelect)
                    AppController.getInstance().getFavorite_BJ_Datas().remove(i);
            }

            if (AppController.getInstance().getFavorite_BJ_Datas().size() > 0)
                bjFavoriteView.setMode(0);
            else
                bjFavoriteView.reFresh();
        } else if (currentTab == vodTabIndex) {
            for (int i = AppController.getInstance().getFavorite_VOD_Datas().size() - 1; i > -1; i--) {
                if (AppController.getInstance().getFavorite_VOD_Datas().get(i).isSelect)
                    AppController.getInstance().getFavorite_VOD_Datas().remove(i);
            }

            if (AppController.getInstance().getFavorite_VOD_Datas().size() > 0)
                vodFavoriteView.setMode(0);
            else
                vodFavoriteView.reFresh();
        }

        editBar.setVisibility(GONE);
        editButton.setVisibility(VISIBLE);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(net.selrivo.live.R.layout.view_main_favorite, this);

        ((FrameLayout) findViewById(net.selrivo.live.R.id.title_FL)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ((ImageButton) findViewById(net.selrivo.live.R.id.close_IB)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        titleView = findViewById(net.selrivo.live.R.id.title_TV);
        contentContainer = findViewById(net.selrivo.live.R.id.mainFavoriteView_change_FL);
        noContentLayout = findViewById(net.selrivo.live.R.id.noContent_LL);

        bjTab = findViewById(net.selrivo.live.R.id.mainFavoriteView_BJ_TV);
        vodTab = findViewById(net.selrivo.live.R.id.mainFavoriteView_VOD_TV);
        bjTabLine = findViewById(net.selrivo.live.R.id.mainFavoriteView_BJ_bottomLine_TV);
        vodTabLine = findViewById(net.selrivo.live.R.id.mainFavoriteView_VOD_bottomLine_TV);

        bjTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active tab while editing cancels the edit first, clearing its flags.
                // setMode(0) after selectTab works because selectTab has already created that
                // tab's view.
                if (currentTab == bjTabIndex && editBar.getVisibility() == VISIBLE)
                    cancelEditButton.callOnClick();
                selectTab(bjTabIndex);
                editBar.setVisibility(GONE);
                bjFavoriteView.setMode(0);
            }
        });

        vodTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == vodTabIndex && editBar.getVisibility() == VISIBLE)
                    cancelEditButton.callOnClick();
                selectTab(vodTabIndex);
                editBar.setVisibility(GONE);
                vodFavoriteView.setMode(0);
            }
        });

        // noContentBanner and noContentLayout are looked up by the same id, so both name one view.
        noContentBanner = findViewById(net.selrivo.live.R.id.noContent_LL);

        editButton = findViewById(net.selrivo.live.R.id.mainFavoriteView_edit_BTN);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters edit mode: the edit bar takes the edit button's place and the current
                // tab's view switches to mode 1.
                editBar.setVisibility(VISIBLE);
                editButton.setVisibility(GONE);

                if (currentTab == bjTabIndex)
                    bjFavoriteView.setMode(1);
                else if (currentTab == vodTabIndex)
                    vodFavoriteView.setMode(1);
            }
        });

        editBar = findViewById(net.selrivo.live.R.id.mainFavoriteView_edit_LL);
        deleteSelectButton = findViewById(net.selrivo.live.R.id.mainFavoriteView_deleteSelect_TV);
        cancelEditButton = findViewById(net.selrivo.live.R.id.mainFavoriteView_cancel_TV);
        deleteSelectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSelected();
            }
        });

        cancelEditButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves edit mode without deleting: clears each isSelect flag in the current
                // tab's list and reloads its view so no row stays checked.
                if (currentTab == bjTabIndex) {
                    bjFavoriteView.setMode(0);
                    for (int i = 0; i < AppController.getInstance().getFavorite_BJ_Datas().size(); i++)
                        AppController.getInstance().getFavorite_BJ_Datas().get(i).isSelect = false;

                    bjFavoriteView.reLoad();
                } else if (currentTab == vodTabIndex) {
                    vodFavoriteView.setMode(0);
                    for (int i = 0; i < AppController.getInstance().getFavorite_VOD_Datas().size(); i++)
                        AppController.getInstance().getFavorite_VOD_Datas().get(i).isSelect = false;

                    vodFavoriteView.reLoad();
                }

                editBar.setVisibility(GONE);
                editButton.setVisibility(VISIBLE);
            }
        });

        // Runs last because updateTabStyle writes to titleView and the tab views, and the tab
        // listeners use the view created here.
        selectTab(bjTabIndex);
    }

    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * initViews hands it to the child views; messages are handled on the main looper.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Codes 2050, 2051, 7029 and 3045 each have a branch; any other code is ignored.
            if (msg.what == 2050)
                updateEmptyState();
            else if (msg.what == 2051) {
                hideEditBar();
            } else if (msg.what == 7029) {
                if (dirty) {
                    parentHandler.sendEmptyMessage(7029);
                    dirty = false;
                }
            } else if (msg.what == 3045) {
                onDeleteDone();
            }
        }
    };

    /**
     * The no-content banner shows only on the BJ tab; the edit button and edit bar are hidden on
     * either tab.
     */
    private void updateEmptyState() {
        if (currentTab == bjTabIndex)
            noContentBanner.setVisibility(VISIBLE);
        else
            noContentBanner.setVisibility(GONE);

        editButton.setVisibility(GONE);
        editBar.setVisibility(GONE);
    }

    /**
     * Marks the panel dirty so the next 7029 reaches the parent, clears the current tab's
     * selections and refreshes its view.
     */
    public void reFresh() {
        dirty = true;
        if (currentTab == bjTabIndex) {
            for (int i = 0; i < AppController.getInstance().getFavorite_BJ_Datas().size(); i++)
                AppController.getInstance().getFavorite_BJ_Datas().get(i).isSelect = false;

            bjFavoriteView.reFresh();
        } else if (currentTab == vodTabIndex) {
            for (int i = 0; i < AppController.getInstance().getFavorite_VOD_Datas().size(); i++)
                AppController.getInstance().getFavorite_VOD_Datas().get(i).isSelect = false;

            vodFavoriteView.reFresh();
        }
    }

    /**
     * Goes back to the BJ tab, clears every BJ selection, reloads and resets the BJ view and hides
     * the edit bar; bjFavoriteView exists here because initViews created it.
     */
    public void reSetting() {
        selectTab(bjTabIndex);

        for (int i = 0; i < AppController.getInstance().getFavorite_BJ_Datas().size(); i++)
            AppController.getInstance().getFavorite_BJ_Datas().get(i).isSelect = false;
        bjFavoriteView.reLoad();

        editBar.setVisibility(GONE);

        bjFavoriteView.reSetting();
    }
}
