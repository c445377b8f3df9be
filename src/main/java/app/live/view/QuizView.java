/*
 * Runs one timed quiz question as tappable answer rows, then its result and a winners screen, and
 * reports each step to resutlHandler. The caller loads data through QuizDataSetting and then calls
 * start(). start() plays the intro sound and posts QUIZ_START, which counts second down once per
 * second; when it reaches 0, a chosen answer is sent as 7073. quizCheck switches to result mode
 * and reloads the rows. It shows the vote shares as progress bars, plays the right or wrong sound
 * and posts QUIZ_RESULT_LAYOUT seven seconds later, which sends 7074 for a joined user's wrong
 * answer. Both timer paths finish by sending 7071, the same message the close button sends.
 * setResultLayout hides the question and lists the winners, and release frees the audio.
 */
package app.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.selrivo.live.R;

import app.core.AppController;
import app.core.QuizInfo;
import app.core.VoteOption;

/**
 * @설명 : 퀴즈 화면을 담당하는 뷰
 * 		퀴즈 시작,끝 처리 및 데이터관리
 */
public class QuizView extends FrameLayout {
	/**
	 * The constant QUIZ_START.
	 */
	public static final int QUIZ_START = 100;
	/**
	 * The constant QUIZ_RESULT_LAYOUT.
	 */
	public static final int QUIZ_RESULT_LAYOUT = 101;

	/**
	 * The constant QUIZ_TYPE_ING.
	 */
//##### 퀴즈 타입
	public static final int QUIZ_TYPE_ING 	  = 1;   // 진행
	/**
	 * The constant QUIZ_TYPE_RESULT.
	 */
	public static final int QUIZ_TYPE_RESULT    = 2;   // 결과

	/**
	 * The constant ANSWER_LAYOUT_DELAY.
	 */
	public static final int ANSWER_LAYOUT_DELAY = 1000 * 7;
	/**
	 * The Context.
	 */
	Context context;
	/**
	 * The Quiz layout.
	 */
	FrameLayout quizLayout, resultLayout;
	/**
	 * The Answer back layout.
	 */
	LinearLayout answerBackLayout;
	/**
	 * The Quiz num, question and count texts.
	 */
	TextView quizNumText, questionText, countText;
	/**
	 * The Success count text.
	 */
	TextView successCountText,
	/**
	 * The Gold text.
	 */
	goldText, failText;
	/**
	 * The User list view.
	 */
	ListView userListView;
	/**
	 * The Count image.
	 */
	ImageView countImage;

	/**
	 * Plays the short effects. Indices 0, 1 and 2 of soundIds hold the answer, fail and
	 * success-list clips loaded in loadSounds.
	 */
	SoundPool soundPool;
	/**
	 * The Player.
	 */
	MediaPlayer player;
	/**
	 * The Data.
	 */
	public QuizInfo data;
	/**
	 * The Resutl handler.
	 */
	Handler resutlHandler;

	/**
	 * The Second.
	 */
	public int second = 9;
	/**
	 * The Current type.
	 */
	public int currentType = QuizView.QUIZ_TYPE_ING;

	private int[] soundIds = new int[4];
	/**
	 * -1 means no effect has been started yet, so there is nothing to stop.
	 */
	private int currentStreamId = -1;

