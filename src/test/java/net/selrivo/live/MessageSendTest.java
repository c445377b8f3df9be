/*
 * Covers writing messages: a reply, a new message addressed by a nickname picked from the
 * autocomplete list, and one message to several members from a web page link. Each send is checked
 * from the receiving side by opening that member's box with the MessageBoxTest helpers and reading
 * its newest row. onTop and the PopupShow reflector let the autocomplete dropdown build and take
 * taps as on a device.
 */
package net.selrivo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/** Sending a message: a reply, a new one to a picked nickname, one to several; the other finds it. */
public class MessageSendTest extends AppRun {

    @ForType(ListPopupWindow.class)
    interface PopupShow {
        @Direct
        void show();
    }

    /** The newest message in a member's received list, as that member opens the box. */
    static List<String> newestReceived(int userKey) {
        MessageActivity box = MessageBoxTest.openBox(userKey);
        RecyclerView list = box.findViewById(R.id.MessageActivity_RV);
        // Row 0 reads empty until it is laid out, so the row is read again only once it has text.
        waitFor("the received list", () -> !MessageBoxTest.row(list, 0).isEmpty());
        return MessageBoxTest.row(list, 0);
    }

    /** Types a message and taps send. */
    static void send(MessageSendActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.MessageDetailActivity_msg_ET)).setText(text);
        screen.findViewById(R.id.messageSendActivity_send_FL).performClick();
    }

    /** The screen's window shows and has the focus, as the top window on a device. */
    static void onTop(Activity screen) {
        ((ShadowViewRootImpl) Shadow.extract(screen.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        // Focus comes first, then visibility, so the autocomplete field sits in a focused, visible
        // window.
        screen.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // A window visibility of 0 is View.VISIBLE.
        waitFor("the window to show", () -> screen.getWindow().getDecorView().getWindowVisibility() == 0);
    }

    @Test
    public void repliesToAMessage() {
        int me = MessageBoxTest.member(), other = MessageBoxTest.member();
        MessageActivity box = MessageBoxTest.boxFrom(me, other, "question");
        RecyclerView list = box.findViewById(R.id.MessageActivity_RV);
        tapRow(list, 0);
        MessageDetailActivity detail = next(box, MessageDetailActivity.class);
        detail.findViewById(R.id.messageActivity_top_menu_FL).performClick();
        detail.findViewById(R.id.menu_reply_TV).performClick();
        MessageSendActivity reply = next(detail, MessageSendActivity.class);
        String otherNick = ((TextView) detail.findViewById(R.id.MessageDetailActivity_nick_TV)).getText().toString();
        // The reply screen is prefilled with the nickname shown on the message.
        assertEquals(otherNick, ((TextView) reply.findViewById(R.id.MessageDetailActivity_nick_TV)).getText().toString());
        send(reply, "answer");
        waitFor("the reply to go", reply::isFinishing);
        assertEquals(reply.getString(R.string.success_msg), ShadowToast.getTextOfLatestToast());

        List<String> row = newestReceived(other);
        // The message text is the last text in the row.
        assertEquals("answer", row.get(row.size() - 1));
    }

    @Test
    public void sendsToANicknamePickedFromTheSuggestions() {
        int me = MessageBoxTest.member();
        String nick = MessageBoxTest.unique();
        int other = server.addUser(nick, "pw1234", nick);
        MessageActivity box = MessageBoxTest.openBox(me);
        box.findViewById(R.id.MessageActivity_write_FL).performClick();
        MessageSendActivity screen = next(box, MessageSendActivity.class);
        onTop(screen);
        AutoCompleteTextView to = screen.findViewById(R.id.MessageDetailActivity_nick_ET);
        to.requestFocus();
        // Types all but the last two characters, then appends one more, which must bring a new
        // adapter and the dropdown; for mb67890123 that is mb678901, then mb6789012.
        to.setText(nick.substring(0, nick.length() - 2));
        waitFor("the suggestions", () -> to.getAdapter() != null);
        ListAdapter typed = to.getAdapter();
        to.append(nick.substring(nick.length() - 2, nick.length() - 1));
        waitFor("the suggestions to drop down", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow() != null
                && to.getAdapter() != typed);

        ListAdapter shown = to.getAdapter();
        int position = 0;
        // Finds the nickname among the suggestions; it must be there, or the loop runs past the
        // end.
        while (!nick.equals(shown.getItem(position))) {
            position++;
        }
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        Reflector.reflector(PopupShow.class, popup).show(); // Robolectric only records show(): build the real list to tap
        ListView suggestions = popup.getListView();
        // Clicks the real child view at that position, as a finger tap would.
        suggestions.performItemClick(suggestions.getChildAt(position), position, suggestions.getItemIdAtPosition(position));
        assertEquals(nick, to.getText().toString());

        send(screen, "hello");
        waitFor("the message to go", screen::isFinishing);
        assertSame("the picked nickname starts no new search", shown, to.getAdapter());
        List<String> row = newestReceived(other);
        assertEquals("hello", row.get(row.size() - 1));
    }

    @Test
    public void sendsOneMessageToSeveralFromAPage() {
        int me = MessageBoxTest.member(), other = MessageBoxTest.member(), third = MessageBoxTest.member();
        MainActivity main = startAs(me);
        main.findViewById(R.id.sideMenu_myPage_LL).performClick();
        WebActivity page = next(main, WebActivity.class);
        WebView view = page.findViewById(R.id.webActivity_WV);
        waitFor("the page", () -> shadowOf(view).getWebViewClient() != null);
        // The link carries both user keys joined by an encoded comma and a label with an encoded
        // space, which the send screen shows as the recipient.
        pageLink(view, "ppappcall://app?type=multi_memo&to_user_keys=" + other + "%2C" + third + "&to_user_nick=two%20members");
        MessageSendActivity screen = next(page, MessageSendActivity.class);
        assertEquals("two members", ((TextView) screen.findViewById(R.id.MessageDetailActivity_nick_TV)).getText().toString());
        send(screen, "to all");
        waitFor("the messages to go", screen::isFinishing);
        returnResult(page, screen);
        // Once the result returns, the page is told through a javascript URL with true and the
        // success text.
        assertEquals("javascript:completeSendMessage(true,'The messages were sent.')", shadowOf(view).getLastLoadedUrl());

        List<String> row = newestReceived(other);
        assertEquals("to all", row.get(row.size() - 1));
        row = newestReceived(third);
        assertEquals("to all", row.get(row.size() - 1));
    }

    @Test
    public void anUnknownNicknameKeepsTheMessageWithTheServersReason() {
        MessageActivity box = MessageBoxTest.openBox(MessageBoxTest.member());
        box.findViewById(R.id.MessageActivity_write_FL).performClick();
        MessageSendActivity screen = next(box, MessageSendActivity.class);
        ((AutoCompleteTextView) screen.findViewById(R.id.MessageDetailActivity_nick_ET)).setText("nobody" + System.nanoTime());
        send(screen, "lost");
        // Waits for any toast, then requires the server's exact text; the screen stays open so the
        // typed message is kept.
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This member does not exist.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
