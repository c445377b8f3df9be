/*
 * Shows the find-id screen in one of three states: awaiting identity verification (0), a list of
 * found accounts (1), or a prompt to sign up when none were found (2). reset returns to state 0.
 * setIDs picks state 1 or 2 from the list it is given. States 0 and 1 also report 7055 to the
 * caller, with arg1 set to 1 or 0. Rows of the IdAdapter report through resultHandler, which
 * relays codes 7053 and 7054 with their UserInfo to the caller's handler. Both sign-up links send
 * 7051.
 */
package app.login;

import androidx.recyclerview.widget.DividerItemDecoration;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppController;
import app.core.UserInfo;

import java.util.ArrayList;

import net.selrivo.live.R;

public class FindIdView extends LinearLayout {
    Context context;
    Handler callbackHandler;
    RecyclerView idRecycler;
    IdAdapter idAdapter;
    LinearLayout customerLayout, signupLayout, authLayout, signupFormLayout, authBackLayout, signupBackLayout;
    TextView customerText, signupText;

    /**
     * Last list passed to setIDs. It may be null or empty.
     */
    ArrayList<UserInfo> ids;

    /**
     * Current state, 0 to 2, as last passed to setType.
     */
    int type = 0;

    public FindIdView(Context context, Handler callbackHandler) {
        super(context);
        AppController.Debug("Find_ID_View - Find_ID_View()");
        this.context = context;
        this.callbackHandler = callbackHandler;
        initViews();
    }

    private void initViews() {
        AppController.Debug("Find_ID_View - init()");
        LayoutInflater assetManager = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assetManager.inflate(R.layout.view_login_find_id, this);
        authBackLayout = (LinearLayout) findViewById(R.id.authBack_LL);
        authLayout = (LinearLayout) findViewById(R.id.auth_LL);
        signupBackLayout = (LinearLayout) findViewById(R.id.signupBack_LL);
        signupFormLayout = (LinearLayout) findViewById(R.id.sigup_LL);
        customerLayout = (LinearLayout) findViewById(R.id.customer_LL);
        signupLayout = (LinearLayout) findViewById(R.id.signup_LL);
        customerText = (TextView) findViewById(R.id.customer_TV);
        signupText = (TextView) findViewById(R.id.signup_TV);
        idRecycler = (RecyclerView) findViewById(R.id.id_RV);

        // Vertical list that starts at the top, with divider lines and default animations.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        idRecycler.setLayoutManager(layoutManager);

        // The adapter gets resultHandler rather than callbackHandler, so row events pass through
        // the relay below.
        idAdapter = new IdAdapter(context, resultHandler);
        idRecycler.setAdapter(idAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        idRecycler.addItemDecoration(dividerItemDecoration);
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        authLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared partnerAuthResult before launching partner authentication with
                // the "U" and "FINDID" arguments.
                AppController.getInstance().partnerAuthResult = "";
                AppController.getInstance().userAuthPartner(context, "U", "FINDID", AppController.TAG);
            }
        });
        signupFormLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-up form row and the sign-up text both send the same 7051 message.
                callbackHandler.sendEmptyMessage(7051);
            }
        });
        customerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.moveWebPage(context, "J");
            }
        });
        signupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackHandler.sendEmptyMessage(7051);
            }
        });
    }

    /**
     * State 0 shows the verification block, and state 1 shows the list. State 2 shows the sign-up
     * prompt and makes the lower sign-up link INVISIBLE, so it keeps its space. State 2 sends no
     * 7055, so the caller keeps the last value it got. Any other number is only stored.
     */
    private void setType(int type){
        this.type = type;
        switch (type){
            case 0:
                authBackLayout.setVisibility(VISIBLE);
                idRecycler.setVisibility(GONE);
                signupBackLayout.setVisibility(GONE);
                signupLayout.setVisibility(VISIBLE);
                callbackHandler.sendMessage(callbackHandler.obtainMessage(7055, 1, 0));
                break;
            case 1:
                authBackLayout.setVisibility(GONE);
                idRecycler.setVisibility(VISIBLE);
                signupBackLayout.setVisibility(GONE);
                signupLayout.setVisibility(VISIBLE);
                callbackHandler.sendMessage(callbackHandler.obtainMessage(7055, 0, 0));
                break;
            case 2:
                authBackLayout.setVisibility(GONE);
                idRecycler.setVisibility(GONE);
                signupBackLayout.setVisibility(VISIBLE);
                signupLayout.setVisibility(INVISIBLE);
                break;
        }
    }
    public void reset() {
        setType(0);
    }

    /**
     * A null or empty list leads to state 2. A non-empty one is handed to the adapter first and
     * then shown as state 1. For example, two found users give state 1 with two rows.
     */
    public void setIDs(ArrayList<UserInfo> userList) {
        this.ids = userList;
        int type;
        if(userList!=null && userList.size()>0) {
            type = 1;
            idAdapter.setDatas(userList);
        }else
            type = 2;

        setType(type);
    }

    private Handler resultHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==7053 || msg.what==7054){
                UserInfo userInfo = (UserInfo)msg.obj;
                // The message is obtained from this handler, but callbackHandler.sendMessage
                // retargets it, so the caller receives it.
                callbackHandler.sendMessage(obtainMessage(msg.what, userInfo));
            }
        }
    };
}
