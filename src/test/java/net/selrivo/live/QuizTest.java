/*
 * Runs a viewer through a quiz room, with the test server acting as the host: it posts questions,
 * reveals answers, announces winners and closes the room. Each test joins through a home-page
 * link, waits for the stream to play, then drives one path: late joining, right and wrong answers,
 * time-outs, spending hearts, chat or leaving. The fields me, room and quiz carry state from the
 * @Before step and from join into the helpers, so join must run before ask, choice, answer or
 * timeOut.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.AppController;
import app.live.view.FinishMessageDialog;
import app.live.view.QuizDialog;

public class QuizTest extends AppRun {
    int me;
    String room;
    QuizLiveActivity quiz;

    /** The quiz's sounds decode, as on a device; a host has a quiz room open. */
    @Before
    public void quizRoom() {
        // Giving every data source empty media info lets ShadowMediaPlayer accept the quiz's sound
        // files instead of treating them as unknown.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Each test gets a new host and room, and the nanoTime suffix keeps the host's name
        // unique.
        room = server.openQuizRoom(server.addUser("host" + System.nanoTime(), "pw1234", "Host"), "Quiz night");
    }

    /** Taps the quiz room's link on the home page, as its list does. */
    MainActivity tapRoom() {
        MainActivity main = start();
        homeLoaded(main);
        pageLink(main.findViewById(R.id.mainWV), "ppappcall://app?type=live&target=" + room);
        return main;
    }

    /** A member with hearts opens the quiz room; waits for its stream to play. */
    void join(String nick, int hearts) {
        // me holds the joined member's key; answer and the heart checks look this member up on the
        // server.
        me = savedUser(nick);
        server.creditHearts(me, hearts);
        QuizLiveActivity screen = next(tapRoom(), QuizLiveActivity.class);
        // liveView and its layout may still be null just after the screen is created, so both are
        // checked before isPlaying.
        waitFor("the quiz stream to play", () -> screen.liveView != null && screen.liveView.getLiveLayout() != null
                && screen.liveView.getLiveLayout().isPlaying());
        quiz = screen;
    }

    /** The host asks; returns the question's panel once it shows. */
    View ask(int right, boolean heartUsable) {
        // right is the 1-based index of the correct option, as used by choice and answer (2 is
        // Mars). heartUsable sets whether a heart can save a wrong or missed answer in this round.
        server.quizQuestion(room, "Which planet is red?", new String[] {"Venus", "Mars", "Jupiter", "Saturn"}, right, heartUsable);
        View panel = quiz.findViewById(R.id.quizBack_FL);
        waitFor("the question", () -> panel.getVisibility() == View.VISIBLE && texts(panel).contains("Which planet is red?"));
        return panel;
    }

    View choice(int answer) {
        // The answer buttons are the answer row's children in order, so answer n is child n-1.
        return ((ViewGroup) quiz.findViewById(R.id.quiz_answerBack_LL)).getChildAt(answer - 1);
    }

    /** Taps an answer (1-4) and waits for the timer to send it. */
    void answer(int answer) {
        choice(answer).performClick();
        // The answer reaches the server when the timer sends it, not on the tap; the wait compares
        // the server's recorded answer with the one tapped.
        waitFor("the timer to send the answer", () -> server.quizAnswer(room, me) == answer);
    }

    void timeOut() {
        View panel = quiz.findViewById(R.id.quizBack_FL);
        // The question panel turning GONE marks the end of the answer time with nothing sent.
        waitFor("the time to run out", () -> panel.getVisibility() == View.GONE);
    }

    static QuizDialog quizDialog() {
        // The latest dialog could be an earlier QuizDialog already dismissed, so it must also be
        // showing.
        waitFor("the quiz dialog", () -> ShadowDialog.getLatestDialog() instanceof QuizDialog && ShadowDialog.getLatestDialog().isShowing());
        return (QuizDialog) ShadowDialog.getLatestDialog();
    }

    static boolean shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void memberJoinsAQuizRoomAndSeesItsStreamAndChat() {
        join("Quinn", 0);
        assertEquals(me, AppController.getInstance().getUserData().key);
        assertTrue(AppController.getInstance().getCurrentLiveData().vod_url.endsWith("/" + room));
        String chatPage = shadowOf(quiz.liveView.chat_WV).getLastLoadedUrl();
        assertTrue(chatPage, chatPage.contains(room));
        // The viewer count reads 1: the joined member is the only viewer.
        assertEquals("1", ((TextView) quiz.findViewById(R.id.player_viewerCount_TV)).getText().toString());
        // Joined before the quiz started: no "watch only" notice.
        assertFalse(ShadowDialog.getLatestDialog() instanceof QuizDialog);
    }

    @Test
    public void guestIsSentToLogInForAQuizRoom() {
        next(tapRoom(), New_LoginSignupActivity.class);
    }

    @Test
    public void memberWhoJoinsAfterTheQuizStartedCanOnlyWatch() {
        // The question is posted before join, so the member arrives mid-quiz and gets the
        // watch-only notice.
        server.quizQuestion(room, "Which planet is red?", new String[] {"Venus", "Mars", "Jupiter", "Saturn"}, 2, true);
        join("Lee", 0);
        assertTrue(shown(quizDialog(), R.id.timeOut_Only_View_LL));
        quizDialog().findViewById(R.id.continueLive_TV).performClick();

        ask(2, true);
        choice(2).performClick();
        // A watch-only member's tap is refused with a toast instead of being taken as an answer.
        assertEquals(quiz.getString(R.string.quiz_msg_not_joinUser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberAnswersRightAndSeesTheCountsAndTheWinners() {
        join("Rory", 0);
        View panel = ask(2, true);
        // The first question is numbered Q1 on the panel.
        assertTrue(texts(panel).containsAll(List.of("Q1", "Venus", "Mars", "Jupiter", "Saturn")));

        answer(2);
        server.quizReveal(room, true, 5000);
        ImageView mark = quiz.findViewById(R.id.quiz_count_IV);
        waitFor("the right answer", () -> panel.getVisibility() == View.VISIBLE
                && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.quiz_right_answer);
        // With the member answering right, the revealed panel shows Mars and the figures 1 and 0,
        // and the fail label stays invisible.
        assertTrue(texts(panel).containsAll(List.of("Mars", "1", "0")));
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.quiz_fail_TV).getVisibility());

        server.quizResult(room, 5000);
        waitFor("the winners", () -> quiz.findViewById(R.id.quizResult_FL).getVisibility() == View.VISIBLE);
        // One winner of 5000 gold shows as "1 people" and "5,000 gold", with a thousands
        // separator. The winner list holds the member's nick.
        assertTrue(texts(panel).containsAll(List.of("1 people", "5,000 gold")));
        assertEquals("Rory", ((ListView) quiz.findViewById(R.id.quizResult_userList_LV)).getAdapter().getItem(0));
    }

    @Test
    public void memberWhoAnsweredWrongSpendsAHeartToStayIn() {
        join("Sami", 2);
        ask(2, true);
        answer(1);
        server.quizReveal(room, false, 0);

        // A wrong answer in a round that allows hearts opens the heart offer showing the member's
        // 2 hearts; right_FL accepts it.
        QuizDialog offer = quizDialog();
        assertTrue(shown(offer, R.id.heartUse_LL));
        assertEquals("2", ((TextView) offer.findViewById(R.id.heartCount_TV)).getText().toString());
        offer.findViewById(R.id.right_FL).performClick();
        // Spending takes one heart both in the app's user data and on the server, so 2 becomes 1.
        waitFor("the heart to be spent", () -> AppController.getInstance().getUserData().quizHeart == 1);
        assertEquals(1, server.hearts(me));
        assertEquals(quiz.getString(R.string.quiz_msg_use_heart), ShadowToast.getTextOfLatestToast());

        // Still in: the next question takes an answer.
        ask(3, true);
        answer(3);
    }

    @Test
    public void timeOutOffersAHeartAndWithoutHeartsTheDialogSaysSo() {
        join("Toni", 1);
        ask(2, true);
        timeOut();
        server.quizReveal(room, false, 0);
        QuizDialog offer = quizDialog();
        assertTrue(shown(offer, R.id.timeOut_TV));
        assertEquals("1", ((TextView) offer.findViewById(R.id.heartCount_TV)).getText().toString());
        offer.findViewById(R.id.right_FL).performClick();
        // The member's only heart is spent, leaving 0 on the server.
        waitFor("the heart to be spent", () -> server.hearts(me) == 0);

        // Out of hearts, the next time-out says so and offers to leave.
        ask(4, true);
        timeOut();
        server.quizReveal(room, false, 0);
        QuizDialog none = quizDialog();
        // With no hearts left, the dialog replaces the heart count with a no-hearts message, and
        // its right button closes the quiz room.
        assertTrue(shown(none, R.id.heartNot_LL));
        assertFalse(shown(none, R.id.heartCount_LL));
        none.findViewById(R.id.right_FL).performClick();
        waitFor("the quiz room to close", quiz::isFinishing);
    }

    @Test
    public void heartsCantBeSpentInARoundThatDoesNotAllowThem() {
        join("Uma", 3);
        ask(2, false);
        answer(4);
        server.quizReveal(room, false, 0);
        // Accepting a heart in a round asked with heartUsable false is refused, and the member
        // keeps all 3 hearts.
        quizDialog().findViewById(R.id.right_FL).performClick();
        assertEquals(quiz.getString(R.string.quiz_error_not_use_heart), ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.hearts(me));
    }

    @Test
    public void memberChatsAndLeavesThroughTheExitDialog() {
        join("Vic", 0);
        quiz.findViewById(R.id.chatOpen_IB).performClick();
        ((EditText) quiz.findViewById(R.id.chat_ET)).setText("Good luck all");
        quiz.findViewById(R.id.send_MSG_BTN).performClick();
        // The line counts as sent only when the server's echo reaches the chat web view as
        // JavaScript, not when the send button is pressed.
        waitFor("the chat line back from the server", () -> {
            String js = shadowOf(quiz.liveView.chat_WV).getLastEvaluatedJavascript();
            return js != null && js.contains("Good luck all");
        });

        quiz.findViewById(R.id.player_back_IB).performClick();
        View exit = quiz.findViewById(R.id.finishDialog_FL);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.findViewById(R.id.finish_TV).performClick();
        waitFor("the quiz room to close", quiz::isFinishing);
        // Leaving through the exit dialog finishes the screen and leaves AppController holding no
        // chat.
        assertNull(AppController.getInstance().getChat());
    }

    @Test
    public void whenTheHostEndsTheRoomTheFarewellDialogClosesIt() {
        join("Wes", 0);
        // Closing the room on the server acts as the host ending it. The app answers with
        // FinishMessageDialog, whose OK button closes the quiz screen.
        server.closeRoom(room);
        waitFor("the farewell dialog", () -> ShadowDialog.getLatestDialog() instanceof FinishMessageDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.finishMessage_OK_TV).performClick();
        waitFor("the quiz room to close", quiz::isFinishing);
    }
}
