/*
 * Exercises the message box and the single-message screen for a member who has received messages
 * from another. Members and messages are created directly on the server, then the box is opened
 * from the main screen. The helpers read rows through the RecyclerView adapter and layout manager.
 * Switching tabs, deleting and blocking each replace the controller's message list, so reload
 * waits for that list object to change, and confirm answers the dialogs.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppController;

/** The message box and one message read from it, as a member who has messages from another. */
public class MessageBoxTest extends AppRun {

    /**
     * The prefix plus the last eight digits of nanoTime, e.g. 1234567890123 gives mb67890123.
     */
    static String unique() {
        return "mb" + System.nanoTime() % 100000000;
    }

    static int member() {
        String name = unique();
        // The name doubles as the nickname; the returned user key is what the tests pass around.
        return server.addUser(name, "pw1234", name);
    }

    static MessageActivity openBox(int userKey) {
        MainActivity main = startAs(userKey);
        main.findViewById(R.id.mainActivity_top_msg_FL).performClick();
        return next(main, MessageActivity.class);
    }

    /** Opens the box of a member holding these messages from another, once it lists them. */
    static MessageActivity boxFrom(int me, int other, String... notes) {
        for (String note : notes) {
            server.sendMemo(other, me, note);
        }
        MessageActivity box = openBox(me);
        RecyclerView list = box.findViewById(R.id.MessageActivity_RV);
        // Waits for exactly as many rows as notes sent, so the box must hold no other messages.
        waitFor("the received list", () -> count(list) == notes.length);
        return box;
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The texts of a row, once the list shows it. */
    static List<String> row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // findViewByPosition gives null while the row is not laid out, so an empty list comes back
        // and callers keep waiting instead of failing.
        View row = list.getLayoutManager().findViewByPosition(position);
        return row == null ? new ArrayList<>() : texts(row);
    }

    /** Runs a tap that reloads the list and waits for the server's page. */
    static void reload(Runnable tap) {
        List<?> before = AppController.getInstance().getMessageDatas();
        tap.run();
        // Compares by reference: the wait ends only when the controller holds a new list object,
        // not when the old one is refilled.
        waitFor("the list to reload", () -> AppController.getInstance().getMessageDatas() != before);
    }

