/*
 * A Dialog without a title bar that can be widened to the full window width and shown pinned to
 * the bottom of the screen.
 */
package com.jalvivan.wallpaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 无标题的对话框，可铺满宽度并从底部弹出
 */
public class CommonDialog extends Dialog {
    public CommonDialog(Context context) {
        super(context);
        // Done in the constructor because window features must be requested before any content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setFullScreen() {
        Window window = getWindow();
        // Dropping the default dialog background removes its inset frame so the content can reach
        // the screen edges; width fills the parent, height follows the content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void showBottom() {
        // Gravity is set before show() so the dialog opens at the bottom.
        getWindow().setGravity(Gravity.BOTTOM);
        show();
    }
}
