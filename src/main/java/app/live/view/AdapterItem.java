package app.live.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Full-screen, touch-transparent view that the screens add with addContentView to learn when the soft
 * keyboard shows (with its height in pixels) and hides. The keyboard is the part of the window
 * below the visible display frame, counted only when it is larger than a sixth of the window.
 */
public class AdapterItem extends View {
    public interface OnShownKeyboardListener {
        void onShowSoftKeyboard(int keyHeight);
    }

    public interface OnHiddenKeyboardListener {
        void onHiddenSoftKeyboard();
    }

    private OnShownKeyboardListener shownListener;
    private OnHiddenKeyboardListener hiddenListener;
    private final Rect visibleFrame = new Rect();
    private int keyboardHeight = 0;

    public AdapterItem(Context context) {
        super(context);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
    }

    public void setOnShownKeyboard(OnShownKeyboardListener listener) {
        shownListener = listener;
    }

    public void setOnHiddenKeyboard(OnHiddenKeyboardListener listener) {
        hiddenListener = listener;
    }

    private void checkKeyboard() {
        View root = getRootView();
        getWindowVisibleDisplayFrame(visibleFrame);
        int height = root.getHeight() - visibleFrame.bottom;
        if (height > root.getHeight() / 6) {
            // Reported again only when the height changes while it stays shown.
            if (height != keyboardHeight) {
                keyboardHeight = height;
                if (shownListener != null) shownListener.onShowSoftKeyboard(height);
            }
        } else if (keyboardHeight > 0) {
            keyboardHeight = 0;
            if (hiddenListener != null) hiddenListener.onHiddenSoftKeyboard();
        }
    }
}
