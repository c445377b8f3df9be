package app.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.api.HttpConnection;
import app.core.AppController;
import app.core.GoldPromotion;
import app.core.LiveItemAdapter;
import app.core.StickerAdapter;
import net.selrivo.live.R;

/**
 * Portrait live screen: chat input, sticker picker and the gold/dusan gift panel. Most taps are
 * ignored while chatFrozen, backBlocked or autoScroll is set, and actions that need an account
 * show the login dialog when the user key is 0 or less.
 */
public class PortraitLiveView extends FrameLayout implements StickerAdapter.KeyClickListener {

	public static int SEND_TYPE_NONE;

	boolean busy = false;
	boolean isKeyboardShown2 = false;
	Context context;
	InputMethodManager inputMethodManager;

	RecyclerView itemList;
	LiveItemAdapter chatListData;
	LiveItemAdapter bigAdapter;
	StickerAdapter stickerAdapter;
	LiveSubView subView;

	SharedPreferences prefs;
	PlayerMenuView playerMenu;
	boolean emoticonShown = false;//이모티콘이  보이는 상태인지 저장
	int sendType = PortraitLiveView.SEND_TYPE_GOLDCON;
	int portKeyboardHeight;
	boolean canSendSticon = true;
	int aniStep = 0;
	EditText chatEditText;
	boolean fullScreen;
	public WebView chat_WV;
	boolean fanRoomLoaded = false;
	boolean baekdusanOpen = false;
	boolean chatEnabled = true;
	GoldPromotion dusanData;
	boolean climbPending = false;
	boolean autoScroll = true;

	float lastX = 0.0F;
	float lastY = 0.0F;
	FrameLayout currentFrame = null;

	LinearLayout bottomLayout2, bottomBar, chatEditLayout, profileLayout;
	LinearLayout giftButtonLayout;
	LinearLayout bigViewOpenPortBackLayout;
	LinearLayout sendGoldPortLayout;
	ImageButton emoticonButton;
	ImageButton attachButton, ticketButton, cameraButton, goldOpenButton, closeButton;

	TextView sendMessageButton;
	LinearLayout sendLayout;
	FrameLayout bigViewBackLayout, bigViewLayout, bigViewCloseLayout;
	ImageButton backButton;
	FrameLayout bottomFrame, anchorFrame, bigViewOpenPortFrame;

	ImageView avatarImage, badgeImage, keyboardHideImage;

	FrameLayout bigViewOpenLandBackLayout, storeLandBackLayout, missionLayout, menuFrame;
	TextView countText, amountText, dusanLabel;
	TextView goldText, bigViewGoldText;
	LinearLayout baekdusanLayout, sendGoldStoreLayout;
	ImageButton baekdusanButton;
	CustomDialog alertDialog;
	TextView chatCoverText;
	TextView inputGoldPlusText, inputGoldMinusText;
	TextView bigViewBottomLineText;

	Animation slideInAnimation;

	boolean chatFrozen = false;
	boolean backBlocked = false;

	private PopupWindow popupWindow;


