/*
 * Stand-in for SuperNova-Emoji's EmojIconActions (not served here): a small working replacement.
 * The emoji button opens a panel of emoji at the bottom of the root view, and closes it again;
 * a tapped emoji goes into the edit text at the cursor. While the panel is open the button shows
 * the keyboard icon, else the smiley icon. The keyboard listener hears when the root view's
 * visible height shrinks by more than a quarter (the soft keyboard opened) and grows back.
 */
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * Unlike the library, whose popup holds many emoji sorted into tabbed categories, this stub's
 * panel offers only the fourteen code points in EMOJI, in one horizontally scrolling row.
 */
public class EmojIconActions {

    private static final int[] EMOJI = {
            0x1F600, 0x1F602, 0x1F60D, 0x1F618, 0x1F609, 0x1F60A, 0x1F60E, 0x1F622,
            0x2764, 0x1F44D, 0x1F648, 0x1F48B, 0x1F339, 0x1F381};

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private int keyboardIconId;
    private int smileyIconId;
    private PopupWindow panel;
    private KeyboardListener keyboardListener;
    private boolean keyboardOpen;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                EmojIconActions.this.rootView.getWindowVisibleDisplayFrame(visible);
                int fullHeight = EmojIconActions.this.rootView.getRootView().getHeight();
                boolean open = fullHeight > 0 && fullHeight - visible.height() > fullHeight / 4;
                if (open != keyboardOpen) {
                    keyboardOpen = open;
                    if (keyboardListener != null) {
                        if (open) {
                            keyboardListener.onKeyboardOpen();
                        } else {
                            keyboardListener.onKeyboardClose();
                        }
                    }
                }
            }
        });
    }

    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panel != null && panel.isShowing()) {
                    panel.dismiss();
                } else {
                    showPanel();
                }
                updateIcon();
            }
        });
        updateIcon();
    }

    public void setIconsIds(int keyboardIconId, int smileyIconId) {
        this.keyboardIconId = keyboardIconId;
        this.smileyIconId = smileyIconId;
        updateIcon();
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    private void showPanel() {
        LinearLayout row = new LinearLayout(context);
        for (int codePoint : EMOJI) {
            final String emoji = new String(Character.toChars(codePoint));
            TextView key = new TextView(context);
            key.setText(emoji);
            key.setTextSize(28);
            key.setPadding(16, 16, 16, 16);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
                }
            });
            row.addView(key);
        }
        HorizontalScrollView content = new HorizontalScrollView(context);
        content.setBackgroundColor(0xFFEEEEEE);
        content.addView(row);
        panel = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panel.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateIcon();
            }
        });
        panel.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void updateIcon() {
        int icon = panel != null && panel.isShowing() ? keyboardIconId : smileyIconId;
        if (icon != 0) {
            emojiButton.setImageResource(icon);
        }
    }
}
