/*
 * Shows a paged list of messages in three tabs (received, sent, blocked), backed by the shared
 * list from AppController.getInstance().getMessageDatas(), and lets the user select rows to
 * delete, block, report or unblock. changeType2 switches the tab, shows the connect dialog and
 * asks HttpConnection for the first page. onLoadMore asks for further pages, using the current
 * list size as the offset. Server replies and CustomDialog results both arrive on the main-thread
 * handler, which refreshes the adapter, the empty-state text and the loading flag, then removes
 * the connect dialog. Selection lives in each MessageData.isSelect flag, and collectSelected turns
 * it into the comma-separated key string that a single sendMSG call carries.
 */
package net.selrivo.live;

import androidx.recyclerview.widget.DividerItemDecoration;
import app.core.MessageData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ConnectDialog;
import app.api.HttpConnection;
import base.BaseActivity;
import app.core.AppController;
import app.core.MessageAdapter;
import app.live.view.CustomDialog;
import app.live.view.RecyclerItemTouchListener;
import app.scroll.EndlessRecyclerViewScrollListener;

public class MessageActivity extends BaseActivity {

    /**
     * Tab and list types. changeType2, updateEditMenu and onLoadMore act only on the first three.
     * Any other value loads nothing, restyles no tab and leaves the edit menu buttons as they
     * were.
     */
    public static final int MessageType_RECEIVE = 0;
    public static final int MessageType_SENT = 1;
    public static final int MessageType_REPORT_BLOCK = 2;
    public static final int MessageType_NONE = 3;
    public static final int MessageType_TARGET = 4;
    public static final int MessageType_MULTI_SEND = 5;

    /**
     * Current tab. Click handlers, onLoadMore and onActivityResult read it to decide which list to
     * fetch or which dialog to show.
     */
    int messageType = MessageType_RECEIVE;
    /**
     * True while the edit menu is open. Item clicks then toggle selection instead of opening the
     * detail screen.
     */
    boolean editMode = false;

    /**
     * Rows per request, and also the threshold below which onLoadMore treats the list as complete.
     * With 20 rows loaded, a scroll asks for 20 more at offset 20; with 15 rows it asks for
     * nothing.
     */
    private int pageSize = 20;

    /**
     * Both request codes make onActivityResult reload the current tab, whatever the result code.
     */
    private int detailRequestCode = 100;
    private int writeRequestCode = 101;

    TextView receiveTab;
    TextView sentTab;
    TextView reportTab;

    TextView receiveLine;
    TextView sentLine;
    TextView reportLine;

    LinearLayout editMenu;
    LinearLayout editMenuBack;
    TextView selectDeleteButton;

    TextView defenceTab;
    TextView editReportTab;
    TextView editCancelTab;
    Button editButton;

    RecyclerView recyclerView;

    MessageAdapter adapter;

    LinearLayoutManager layoutManager;
    EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Set when onLoadMore sends a request and cleared only when a 3070, 3071 or 3072 reply is
     * handled. Until then onLoadMore sends no second page request.
     */
    boolean loading = false;

    /**
     * Built by collectSelected and emptied after each send. It must start empty because
     * collectSelected appends to it. selectedType holds the type of the first selected row only.
     */
    String selectedKeys = "";
    int selectedType = 0;