	// 퀴즈 타이머 및 결과 화면 처리
	private Handler timerHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// QUIZ_START and QUIZ_RESULT_LAYOUT reach the final 7071 only through their break.
			// Every other path, including unknown codes, returns before it.
			switch (msg.what) {
				case QuizView.QUIZ_START:
					AppController.Debug("QuizView - handler(QUIZ_START)_second : " + second);
					// The value is shown before it is decremented. From second 9 the display runs
					// 9, 8, … 0, and the tick that shows 0 arrives nine seconds after start.
					countText.setText("" + second);

					if (second > 0) {
						second--;
						timerHandler.sendEmptyMessageDelayed(QuizView.QUIZ_START, 1000);
						return;
					} else {
						// At time-up the intro music is paused, and the answer is reported only if
						// one was chosen. selectAnswerNum is 1-based, and 0 means no choice.
						player.pause();
						AppController.Debug("QuizView - handler(QUIZ_START)_selectAnswerNum : " + data.selectAnswerNum);
						if (data.selectAnswerNum > 0) {
							resutlHandler.sendMessage(resutlHandler.obtainMessage(7073, data));
						}
					}

					break;

				case QuizView.QUIZ_RESULT_LAYOUT: {
					AppController.Debug("QuizView - handler(QUIZ_RESULT_LAYOUT)_currentType : " + currentType);
					// This message is posted seven seconds ahead. If QuizDataSetting has set ING
					// again in the meantime, the message is dropped and 7071 is not sent.
					if (currentType == QuizView.QUIZ_TYPE_ING) {
						return;
					} else {
						AppController.Debug("QuizView - handler(QUIZ_RESULT_LAYOUT)_data.isJoin : " + data.isJoin);
						AppController.Debug("QuizView - handler(QUIZ_RESULT_LAYOUT)_data.selectAnswerNum : " + data.selectAnswerNum);
						AppController.Debug("QuizView - handler(QUIZ_RESULT_LAYOUT)_data.successAnswerNum : " + data.successAnswerNum);
						if (data.isJoin) {
							// Also true when a joined user chose nothing (0), so that case is
							// reported as 7074 too.
							if (data.selectAnswerNum != data.successAnswerNum) {
								resutlHandler.sendMessage(resutlHandler.obtainMessage(7074, data));
							}
						}
					}
				}

				break;

				default:
					return;
			}

