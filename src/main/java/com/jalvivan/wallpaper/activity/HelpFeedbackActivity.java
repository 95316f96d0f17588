/*
 * Collects a feedback message plus a contact value, and lets the user copy two displayed account
 * numbers to the clipboard. initView binds the views and attaches a watcher that keeps a running
 * "n/500" count under the comment box. onViewClick dispatches on the clicked view's id: back
 * closes the screen, each copy button strips a label prefix and copies the rest, and commit checks
 * both inputs, builds a JSON body wrapped under "param" and posts it through NetUtils. The network
 * callbacks put their toasts and finish calls inside runOnUiThread.
 */
package com.jalvivan.wallpaper.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpFeedbackActivity extends BaseActivity {
    private EditText etCommentContent, etContactNumber;
    private TextView tvTextCount, tvWeiXinNumber, tvQQNumber;

    @Override
    protected void initView() {
        // The watcher reads tvTextCount only when the text is edited, which happens after initView
        // has bound it on the next line.
        initCommentContent();
        tvTextCount = findViewById(R.id.tv_text_count);
        etContactNumber = findViewById(R.id.et_contact_number);
        tvWeiXinNumber = findViewById(R.id.tv_weixin_number);
        tvQQNumber = findViewById(R.id.tv_qq_number);
    }

    private void initCommentContent() {
        etCommentContent = findViewById(R.id.et_comment_content);
        etCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is the raw length, spaces included, so "  hi" shows "2/500" only after
                // trimming elsewhere; here it shows "4/500". This code displays the 500 but does
                // not enforce it.
                tvTextCount.setText(s.length() + "/500");
            }
        });
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_copy_weixin_number:
                String weiXinNumber = tvWeiXinNumber.getText().toString();
                // Keeps only the text after the first full-width colon "：", so a label such as
                // "X：12345" copies "12345"; with no such colon indexOf returns -1, the substring
                // starts at 0 and the whole text is copied.
                weiXinNumber = weiXinNumber.substring(weiXinNumber.indexOf("：") + 1);
                ClipboardManager weiXinClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Replaces whatever the clipboard held with the stripped number.
                weiXinClipboardManager.setText(weiXinNumber);
                Toast.makeText(this, R.string.copy_successfully, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_copy_qq_number:
                String qqNumber = tvQQNumber.getText().toString();
                // Same prefix stripping as for tvWeiXinNumber, applied to tvQQNumber's text.
                qqNumber = qqNumber.substring(qqNumber.indexOf("：") + 1);
                ClipboardManager qqClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                qqClipboardManager.setText(qqNumber);
                Toast.makeText(this, R.string.copy_successfully, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_commit_comment:
                // Trimming first makes whitespace-only input count as empty, and the break leaves
                // the switch before anything is posted.
                String commentContent = etCommentContent.getText().toString().trim();
                if (commentContent.length() == 0) {
                    Toast.makeText(this, R.string.please_input_your_question, Toast.LENGTH_SHORT).show();
                    break;
                }
                String contact = etContactNumber.getText().toString().trim();
                // The contact value is required as well; the question is checked first, so with
                // both empty only the question prompt is shown.
                if (contact.length() == 0) {
                    Toast.makeText(this, R.string.please_input_your_contact_number, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The body has the shape
                // {"param":{"contact":…,"content":…,"nickName":…,"appid":…}}.
                JSONObject params = null;
                try {
                    String nickName = User.getInstance().getNickname();
                    JSONObject param = new JSONObject();
                    param.put("contact", contact);
                    param.put("content", commentContent);
                    // nickName is left out of the body, rather than sent empty, when the user has
                    // none (null or "").
                    if (!TextUtils.isEmpty(nickName)) {
                        param.put("nickName", User.getInstance().getNickname());
                    }
                    param.put("appid", User.getInstance().getAppId());
                    params = new JSONObject().put("param", param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The progress indicator is shown before the asynchronous post; onError dismisses
                // it, and parse dismisses it for an empty-string result.
                showProgress();
                NetUtils.post(Constants.COMMIT_USER_COMMENT_FEEDBACK, params.toString(), new NetCallback() {
                    @Override
                    public void onError(final int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // The message joins code and text with no separator, e.g. code 500
                                // and "error" show "500error".
                                Toast.makeText(HelpFeedbackActivity.this, code + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void parse(Object result) {
                        // Only an empty-string result dismisses the progress here; the success
                        // toast and finish below are queued whatever the result is.
                        if (result.equals("")) {
                            dismissProgress();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HelpFeedbackActivity.this, R.string.commit_successfully, Toast.LENGTH_SHORT).show();
                                // Closing the screen after the toast returns the user to the
                                // previous screen with the form discarded.
                                finish();
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_feedback;
    }
}