    /**
     * Finds views, wires listeners, builds the list and finally loads the received tab.
     * setupScrollListener must run before changeType2, because changeType2 calls
     * scrollListener.onReset().
     */
    private void initViews() {

        // close
        ImageButton closeButton = findViewById(R.id.close_IB);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();

            }

        });

        // write
        FrameLayout writeTab = findViewById(R.id.MessageActivity_write_FL);
        writeTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // 메세지 작성 화면
                Intent intent = new Intent(MessageActivity.this, MessageSendActivity.class);
                // Opens the composer with a fixed TYPE of 3 rather than the current tab. Returning
                // from it reloads the list through onActivityResult.
                intent.putExtra("TYPE", 3);
                startActivityForResult(intent, writeRequestCode);

            }

        });

        // 쪽지 메뉴 탭
        receiveTab = findViewById(R.id.MessageActivity_menu_receive_TV);
        receiveLine = findViewById(R.id.MessageActivity_menu_receive_line_TV);
        sentTab = findViewById(R.id.MessageActivity_menu_sent_TV);
        sentLine = findViewById(R.id.MessageActivity_menu_sent_line_TV);
        reportTab = findViewById(R.id.MessageActivity_menu_report_TV);
        reportLine = findViewById(R.id.MessageActivity_menu_report_line_TV);

        receiveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppController.Debug("MessageActivity - changeType(menu_receive_TV.click)");
                changeType2(MessageType_RECEIVE);

            }
        });

        sentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppController.Debug("MessageActivity - changeType(menu_sent_TV.click)");
                changeType2(MessageType_SENT);

            }
        });

        reportTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppController.Debug("MessageActivity - changeType(menu_report_TV.click)");
                changeType2(MessageType_REPORT_BLOCK);

            }
        });

        // 편집 메뉴
        editMenu = findViewById(R.id.MessageActivity_editMenu_LL);
        editMenuBack = findViewById(R.id.MessageActivity_editMenu_back_LL);
        selectDeleteButton = findViewById(R.id.MessageActivity_editMenu_selectDelete_TV);
        defenceTab = findViewById(R.id.MessageActivity_editMenu_defence_TV);
        editReportTab = findViewById(R.id.MessageActivity_editMenu_report_TV);
        editCancelTab = findViewById(R.id.MessageActivity_editMenu_cancel_TV);

        // Each confirmation dialog reports back through handler with its code in what.
        // handleMessage acts on it only when arg1 is 2004.
        selectDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 2005: 선택 삭제 확인
                new CustomDialog(MessageActivity.this, handler, getResources().getString(R.string.mainFavorite_delete_select), getResources().getString(R.string.customDialog_select_delete_content), getResources().getString(R.string.cancel), getResources().getString(R.string.ok), 2005).show();

            }
        });

        defenceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 2006: 선택 차단 확인
                new CustomDialog(MessageActivity.this, handler, getResources().getString(R.string.defence), getResources().getString(R.string.customDialog_defence_content), getResources().getString(R.string.cancel), getResources().getString(R.string.ok), 2006).show();

            }
        });

        editReportTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same button confirms a report on the received tab and an unblock on the
                // blocked tab. On the sent tab a click does nothing.
                if (messageType == MessageType_RECEIVE) {

                    // 2007: 선택 신고 확인
                    new CustomDialog(MessageActivity.this, handler, getResources().getString(R.string.report), getResources().getString(R.string.customDialog_report_content), getResources().getString(R.string.cancel), getResources().getString(R.string.ok), 2007).show();

                } else if (messageType == MessageType_REPORT_BLOCK) {

                    // 2008: 차단 해제 확인
                    new CustomDialog(MessageActivity.this, handler, getResources().getString(R.string.selectCancel), getResources().getString(R.string.customDialog_defence_report_cancel_content), getResources().getString(R.string.cancel), getResources().getString(R.string.ok), 2008).show();

                }

            }
        });

        editCancelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                exitEditMode();

            }
        });

        // 편집 버튼
        editButton = findViewById(R.id.edit_BTN);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Entering edit mode only switches the adapter and shows the menu. Selection flags
                // are cleared on the way out, in exitEditMode.
                editMode = true;
                adapter.setEdit(true);

                editButton.setVisibility(View.GONE);
                editMenu.setVisibility(View.VISIBLE);

            }

        });

        // 쪽지 목록
        recyclerView = findViewById(R.id.MessageActivity_RV);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MessageAdapter(this, handler);
        recyclerView.setAdapter(adapter);

        // 1 is the vertical orientation, so a divider is drawn between stacked rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(itemDecoration);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(MessageActivity.this, recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                if (editMode) {

                    // position indexes the shared list directly, so the adapter must show that
                    // list in the same order. The whole list is redrawn after one flag is toggled.
                    if (((MessageData) AppController.getInstance().getMessageDatas().get(position)).isSelect) {

                        ((MessageData) AppController.getInstance().getMessageDatas().get(position)).isSelect = false;
                    } else {

                        ((MessageData) AppController.getInstance().getMessageDatas().get(position)).isSelect = true;
                    }

                    adapter.notifyDataSetChanged();

                } else {

                    // Rows on the blocked tab open no detail screen; outside edit mode a click
                    // there is ignored.
                    if (messageType == MessageType_REPORT_BLOCK) {

                        return;
                    }

                    // click시 쪽지 상세 보기
                    Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                    // The detail screen receives the current tab type and the row position. Coming
                    // back from it triggers a reload.
                    intent.putExtra("TYPE", messageType);
                    intent.putExtra("POSITION", position);
                    startActivityForResult(intent, detailRequestCode);

                }

            }

            @Override
            public void onItemLongClick(View view, int position) {


            }

        }));

        // Created only after layoutManager exists, because the listener is built around it.
        setupScrollListener();
        recyclerView.addOnScrollListener(scrollListener);

        AppController.Debug("MessageActivity - changeType(init)");
        changeType2(MessageType_RECEIVE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppController.Debug("MessageActivity - startActivityForResult(requestCode) : " + requestCode);

        // Any return from detail or compose refetches page one of the current tab, so edits made
        // there show up in the list.
        if (requestCode == detailRequestCode || requestCode == writeRequestCode) {

            // 목록 다시 불러오기
            changeType2(messageType);

        }

    }

    private void setupScrollListener() {

        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // A list shorter than one page is taken to have no further pages. For example, 12
                // rows stops here while 20 rows goes on.
                if (AppController.getInstance().getMessageDatas().size() < pageSize) {

                    return;
                }

                AppController.Debug( "MessageActivity - onLoadMore(live_RV)_page : " + page);

                if (MessageActivity.this.loading) {

                    return;
                }

                MessageActivity.this.loading = true;

                // The offset is the current list size, and the page argument is only logged. With
                // 40 rows loaded, the next request asks for 20 rows starting at 40.
                if (messageType == MessageType_RECEIVE) {


                    HttpConnection.getReceiveMessage(handler, AppController.getInstance().getMessageDatas().size(), pageSize);

                } else if (messageType == MessageType_SENT) {


                    HttpConnection.getSentMessage(handler, AppController.getInstance().getMessageDatas().size(), pageSize);

                } else if (messageType == MessageType_REPORT_BLOCK) {


                    HttpConnection.getBlockMessage(handler, AppController.getInstance().getMessageDatas().size(), pageSize);

                }

            }

        };

    }

    /**
     * Runs on the main looper, so replies can touch views directly. As a field initialiser it
     * already exists when initViews passes it to the adapter and dialogs, and when onCreate
     * registers it with AppController. The removeConnectDialog call at the end runs for every
     * message, including dialog results and codes it does not recognise.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // arg1 == 2004: 다이얼로그 OK 버튼
            if(msg.what == 2005) {

                AppController.Debug("HttpConnection - handler(CUSTOM_DIALOG_TYPE_MESSAGE_SELECT_DELETE)");

                // Only an arg1 of 2004, the OK result, triggers the action. Any other result
                // closes the dialog without a request.
                if (msg.arg1 == 2004) {

                    deleteSelected();

                }

            } else if(msg.what == 2006) {

                AppController.Debug("HttpConnection - handler(CUSTOM_DIALOG_TYPE_MESSAGE_SELECT_BLOCK)");

                if (msg.arg1 == 2004) {

                    blockSelected();

                }

            } else if(msg.what == 2007) {

                AppController.Debug("HttpConnection - handler(CUSTOM_DIALOG_TYPE_MESSAGE_SELECT_REPORT)");

                if (msg.arg1 == 2004) {

                    reportSelected();

                }

            } else if(msg.what == 2008) {

                AppController.Debug("HttpConnection - handler(CUSTOM_DIALOG_TYPE_MESSAGE_SELECT_BLOCK_OUT)");

                if (msg.arg1 == 2004) {

                    blockOutSelected();

                }

            } else  if (msg.what == 3070
                    || msg.what == 3071
                    || msg.what == 3072) {

                // 3070: 받은 쪽지, 3071: 보낸 쪽지, 3072: 차단 쪽지 응답
                if (msg.arg2 == 0) {

                    // reset
                    if (msg.arg1 == 0) {

                        // When arg2 is 0, an arg1 of 0 empties the shared list and any other arg1
                        // resets the scroll listener instead; either way the adapter redraws. When
                        // arg2 is non-zero, only an arg1 of 1 redraws.
                        AppController.getInstance().getMessageDatas().clear();

                    } else {

                        scrollListener.onReset();

                    }

                    adapter.notifyDataSetChanged();

                } else {

                    if (msg.arg1 == 1) {

                        adapter.notifyDataSetChanged();
                    }

                }

                // The empty-state text follows the reply code, not messageType, and the label is
                // hidden as soon as the shared list holds any row.
                TextView emptyTV = findViewById(R.id.empty_TV);

                if (AppController.getInstance().getMessageDatas().isEmpty()) {

                    // 타입 별 Empty Describe
                    if (msg.what == 3070) {

                        emptyTV.setText(R.string.empty_receive_message);

                    } else if (msg.what == 3071) {

                        emptyTV.setText(R.string.empty_send_message);

                    } else if (msg.what == 3072) {

                        emptyTV.setText(R.string.empty_block_message);

                    }

                    emptyTV.setVisibility(View.VISIBLE);

                } else {

                    emptyTV.setVisibility(View.GONE);

                }

                // Clearing the flag here lets onLoadMore fetch again. Messages with other codes
                // leave it unchanged.
                loading = false;

            } else  if (msg.what == 3074) {

                // Reloads the current tab from offset 0, which also closes edit mode if its menu
                // is showing.
                changeType2(messageType);
            }

            AppController.getInstance().removeConnectDialog();

        }

    };

    /**
     * Switches to a tab and reloads it from offset 0. scrollListener.onReset() runs before the
     * request. Edit mode is closed only if its menu is showing, which also clears every selection
     * flag. The adapter type is set last, after the menu layout is updated.
     */
    private void changeType2(int type) {

        AppController.Debug("MessageActivity - changeType(type) : " + type);

        // Shown before the request. handleMessage removes it when the next message arrives.
        AppController.getInstance().setConnectDialog(new ConnectDialog(this));

        messageType = type;

        scrollListener.onReset();

        if (type == MessageType_RECEIVE) {

            HttpConnection.getReceiveMessage(handler, 0, pageSize);

            receiveTab.setTextColor(getResources().getColor(R.color.colorAccent));
            receiveLine.setVisibility(View.VISIBLE);

            sentTab.setTextColor(getResources().getColor(R.color.textColor));
            sentLine.setVisibility(View.INVISIBLE);

            reportTab.setTextColor(getResources().getColor(R.color.textColor));
            reportLine.setVisibility(View.INVISIBLE);

        } else if (type == MessageType_SENT) {

            HttpConnection.getSentMessage(handler, 0, pageSize);

            receiveTab.setTextColor(getResources().getColor(R.color.textColor));
            receiveLine.setVisibility(View.INVISIBLE);

            sentTab.setTextColor(getResources().getColor(R.color.colorAccent));
            sentLine.setVisibility(View.VISIBLE);

            reportTab.setTextColor(getResources().getColor(R.color.textColor));
            reportLine.setVisibility(View.INVISIBLE);

        } else if (type == MessageType_REPORT_BLOCK) {

            HttpConnection.getBlockMessage(handler, 0, pageSize);

            receiveTab.setTextColor(getResources().getColor(R.color.textColor));
            receiveLine.setVisibility(View.INVISIBLE);

            sentTab.setTextColor(getResources().getColor(R.color.textColor));
            sentLine.setVisibility(View.INVISIBLE);

            reportTab.setTextColor(getResources().getColor(R.color.colorAccent));
            reportLine.setVisibility(View.VISIBLE);

        }

        // Closing edit mode here stops selections made on the previous tab from carrying into the
        // new list.
        if (editMenu.getVisibility() == View.VISIBLE) {

            exitEditMode();

        }

        updateEditMenu(type);

        adapter.setType(type);

    }

    /**
     * Lays out the edit menu for one tab. In each case the visible buttons' weights add up to the
     * weight sum, so they share the row equally: three buttons of 0.3 in 0.9 each take a third,
     * and two of 0.5 in 1 each take half. The default case returns before the cancel button is
     * made visible.
     */
    private void updateEditMenu(int type) {

        switch (type) {

            case MessageType_RECEIVE:

                editMenuBack.setWeightSum(0.9f);
                ((LinearLayout.LayoutParams) selectDeleteButton.getLayoutParams()).weight = 0.3f;
                ((LinearLayout.LayoutParams) defenceTab.getLayoutParams()).weight = 0.3f;
                ((LinearLayout.LayoutParams) editCancelTab.getLayoutParams()).weight = 0.3f;

                selectDeleteButton.setVisibility(View.VISIBLE);
                defenceTab.setVisibility(View.VISIBLE);
                editReportTab.setVisibility(View.GONE);

                break;

            case MessageType_SENT:

                editMenuBack.setWeightSum(1f);
                ((LinearLayout.LayoutParams) selectDeleteButton.getLayoutParams()).weight = 0.5f;
                ((LinearLayout.LayoutParams) editCancelTab.getLayoutParams()).weight = 0.5f;

                selectDeleteButton.setVisibility(View.VISIBLE);
                defenceTab.setVisibility(View.GONE);
                editReportTab.setVisibility(View.GONE);

                break;

            case MessageType_REPORT_BLOCK:

                editMenuBack.setWeightSum(0.9f);
                ((LinearLayout.LayoutParams) selectDeleteButton.getLayoutParams()).weight = 0.3f;
                ((LinearLayout.LayoutParams) editReportTab.getLayoutParams()).weight = 0.3f;
                ((LinearLayout.LayoutParams) editCancelTab.getLayoutParams()).weight = 0.3f;

                selectDeleteButton.setVisibility(View.VISIBLE);
                defenceTab.setVisibility(View.GONE);
                editReportTab.setVisibility(View.VISIBLE);

                // Only this case sets the label. The button is hidden on the other tabs.
                editReportTab.setText(getResources().getString(R.string.blockOut));

                break;

            default:
                return;
        }

        editCancelTab.setVisibility(View.VISIBLE);

    }

    /**
     * Leaves edit mode and clears isSelect on every row of the shared list, so a later action or a
     * return to edit mode starts with nothing selected.
     */
    private void exitEditMode() {

        editMode = false;
        adapter.setEdit(false);

        editButton.setVisibility(View.VISIBLE);
        editMenu.setVisibility(View.GONE);

        // checkbox 해제 하기!
        for (int i = 0; i < AppController.getInstance().getMessageDatas().size(); i++) {

            ((MessageData) AppController.getInstance().getMessageDatas().get(i)).isSelect = false;
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Appends the key of every selected row to selectedKeys, comma-separated, in list order. For
     * example, if rows with keys 12, 15 and 20 exist and 12 and 20 are selected, the result is
     * "12,20" and selectedType is the type of row 12. Nothing selected leaves both fields
     * unchanged.
     */
    private void collectSelected() {

        for (int i = 0; i < AppController.getInstance().getMessageDatas().size(); i++) {

            if (((MessageData) AppController.getInstance().getMessageDatas().get(i)).isSelect) {

                if (selectedKeys.length() == 0) {

                    selectedKeys = "" + ((MessageData) AppController.getInstance().getMessageDatas().get(i)).key;
                    selectedType = ((MessageData) AppController.getInstance().getMessageDatas().get(i)).type;

                } else {

                    selectedKeys += "," + ((MessageData) AppController.getInstance().getMessageDatas().get(i)).key;
                }

            }

        }

    }

    /**
     * Sends one delete request for all selected keys. Of the four actions, only delete passes
     * selectedType; block, blockout and report pass 0. An empty selection returns before any
     * request is sent.
     */
    private void deleteSelected() {

        AppController.Debug("MessageActivity - delete()");

        AppController.getInstance().setConnectDialog(new ConnectDialog(this));

        collectSelected();

        if (selectedKeys.length() == 0) {
            return;
        }

        HttpConnection.sendMSG(handler, "delete"
                , selectedKeys
                , selectedType
                , ""
                , 0
                , ""
        );

        // Reset so the next collectSelected starts from an empty string and a fresh type.
        selectedKeys = "";
        selectedType = 0;

    }

    /**
     * Same flow as deleteSelected, but with the "block" action and no type.
     */
    private void blockSelected() {

        AppController.Debug("MessageActivity - block()");

        AppController.getInstance().setConnectDialog(new ConnectDialog(this));

        collectSelected();

        if (selectedKeys.length() == 0) {
            return;
        }

        HttpConnection.sendMSG(handler, "block"
                , selectedKeys
                , 0
                , ""
                , 0
                , ""
        );

        selectedKeys = "";
        selectedType = 0;

    }

    /**
     * Same flow, with the "blockout" action, reached from the blocked tab's confirmation dialog.
     */
    private void blockOutSelected() {

        AppController.Debug("MessageActivity - blockOut()");

        AppController.getInstance().setConnectDialog(new ConnectDialog(this));

        collectSelected();

        if (selectedKeys.length() == 0) {
            return;
        }

        HttpConnection.sendMSG(handler, "blockout"
                , selectedKeys
                , 0
                , ""
                , 0
                , ""
        );

        selectedKeys = "";
        selectedType = 0;

    }

    /**
     * Same flow, with the "report" action, reached from the received tab's confirmation dialog.
     */
    private void reportSelected() {

        AppController.Debug("MessageActivity - report()");

        AppController.getInstance().setConnectDialog(new ConnectDialog(this));

        collectSelected();

        if (selectedKeys.length() == 0) {
            return;
        }

        HttpConnection.sendMSG(handler, "report"
                , selectedKeys
                , 0
                , ""
                , 0
                , ""
        );

        selectedKeys = "";
        selectedType = 0;

    }

    /**
     * The AppController context and handler are set before initViews, which starts the first list
     * request. The activity is registered with AppController afterwards and removed again in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        AppController.getInstance().setContext(this);
        AppController.getInstance().setHandler(handler);
        initViews();

        AppController.getInstance().addActivity(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Unregistered before super.onDestroy(), so AppController drops this activity as it is
        // torn down.
        AppController.getInstance().removeActivity(this);

        super.onDestroy();
    }

}