			resutlHandler.sendEmptyMessage(7071);
		}
	};

	/**
	 * The Answer holders.
	 */
	ArrayList<AnswerHolder> answerHolders = new ArrayList<AnswerHolder>();

	/**
	 * Instantiates a new Quiz view.
	 *
	 * @param context      the context
	 * @param resutlHandler the resutl handler
	 */
	public QuizView(Context context, Handler resutlHandler) {
		super(context);
		AppController.Debug("QuizView - QuizView()");
		this.resutlHandler = resutlHandler;
		this.context = context;
		initViews();
	}

	/**
	 * 퀴즈 답변 클릭
	 *
	 * @param pos the pos
	 */
	private void selectAnswer(int pos) {
		AppController.Debug("QuizView - click(position) : " + pos);
		// Converts the 0-based row to the 1-based answer number: tapping row 2 stores 3.
		this.data.selectAnswerNum = pos + 1;

		// Walks answerHolders but indexes data.answers, so both lists must be the same length.
		// dataSetting keeps them matched.
		for (int i = 0; i < answerHolders.size(); i++) {
			VoteOption vo = this.data.answers.get(i);
			if (i == pos) {
				vo.isSelect = true;
				answerHolders.get(i).text_LL.setBackgroundResource(R.drawable.quiz_question_choice);
			} else {
				vo.isSelect = false;
				answerHolders.get(i).text_LL.setBackgroundResource(R.drawable.quiz_question);
			}
		}
	}

	private void playEffectSound(int soundID) {
		AppController.Debug("QuizView - effectSound(soundID) : " + soundID);
		// Stops the previous effect so two effects never overlap.
		if (currentStreamId > -1) {
			soundPool.stop(currentStreamId);
		}

		// Both channel volumes 1, priority 1, no loop, normal rate.
		currentStreamId = soundPool.play(soundIds[soundID], 1, 1, 1, 0, 1f);
	}

	private void loadSounds() {
		// Allows at most four streams at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundIds[0] = soundPool.load(context, R.raw.answer, 1);
		soundIds[1] = soundPool.load(context, R.raw.fail, 1);
		soundIds[2] = soundPool.load(context, R.raw.success_list, 1);
		// MediaPlayer.create returns an already prepared player, so start() can call seekTo and
		// start directly.
		player = MediaPlayer.create(context, R.raw.question_start);
	}

	/**
	 * 답변 VIEW 만들기
	 *
	 * @return the answer view
	 */
	private AnswerHolder createAnswerView(final int position) {
		AppController.Debug("QuizView - getAnswerView(position) : " + position);
		AnswerHolder holder = new AnswerHolder();
		holder.main_FL = new FrameLayout(context);
		// The row index is kept as the tag, and the click listener reads it back to pass to
		// selectAnswer.
		holder.main_FL.setTag(position);

		// Max 100 makes progress a percentage. The bar stays hidden until quizResult shows it.
		holder.progressBar = new ProgressBar(context, null, android.R.style.Widget_ProgressBar_Horizontal);
		holder.progressBar.setMax(100);
		holder.progressBar.setProgress(0);
		holder.progressBar.setBackground(context.getResources().getDrawable(R.drawable.quiz_progress_back));
		holder.progressBar.setVisibility(GONE);
		holder.main_FL.addView(holder.progressBar);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.progressBar.getLayoutParams();
		layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.size_50);
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		holder.progressBar.setLayoutParams(layoutParams);

		// Added after the bar, so it draws on top. quizResult clears its background so the bar
		// shows through.
		holder.text_LL = new LinearLayout(context);
		holder.text_LL.setGravity(Gravity.CENTER_VERTICAL);
		holder.text_LL.setOrientation(LinearLayout.HORIZONTAL);
		holder.text_LL.setPadding(context.getResources().getDimensionPixelSize(R.dimen.size_20), 0, context.getResources().getDimensionPixelSize(R.dimen.size_20), 0);
		holder.text_LL.setBackgroundResource(R.drawable.quiz_question);
		holder.main_FL.addView(holder.text_LL);
		layoutParams = (FrameLayout.LayoutParams) holder.text_LL.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		holder.text_LL.setLayoutParams(layoutParams);

		holder.answer_TV = new TextView(context);
		holder.answer_TV.setText(this.data.answers.get(position).title);
		holder.answer_TV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		holder.answer_TV.setTypeface(Typeface.DEFAULT_BOLD);
		holder.answer_TV.setTextColor(Color.BLACK);
		holder.answer_TV.setGravity(Gravity.CENTER_VERTICAL);
		holder.text_LL.addView(holder.answer_TV);
		LinearLayout.LayoutParams LLlayoutParams = (LinearLayout.LayoutParams) holder.answer_TV.getLayoutParams();
		LLlayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		LLlayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		LLlayoutParams.gravity = Gravity.CENTER_VERTICAL;
		holder.answer_TV.setLayoutParams(LLlayoutParams);

		// Its zero width and weight 1 take the spare space, which pushes the count text to the
		// right edge.
		TextView empty_TV = new TextView(context);
		holder.text_LL.addView(empty_TV);
		LLlayoutParams = (LinearLayout.LayoutParams) empty_TV.getLayoutParams();
		LLlayoutParams.width = 0;
		LLlayoutParams.weight = 1;
		LLlayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		empty_TV.setLayoutParams(LLlayoutParams);


		holder.answerCount_TV = new TextView(context);
		holder.answerCount_TV.setText(this.data.answers.get(position).selectCount + "");
		holder.answerCount_TV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		holder.answerCount_TV.setTextColor(Color.parseColor("#656565"));
		holder.answerCount_TV.setGravity(Gravity.CENTER_VERTICAL);
		// Vote counts stay hidden during the question and are revealed by quizResult.
		holder.answerCount_TV.setVisibility(View.GONE);
		holder.text_LL.addView(holder.answerCount_TV);
		LLlayoutParams = (LinearLayout.LayoutParams) holder.answerCount_TV.getLayoutParams();
		LLlayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		LLlayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		LLlayoutParams.gravity = Gravity.CENTER_VERTICAL;
		holder.answerCount_TV.setLayoutParams(LLlayoutParams);


		holder.main_FL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guards run in order: a non-joined user gets a toast, taps outside the
				// question phase are ignored, and only the first choice is kept.
				if (!data.isJoin) {
					Toast.makeText(context, context.getResources().getString(R.string.quiz_msg_not_joinUser), Toast.LENGTH_SHORT).show();
					return;
				}

				if (currentType != QUIZ_TYPE_ING) {
					return;
				}

				if (data.selectAnswerNum > 0) {
					return;
				}

				selectAnswer((Integer) v.getTag());
			}
		});

		return holder;
	}

	/**
	 * Bundles the views of one answer row, so the rows can be reset, refilled and highlighted by
	 * index.
	 */
	class AnswerHolder {
		/**
		 * The Main fl.
		 */
		public FrameLayout main_FL;
		/**
		 * The Progress bar.
		 */
		public ProgressBar progressBar;
		/**
		 * The Text ll.
		 */
		public LinearLayout text_LL;
		/**
		 * The Answer tv.
		 */
		public TextView answer_TV;
		/**
		 * The Answer count tv.
		 */
		public TextView answerCount_TV;
		/**
		 * The Select count.
		 */
		public int selectCount = 0;
		/**
		 * The Tag.
		 */
		public int tag = 0;
	}

	private void initViews() {
		AppController.Debug("QuizView - init()");
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_quiz, this);

		quizLayout = (FrameLayout) findViewById(R.id.quiz_FL);
		resultLayout = (FrameLayout) findViewById(R.id.quizResult_FL);

		quizNumText = (TextView) findViewById(R.id.quiz_num_TV);
		questionText = (TextView) findViewById(R.id.quiz_question_TV);
		answerBackLayout = (LinearLayout) findViewById(R.id.quiz_answerBack_LL);
		countImage = (ImageView) findViewById(R.id.quiz_count_IV);
		countText = (TextView) findViewById(R.id.quiz_count_TV);

		successCountText = (TextView) findViewById(R.id.quizResult_successCount_TV);
		goldText = (TextView) findViewById(R.id.quizResult_gold_TV);
		userListView = (ListView) findViewById(R.id.quizResult_userList_LV);
		userListView.setDividerHeight(0);
		failText = (TextView) findViewById(R.id.quiz_fail_TV);

		ImageButton close_IB = (ImageButton) findViewById(R.id.quiz_close_IB);
		close_IB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				resutlHandler.sendEmptyMessage(7071);
			}
		});

		// Sounds are loaded once per view, and release() is the matching teardown.
		loadSounds();
	}

	private void addAnswerViews() {
		AppController.Debug("QuizView - makeAnswerLayout()");
		// Rows are appended in answer order, so row index equals answer index. selectAnswer and
		// quizResult rely on this.
		for (int i = 0; i < this.data.answers.size(); i++) {
			AnswerHolder holder = createAnswerView(i);
			answerHolders.add(holder);
			this.answerBackLayout.addView(holder.main_FL);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.main_FL.getLayoutParams();
			layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.size_50);
			layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.size_5);
			layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.size_5);
			holder.main_FL.setLayoutParams(layoutParams);
		}
	}

	/**
	 * View 초기 값 설정
	 */
	public void QuizDataSetting(QuizInfo _data) {
		this.currentType = QUIZ_TYPE_ING;

		// Puts the view back in question mode and hides any leftover winners screen.
		if (this.resultLayout.getVisibility() == VISIBLE) this.resultLayout.setVisibility(GONE);
		if (this.quizLayout.getVisibility() == GONE) this.quizLayout.setVisibility(VISIBLE);

		// Only joined users get the fail text hidden here. For others its visibility is left as it
		// was.
		if (_data.isJoin) {
			failText.setVisibility(INVISIBLE);
		}

		dataSetting(_data);
	}

	/**
	 * 답변 값 설정
	 */
	public void answerSetting() {
		AppController.Debug("QuizView - answerSetting()");
		for (int i = 0; i < this.data.answers.size(); i++) {
			answerHolders.get(i).answer_TV.setText(this.data.answers.get(i).title);
		}
	}

	/**
	 * 답변뷰 초기화
	 */
	public void answerViewReset() {
		AppController.Debug("QuizView - answerViewReset()");
		for (int i = 0; i < answerHolders.size(); i++) {
			answerHolders.get(i).answer_TV.setText("");
			answerHolders.get(i).answerCount_TV.setText("");
			answerHolders.get(i).text_LL.setBackgroundResource(R.drawable.quiz_question);
			answerHolders.get(i).progressBar.setVisibility(GONE);
			answerHolders.get(i).progressBar.setProgress(0);
		}
	}

	/**
	 * 뷰 초기화
	 *
	 * @param _data the data
	 */