    /** Taps OK on the confirm dialog. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Collects every view whose text contains OK ignoring case, then clicks only those whose
        // text equals the app's ok string exactly.
        dialog.getWindow().getDecorView().findViewsWithText(found, "OK", View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(dialog.getContext().getString(R.string.ok))) {
                view.performClick();
            }
        }
    }

    @Test
    public void listsPageBy20AndEditModeDeletesTheSelected() {
        int me = member(), other = member();
        // Twenty-five received notes plus one sent, so the sent tab has exactly one row.
        for (int i = 1; i <= 25; i++) {
            server.sendMemo(other, me, "note " + i);
        }
        server.sendMemo(me, other, "mine");
        MessageActivity box = openBox(me);
        RecyclerView list = box.findViewById(R.id.MessageActivity_RV);
        // Newest first: the first page of 20 starts with note 25.
        waitFor("the first 20 received", () -> count(list) == 20 && row(list, 0).contains("note 25"));
        // Scrolling far past the end loads the next page, bringing the count to 25.
        list.scrollBy(0, 100000);
        waitFor("the next page", () -> count(list) == 25);

        reload(() -> box.findViewById(R.id.MessageActivity_menu_sent_TV).performClick());
        waitFor("the sent list", () -> count(list) == 1 && row(list, 0).contains("mine"));
        reload(() -> box.findViewById(R.id.MessageActivity_menu_report_TV).performClick());
        TextView empty = box.findViewById(R.id.empty_TV);
        // Nothing is blocked yet, so the empty view must show the block list's message.
        waitFor("the empty blocked list", () -> count(list) == 0 && empty.getVisibility() == View.VISIBLE);
        assertEquals(box.getString(R.string.empty_block_message), empty.getText().toString());

        reload(() -> box.findViewById(R.id.MessageActivity_menu_receive_TV).performClick());
        box.findViewById(R.id.edit_BTN).performClick();
        // Rows 0 and 1 are notes 25 and 24; deleting them leaves 23 messages, so the first page
        // again has 20 rows and starts with note 23.
        tapRow(list, 0);
        tapRow(list, 1);
        box.findViewById(R.id.MessageActivity_editMenu_selectDelete_TV).performClick();
        reload(MessageBoxTest::confirm);
        waitFor("the list without them", () -> count(list) == 20 && row(list, 0).contains("note 23"));
        // The edit button is visible again, so edit mode has ended.
        assertEquals(View.VISIBLE, box.findViewById(R.id.edit_BTN).getVisibility());
    }

    @Test
    public void editModeBlocksAndUnblocksTheSelected() {
        int me = member(), other = member();
        MessageActivity box = boxFrom(me, other, "spam");
        RecyclerView list = box.findViewById(R.id.MessageActivity_RV);
        box.findViewById(R.id.edit_BTN).performClick();
        tapRow(list, 0);
        box.findViewById(R.id.MessageActivity_editMenu_defence_TV).performClick();
        reload(MessageBoxTest::confirm);

        reload(() -> box.findViewById(R.id.MessageActivity_menu_report_TV).performClick());
        // A blocked row shows the message text and the defence label together.
        waitFor("the blocked list", () -> row(list, 0).containsAll(List.of("spam", box.getString(R.string.defence))));
        box.findViewById(R.id.edit_BTN).performClick();
        tapRow(list, 0);
        TextView unblock = box.findViewById(R.id.MessageActivity_editMenu_report_TV);
        // With a blocked row selected, the same menu entry reads blockOut and unblocks.
        assertEquals(box.getString(R.string.blockOut), unblock.getText().toString());
        unblock.performClick();
        reload(MessageBoxTest::confirm);
        waitFor("the empty blocked list", () -> count(list) == 0);
    }

    @Test
    public void readsAMessageStepsToTheNextAndDeletesIt() {
        int me = member(), other = member();
        // Newest first, row 0 is second; next steps to the older first, and previous returns.
        MessageActivity box = boxFrom(me, other, "first", "second");
        RecyclerView list = box.findViewById(R.id.MessageActivity_RV);
        tapRow(list, 0);
        MessageDetailActivity detail = next(box, MessageDetailActivity.class);
        TextView text = detail.findViewById(R.id.MessageDetailActivity_msg_TV);
        assertEquals("second", text.getText().toString());
        detail.findViewById(R.id.MessageDetailActivity_next_LL).performClick();
        assertEquals("first", text.getText().toString());
        detail.findViewById(R.id.MessageDetailActivity_pre_LL).performClick();
        assertEquals("second", text.getText().toString());

        detail.findViewById(R.id.messageActivity_top_menu_FL).performClick();
        detail.findViewById(R.id.menu_delete_TV).performClick();
        confirm();
        waitFor("the message to close", detail::isFinishing);
        // Returning the detail screen's result to the box is the tap that reloads the list.
        reload(() -> returnResult(box, detail));
        waitFor("the box without it", () -> count(list) == 1 && row(list, 0).contains("first"));
        // The remaining message was shown earlier, so it must now be marked read.
        assertTrue("read when shown", AppController.getInstance().getMessageDatas().get(0).isRead);
    }

    @Test
    public void stopsAtEitherEndAndBlocksTheSender() {
        int me = member(), other = member();
        MessageActivity box = boxFrom(me, other, "only");
        RecyclerView list = box.findViewById(R.id.MessageActivity_RV);
        tapRow(list, 0);
        MessageDetailActivity detail = next(box, MessageDetailActivity.class);
        // With a single message both directions are at an end, so each tap shows its own
        // end-of-list toast.
        detail.findViewById(R.id.MessageDetailActivity_pre_LL).performClick();
        assertEquals(box.getString(R.string.MessageDetailActivity_preBTN_error), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.MessageDetailActivity_next_LL).performClick();
        assertEquals(box.getString(R.string.MessageDetailActivity_nextBTN_error), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.messageActivity_top_menu_FL).performClick();
        detail.findViewById(R.id.menu_defence_TV).performClick();
        confirm();
        // The detail is closed by hand here, unlike deletion, which closes it by itself.
        detail.findViewById(R.id.close_IB).performClick();
        reload(() -> returnResult(box, detail));
        reload(() -> box.findViewById(R.id.MessageActivity_menu_report_TV).performClick());
        waitFor("the blocked list", () -> row(list, 0).containsAll(List.of("only", box.getString(R.string.defence))));
    }
}