	/**
	 * fullScreen must be set before this runs, because the close button's visibility is decided
	 * once here. Listeners may use views found further down, such as bigViewLayout, because they
	 * only run on a later tap.
	 */
	private void initViews() {
		sendLayout = findViewById(R.id.sendView_LL);
		// The empty listener makes the send area clickable, so taps on it are consumed and don't
		// reach views behind it.
		sendLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		chatEditLayout = findViewById(R.id.chatEdit_LL);

		bigViewOpenPortBackLayout = findViewById(R.id.open_Back_LL);

		attachButton = findViewById(R.id.commerceOpen_IB);
		ticketButton = findViewById(R.id.ticketOpen_IB);
		cameraButton = findViewById(R.id.chatOpen_IB);
		goldOpenButton = findViewById(R.id.goldOpen_IB);
		closeButton = findViewById(R.id.rtcOpen_IB);

		if (fullScreen) {
			closeButton.setVisibility(VISIBLE);
		} else {
			closeButton.setVisibility(GONE);
		}
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other buttons, this one checks login before the autoScroll guard, so
				// a logged-out tap shows the login dialog even while autoScroll is on.
				if (AppController.getInstance().getUserData().key <= 0) {
					showLoginDialog();
					return;
				}

				if(autoScroll) {
					return;
				}

				if (chatFrozen || backBlocked) {
					return;
				} else {
					handler.sendEmptyMessage(7219);
				}
			}
		});
		ticketButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (chatFrozen || backBlocked) {
					return;
				} else {
					if(autoScroll) {
						return;
					}
					AppController.Debug("LiveVideoActivity - onClick(ticket_TV)");

					if(AppController.getInstance().getUserData().key <= 0) {
						showLoginDialog();
						return;
					}

					CustomDialog confirmDialog = new CustomDialog(context, handler, getResources().getString(R.string.dialog_pcast_ticket_title), 2071);
					confirmDialog.show();

				}
			}
		});
		cameraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (chatFrozen || backBlocked) {
					return;
				} else {
					if (autoScroll) {
						return;
					}
					AppController.Debug("LiveVideoActivity - onClick(chatOpen_IB)");
					openChat();
				}
			}
		});
		goldOpenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!fanRoomLoaded) {
					return;
				}
				if (chatFrozen || backBlocked) {
					return;
				} else {
					AppController.Debug("NewLiveView - onClick(goldOpen_IB)_1");
					if(autoScroll) {
						return;
					}
					if(AppController.getInstance().getUserData().key <= 0) {
						showLoginDialog();
						return;
					}
					AppController.Debug("NewLiveView - onClick(goldOpen_IB)_2");
					// Leaving dusan mode resets the amount to "1" and the unit to " G", which is
					// the lowest value the minus button allows in gold mode.
					if(baekdusanOpen) {
						baekdusanOpen = false;
						avatarImage.setVisibility(VISIBLE);
						baekdusanButton.setImageResource(R.drawable.btn_baekdusan_off);
						baekdusanLayout.setVisibility(GONE);
						amountText.setText("1");
						dusanLabel.setText(" G");
					} else {
						goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));
						// An open popup is cleared and the keyboard hidden before the chat layer
						// takes its place.
						if (popupWindow != null && popupWindow.isShowing()) {
							clearMenuState();
						}
						refreshLayout();
						AppController.Debug("NewLiveView - onClick(goldOpen_IB)_isKeyboard : " + isKeyboardShown2);
						if (isKeyboardShown2) {
							inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
							chatEditText.clearFocus();
							isKeyboardShown2 = false;
						}


						boolean missionOpen = missionLayout.getVisibility() == VISIBLE;
						if (missionOpen) {
							setMissionOpen(false);
						}

						setChatEditVisible(false);
						setChatLayerVisible(true);


						if (!fanRoomLoaded) {
							return;
						}
						updateMissionView();
						return;
					}
				}
			}
		});
		keyboardHideImage = (ImageView) findViewById(R.id.keyboardHide_IV);
		keyboardHideImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
				chatEditText.clearFocus();
			}
		});
		chatEditText = findViewById(R.id.chat_ET);
		chatCoverText = (TextView) findViewById(R.id.chatCover_TV);
		chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 4 is the IME "send" action
				if (actionId == 4) {
					if (AppController.getInstance().getUserData().key <= 0) {
						showLoginDialog();
						// Returning false when logged out leaves the editor action unconsumed;
						// true means the message was sent here.
						return false;
					}
					sendChatMessage();
					return true;
				}
				return false;
			}
		});
		chatCoverText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppController.getInstance().getUserData().key <= 0) {
					showLoginDialog();
				}
			}
		});
		chatEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AppController.Debug("LiveVideoActivity - OnFocusChangeListener(chat_ET)__hasFocus : " + hasFocus);
			}
		});
		chatEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.Debug("LiveVideoActivity - onClick(chat_ET)");

				if(autoScroll) {
					return;
				}
				if (emoticonShown || (popupWindow != null && popupWindow.isShowing())) {
					clearMenuState();
				}

				// The soft input mode is only forced when the keyboard isn't already tracked as
				// shown. isKeyboardShown2 is then set and the layout refreshed so the panels fit
				// around it.
				if (!isKeyboardShown2) {
					((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				}

				isKeyboardShown2 = true;
				refreshLayout();
				AppController.Debug("LiveVideoActivity - onClick(chat_ET)__1");
			}
		});

		emoticonButton = (ImageButton) findViewById(R.id.emo_IB);
		emoticonButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chatFrozen || backBlocked)return;

				if (autoScroll)
					return;

				if (AppController.getInstance().getUserData().key <= 0) {
					showLoginDialog();
					return;
				}

				AppController.Debug("LiveVideoActivity - onClick(emo_IB)__isKeyboard : " + isKeyboardShown2);

				if(isKeyboardShown2){
					inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
				}


				boolean isEmoticonOpen = popupWindow==null || popupWindow.isShowing();
				if(isEmoticonOpen) {
					onEmoticonClick();
				} else {
					if (AppController.getInstance().getCurrentLiveData() == null) {
						return;
					}
					HttpConnection.liveSticonList(handler, AppController.getInstance().getCurrentLiveData().key);
				}

			}
		});
		sendMessageButton = (TextView) findViewById(R.id.send_MSG_BTN);

		sendMessageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (chatFrozen || backBlocked) {
					return;
				}

				if(AppController.getInstance().getUserData().key <= 0 ) {
					showLoginDialog();
					return ;
				}

				sendChatMessage();
			}
		});

		countText = (TextView) findViewById(R.id.send_gift_TV);
		giftButtonLayout = (LinearLayout) findViewById(R.id.send_gift_LL);
		giftButtonLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chatFrozen || backBlocked) {
					return;
				} else {
					if(autoScroll) {
						return;
					}

					AppController.Debug("LiveVideoActivity - onClick(sendGift_LL)");

					if (AppController.getInstance().getCurrentLiveData() == null) {
						return ;
					}
					// While a climb is pending, the tap is dropped if the promotion is automatic
					// ("Y"); otherwise message 3403 goes to the handler.
					if (climbPending) {
						if (dusanData.isAuto.equals("Y")) {
							return ;
						}
						handler.sendMessage(handler.obtainMessage(3403));
						return ;
					}

					int cost = 0;
					boolean isDusan = baekdusanOpen;
					// parseInt throws on anything that isn't an integer, so amountText must only
					// ever hold digits. The plus and minus buttons keep it that way.
					int costValue = Integer.parseInt(amountText.getText().toString());

					// In dusan mode the amount becomes a one-off promotion: endGold is the typed
					// amount, and goldTic and goldCycle are 1. It is passed to buyItem without the
					// gold balance check that gold mode does below.
					if (isDusan) {
						if (costValue <= 0) {
							Toast.makeText(context, context.getResources().getString(R.string.inputDusan_error), 0).show();
							return ;
						} else {
							GoldPromotion promo = new GoldPromotion();
							promo.title = amountText.getText().toString() + "두산";
							promo.isAuto = "N";
							promo.endGold = Integer.parseInt(amountText.getText().toString());
							promo.goldTic = 1;
							promo.goldCycle = 1;
							buyItem(promo);
						}
						return;
					}
					if (costValue <= 0) {
						Toast.makeText(context, context.getResources().getString(R.string.inputGold_error), 0).show();
						return ;
					}

					// In gold mode the amount may not exceed the user's gold. With 50 gold, an
					// amount of 51 shows the shortage dialog.
					if(Integer.parseInt(amountText.getText().toString()) > AppController.getInstance().getUserData().gold) {
						showGoldShortage();
						return ;
					}

					cost = Integer.parseInt(amountText.getText().toString());

					// busy is set before the request is issued.
					busy = true;
					HttpConnection.sendLiveItem(context, handler, SEND_TYPE_NONE, cost, AppController.getInstance().getCurrentLiveData().key, false);

				}
			}
		});
		goldText = (TextView) findViewById(R.id.send_gold_TV);
		goldText.setText(AppController.makeStringComma(String.valueOf(AppController.getInstance().getUserData().gold)));

		badgeImage = (ImageView) findViewById(R.id.send_gold_IV);
		dusanLabel = (TextView) findViewById(R.id.send_inputValue_unit_TV);

		inputGoldMinusText = (TextView) findViewById(R.id.send_inputGold_minus_TV);
		inputGoldPlusText = (TextView) findViewById(R.id.send_inputGold_plus_TV);
		amountText = (TextView) findViewById(R.id.send_inputGold_value_TV);

		bottomLayout2 = (LinearLayout) findViewById(R.id.send_inputGold_value_back_LL);


		inputGoldMinusText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFrozen || backBlocked) {
					return;
				} else {
					if(autoScroll) {
						return;
					}

					int originalValue = 0;
					originalValue = Integer.parseInt(amountText.getText().toString());

					if(baekdusanOpen){
						// The lower limit is 10 in dusan mode and 1 in gold mode. At 10 in dusan
						// mode, minus does nothing.
						if(originalValue - 1 < 10)
							return;
					}else{
						if(originalValue - 1 < 1)
							return;
					}

					originalValue -= 1;
					amountText.setText(originalValue + "");
				}
			}
		});
		inputGoldPlusText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFrozen || backBlocked) {
					return;
				} else {
					if (autoScroll)
						return;

					// Stopping at 8 digits keeps the value at or below 99,999,999, so parseInt and
					// the +1 stay within int range.
					if(amountText.getText().toString().length() >= 8)
						return;

					int originalValue = 0;
					originalValue = Integer.parseInt(amountText.getText().toString());

					if(baekdusanOpen){

					}else{
						// In gold mode the value can't pass the user's gold: with 5 gold at 5,
						// plus shows haveGold_error. In dusan mode the cap is 300 instead.
						if(originalValue + 1 > AppController.getInstance().getUserData().gold){
							Toast.makeText(context, context.getResources().getString(R.string.haveGold_error), 0).show();
							return ;
						}
					}
					if (baekdusanOpen && originalValue + 1 > 300) {
						Toast.makeText(context, getResources().getString(R.string.error_max_dusan_1), Toast.LENGTH_SHORT).show();
						return;
					}

					originalValue += 1;
					amountText.setText(originalValue + "");
				}
			}
		});
		bottomLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFrozen || backBlocked) {
					return;
				} else {
					if(autoScroll) {
						return;
					}
					amountText.setTextColor(Color.parseColor("#c04a4a"));
					bottomLayout2.setBackgroundResource(R.drawable.edittext_gray_line_white_2);
					if(bottomBar.getVisibility() == View.GONE){
						bottomBar.startAnimation(slideInAnimation);
					}
				}
			}
		});




		avatarImage = (ImageView) findViewById(R.id.send_gold_bigView_open_IV);
		bigViewCloseLayout = (FrameLayout) findViewById(R.id.send_gold_bigView_close_FL);
		bigViewBottomLineText = (TextView) findViewById(R.id.send_gold_bigView_bottomLine_TV);
		backButton = (ImageButton) findViewById(R.id.send_gold_bigView_close_IB);

		avatarImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The big item view stays closed in dusan mode. On open, the list scrolls to the
				// entry for the current send type and adult setting. The bottom margin is applied
				// with -1 while open, and with sendType again when closed.
				if (chatFrozen || backBlocked || baekdusanOpen) return;
				bigViewCloseLayout.setVisibility(VISIBLE);
				bigViewBottomLineText.setVisibility(GONE);
				bigViewLayout.setVisibility(VISIBLE);
				LinearLayoutManager layoutManager = ((LinearLayoutManager) itemList.getLayoutManager());
				layoutManager.scrollToPositionWithOffset(bigAdapter.getType(sendType, AppController.getInstance().getCurrentLiveData().isAdultSticon), 0);
				itemList.invalidate();
				applyBottomMargin(-1);
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bigViewCloseLayout.setVisibility(GONE);
				bigViewBottomLineText.setVisibility(VISIBLE);
				bigViewLayout.setVisibility(GONE);
				applyBottomMargin(sendType);
			}
		});

		bigViewLayout = (FrameLayout) findViewById(R.id.send_gold_bigView_FL);

		//goldKeyboard 초기화
		initGoldKeyboard();


		sendGoldStoreLayout = (LinearLayout) findViewById(R.id.send_gold_store_LL);
		// The store entry is only made visible when the app data marks a store. Its tap sends 7035
		// with both arguments 0.
		if (AppController.getInstance().getAppData().isStore) {
			sendGoldStoreLayout.setVisibility(VISIBLE);
		}

		sendGoldStoreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFrozen || backBlocked) return;

				handler.sendMessage(handler.obtainMessage(7035, 0, 0));
			}
		});
		sendGoldPortLayout = (LinearLayout) findViewById(R.id.send_gold_port_LL);

		bottomFrame = (FrameLayout) findViewById(R.id.send_gold_portBack_FL);
		anchorFrame = (FrameLayout) findViewById(R.id.store_portBack_FL);
		bigViewOpenPortFrame = (FrameLayout) findViewById(R.id.bigViewOpen_portBack_FL);

		bigViewBackLayout = (FrameLayout) findViewById(R.id.send_gold_landBack_FL);
		storeLandBackLayout = (FrameLayout) findViewById(R.id.store_landBack_FL);
		bigViewOpenLandBackLayout = (FrameLayout) findViewById(R.id.bigViewOpen_landBack_FL);

		profileLayout = (LinearLayout) findViewById(R.id.send_gold_LL);
	}

	/**
	 * Keeps the player menu and the chat WebView in step with chatEnabled. The WebView is GONE,
	 * not just hidden, when chat is off.
	 */
	private void updateChatVisibility() {
		playerMenu.setChat(chatEnabled);

		chat_WV.setVisibility(chatEnabled ? View.VISIBLE : View.GONE);
	}


}