//##### 퀴즈 데이터 초기화
	public void dataSetting(QuizInfo _data) {
		AppController.Debug("QuizView - dataSetting()");
		this.data = _data;
		// Resets the countdown, so a following start() counts from 9 again.
		this.second = 9;
		quizNumText.setText("Q" + this.data.num);
		questionText.setText(this.data.question);
		countImage.setImageResource(R.drawable.quiz_countbox);
		countText.setText("" + this.second);

		// Clears the old texts, highlights and bars before the new quiz's rows are filled or
		// rebuilt.
		answerViewReset();

		// Rows are reused when the answer count matches and only their titles are refreshed.
		// Otherwise they are rebuilt: going from 4 answers to 3 clears both lists and creates 3
		// new rows.
		if (answerHolders != null && answerHolders.size() > 0) {
			if (_data.answers.size() == answerHolders.size()) {
				answerSetting();
				return;
			}
			answerHolders.clear();
			answerBackLayout.removeAllViews();
		}

		addAnswerViews();
	}

	/**
	 * Gets view handler.
	 *
	 * @return the view handler
	 */
	public Handler getViewHandler() {
		// Lets the owner post timer messages such as QUIZ_START or QUIZ_RESULT_LAYOUT to this
		// view.
		return this.timerHandler;
	}

	/**
	 * 퀴즈 확인
	 *
	 * @param resultData the result data
	 */
//##### 퀴즈 정답 보이는 화면
	public void quizCheck(final QuizInfo resultData) {
		AppController.Debug("QuizView - quizCheck()");
		// Set before the delayed QUIZ_RESULT_LAYOUT is posted, so that message is acted on instead
		// of dropped.
		this.currentType = QUIZ_TYPE_RESULT;

		if (this.resultLayout.getVisibility() == VISIBLE) {
			this.resultLayout.setVisibility(GONE);
		}

		if (quizLayout.getVisibility() == GONE) {
			quizLayout.setVisibility(View.VISIBLE);
		}

		this.data = resultData;

		AppController.Debug("QuizView - quizCheck(data.selectAnswerNum) : " + this.data.selectAnswerNum);
		AppController.Debug("QuizView - quizCheck(data.successAnswerNum) : " + this.data.successAnswerNum);
		AppController.Debug("QuizView - quizCheck(resultData.isJoin) : " + resultData.isJoin);

		// Reloads the result data into the rows, which resets highlights and bars before
		// quizResult draws the outcome.
		dataSetting(resultData);

		// Matching numbers mean a right answer. The fail text and sounds apply only to joined
		// users, but the rows are highlighted for everyone.
		if (this.data.selectAnswerNum == this.data.successAnswerNum) {
			if (resultData.isJoin) {
				failText.setVisibility(INVISIBLE);
				playEffectSound(0);
			}
			quizResult(true);
		} else {
			if (resultData.isJoin) {
				failText.setVisibility(VISIBLE);
				playEffectSound(1);
			}
			quizResult(false);
		}

		// The result step follows ANSWER_LAYOUT_DELAY, which is 7000 ms.
		timerHandler.sendEmptyMessageDelayed(QuizView.QUIZ_RESULT_LAYOUT, QuizView.ANSWER_LAYOUT_DELAY);
	}

	/**
	 * 정답 HIGHLIGHT
	 *
	 * @param isRight the is right
	 */
// 퀴즈 정답 화면
	public void quizResult(boolean isRight) {
		AppController.Debug("QuizView - quizResult(isSuccess) : " + isRight);
		countText.setText("");
		countImage.setImageResource(isRight ? R.drawable.quiz_right_answer : R.drawable.quiz_wrong_answer);

		for (int i = 0; i < answerHolders.size(); i++) {
			answerHolders.get(i).answerCount_TV.setText(this.data.answers.get(i).selectCount + "");
			answerHolders.get(i).answerCount_TV.setVisibility(View.VISIBLE);
			// Removing the row background lets the progress bar behind the text be seen.
			answerHolders.get(i).text_LL.setBackground(null);
			ProgressBar progressBar = answerHolders.get(i).progressBar;
			Resources res = context.getResources();

			// Choosing the bar colour: the chosen row gets the answer colour if right, or the
			// select colour if wrong. On a wrong choice the correct row gets the answer colour.
			// With no choice, only the correct row is marked. Example: choice 2 and correct 3 give
			// row 1 select, row 2 answer and row 0 unselect.
			if (data.selectAnswerNum > 0) {
				if (i == data.selectAnswerNum - 1) {
					AppController.Debug("QuizView - quizResult(" + i + ")_quiz_progress_select");
					progressBar = answerHolders.get(i).progressBar;
					if (isRight) {
						progressBar.setProgressDrawable(res.getDrawable(R.drawable.quiz_progress_answer));
					} else {
						progressBar.setProgressDrawable(res.getDrawable(R.drawable.quiz_progress_select));
					}
				} else {
					if (isRight) {
						AppController.Debug("QuizView - quizResult(" + i + ")_quiz_progress_unselect");
						progressBar = answerHolders.get(i).progressBar;
						progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.quiz_progress_unselect));
					} else {
						if (i == this.data.successAnswerNum - 1) {
							AppController.Debug("QuizView - quizResult(" + i + ")_quiz_progress_answer");
							progressBar = answerHolders.get(i).progressBar;
							progressBar.setProgressDrawable(res.getDrawable(R.drawable.quiz_progress_answer));
						} else {
							AppController.Debug("QuizView - quizResult(" + i + ")_quiz_progress_unselect");
							progressBar = answerHolders.get(i).progressBar;
							progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.quiz_progress_unselect));
						}
					}
				}
			} else {
				if (i == this.data.successAnswerNum - 1) {
					AppController.Debug("QuizView - quizResult(" + i + ")_quiz_progress_answer");
					progressBar = answerHolders.get(i).progressBar;
					progressBar.setProgressDrawable(res.getDrawable(R.drawable.quiz_progress_answer));
				} else {
					AppController.Debug("QuizView - quizResult(" + i + ")_data.selectAnswerNum <= 0");
					progressBar = answerHolders.get(i).progressBar;
					progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.quiz_progress_unselect));
				}
			}

			answerHolders.get(i).progressBar.setVisibility(VISIBLE);

			// 선택 비율(%), 최소 10
			int value = 10;
			try {
				// Integer percentage of joined users: 7 of 20 gives 35. A joinUserCount of 0
				// throws, and the catch leaves value at 10.
				value = (this.data.answers.get(i).selectCount * 100) / this.data.joinUserCount;
				AppController.Debug("QuizView - quizResult(value) : " + value);
				AppController.Debug("QuizView - quizResult(selectCount) : " + this.data.answers.get(i).selectCount);
				AppController.Debug("QuizView - quizResult(joinUserCount) : " + this.data.joinUserCount);
			} catch (java.lang.ArithmeticException e) {
				AppController.Debug("QuizView - quizResult(e)" + e.getMessage().toString());
			}
			// Sets a floor so every bar stays visible: 1 of 20 is 5, which is raised to 10.
			if (value < 10) value = 10;
			if (isRight) {
			} else {
				if (i == (data.successAnswerNum - 1)) {
				}
			}

			answerHolders.get(i).progressBar.setProgress(value);
		}
	}

	/**
	 * 사운드 리소스 해제
	 */
//##### 퀴즈 종료
	public void release() {
		// After this both fields are null, so start, playEffectSound and a countdown reaching 0
		// must not run again.
		soundPool.release();
		soundPool = null;

		// A playing player is stopped before it is released.
		if (player.isPlaying()) {
			player.stop();
		}

		player.release();
		player = null;
	}

	/**
	 * Sets result layout.
	 *
	 * @param resultData the result data
	 */
	@SuppressLint("StringFormatInvalid")
	public void setResultLayout(QuizInfo resultData) {
		quizLayout.setVisibility(GONE);
		playEffectSound(2);

		// The gold amount is comma-formatted before it goes into the won_unit string.
		successCountText.setText(String.format(
				context.getResources().getString(R.string.userCount_unit), resultData.successUserCount));
		goldText.setText(String.format(
				context.getResources().getString(R.string.won_unit), AppController.makeStringComma(String.valueOf(resultData.successGold))));

		// ArrayAdapter fills each row layout's text with the item's toString().
		ArrayAdapter adapter = new ArrayAdapter<>(this.context,
				R.layout.row_quiz_result_user, resultData.userListDatas);
		userListView.setAdapter(adapter);

		resultLayout.setVisibility(VISIBLE);
	}

	/**
	 * Start.
	 */
	public void start() {
		AppController.Debug("QuizView - start()");
		// Rewinds so every question plays the intro from the beginning. The immediate QUIZ_START
		// then shows 9 and starts the countdown.
		player.seekTo(0);
		player.start();
		timerHandler.sendEmptyMessage(QuizView.QUIZ_START);
	}
}
