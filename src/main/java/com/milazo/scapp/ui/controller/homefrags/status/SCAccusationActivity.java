/*
 * Lets a signed-in user report either a status post or a comment to the server. A caller picks the
 * target through startForComment or startForStatus, which leave it in static fields. initData then
 * asks the server whether this user already reported it, and fills the header with the publisher's
 * name as a link to their account page. Tapping one of eight reason views stores a server reason
 * code, and code 11 unlocks a free-text box capped at maxLength characters. submitReport sends the
 * content type, id, owner, code and text, and a successful reply closes the screen shortly after.
 */
package com.milazo.scapp.ui.controller.homefrags.status;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.KeyboardUtils;

import java.util.Objects;

public class SCAccusationActivity extends SCBaseCompatActivity {
    //动态
    static SCJierStatus status;
    //评论
    static SCComment comment;
    //举报对象是否为评论的标志
    static boolean fromComment = false;
    /**
     * Chooses content type 1 (true) or 0 (false) when the target is a comment. It is read only
     * when fromComment is set, so a value left from an earlier comment has no effect on status
     * reports.
     */
    static boolean anonymous = true;
    private TextView tvFrom;
    private TextView tvContent;
    private TextView tvCommit;
    private TextView tvReport0;
    private TextView tvReport1;
    private TextView tvReport2;
    private TextView tvReport3;
    private TextView tvReport4;
    private TextView tvReport5;
    private TextView tvReport6;
    private TextView tvReport7;

    private LinearLayout editLayout;
    private EditText edOtherReason;
    private TextView tvCommentNum;
    /**
     * Server reason code of the chosen option; -1 means nothing is chosen yet and makes
     * submitReport stop with a prompt.
     */
    private int reportType = -1;
    /**
     * Trimmed text of the reason box, read at submit time and sent with every report whatever the
     * code.
     */
    private String reportReason = "";
    /**
     * Hard cap on the reason text: the watcher cuts input beyond it, and the counter shows how
     * much remains out of this number.
     */
    public final int maxLength = 150;

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData(Context ct) {
        // The target lives only in static fields, which are empty after the process was killed
        // and this screen recreated. There is nothing to report then, so the screen closes.
        if (fromComment ? comment == null : status == null) {
            finish();
            return;
        }
        // Runs the login and duplicate-report checks before the header is built; the server's
        // reply arrives later and may close the screen after the views below are already filled.
        checkReportAllowed();
        initTitleBar();
        SpannableString str;
        if (fromComment) {
            str = buildLinkedText("举报 ", comment.getPublisherUser().getName(), " 的评论：");
            tvFrom.setText(str);
            tvContent.setText(comment.getPublisherUser().getName() + "：" + comment.getContent());
        } else {
            str = buildLinkedText("举报 ", status.getJierInfo().getName(), " 的动态：");
            tvFrom.setText(str);
            tvContent.setText(status.getJierInfo().getName() + "：" + status.getContent());
        }
        // Paints all eight options grey so none looks selected until the user taps one.
        resetReportColors();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_accusation;
    }

    @Override
    public void initView(View v) {
        tvFrom = findViewById(R.id.tv_status_from);
        tvContent = findViewById(R.id.tv_status_content);
        tvCommit = findViewById(R.id.tv_commit_report);
        tvReport0 = findViewById(R.id.tv_report_0);
        tvReport1 = findViewById(R.id.tv_report_1);
        tvReport2 = findViewById(R.id.tv_report_2);
        tvReport3 = findViewById(R.id.tv_report_3);
        tvReport4 = findViewById(R.id.tv_report_4);
        tvReport5 = findViewById(R.id.tv_report_5);
        tvReport6 = findViewById(R.id.tv_report_6);
        tvReport7 = findViewById(R.id.tv_report_7);
        editLayout = findViewById(R.id.ll_edit);
        edOtherReason = findViewById(R.id.edit_other_reason);
        tvCommentNum = findViewById(R.id.tv_comment_num);
        tvContent.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvReport0.setOnClickListener(this);
        tvReport1.setOnClickListener(this);
        tvReport2.setOnClickListener(this);
        tvReport3.setOnClickListener(this);
        tvReport4.setOnClickListener(this);
        tvReport5.setOnClickListener(this);
        tvReport6.setOnClickListener(this);
        tvReport7.setOnClickListener(this);
        edOtherReason.setOnClickListener(this);
        edOtherReason.addTextChangedListener(createReasonCounterWatcher());
    }

    @Override
    public void widgetClick(View v) {
        // Maps each option view to the reason code the server expects. The codes do not follow
        // view order (tv_report_2 sends 0, tv_report_5 sends 1, tv_report_7 sends 11), and codes 2
        // to 5 are never sent from this screen.
        switch (v.getId()) {
            case R.id.tv_status_content:
                break;
            case R.id.tv_report_0:
                selectReason(6);
                break;
            case R.id.tv_report_1:
                selectReason(7);
                break;
            case R.id.tv_report_2:
                selectReason(0);
                break;
            case R.id.tv_report_3:
                selectReason(8);
                break;
            case R.id.tv_report_4:
                selectReason(9);
                break;
            case R.id.tv_report_5:
                selectReason(1);
                break;
            case R.id.tv_report_6:
                selectReason(10);
                break;
            case R.id.tv_report_7:
                selectReason(11);
                break;
            case R.id.tv_commit_report:
                submitReport();
                break;
            case R.id.edit_other_reason:
                break;
        }
    }

    /**
     * Builds before + name + end, with the name as an orange, un-underlined link to the
     * publisher's account and the rest dark grey. Span ends are character offsets: with a
     * three-character prefix and the name "Ann", the link covers 3 to 6 and the suffix starts at
     * 6.
     */
    private SpannableString buildLinkedText(String before, String name, String end) {
        // Without a LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        tvFrom.setMovementMethod(LinkMovementMethod.getInstance());
        String str = before + name + end;
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), 0, before.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // The publisher is read from the static fields at tap time, so it follows
                        // whichever target is current then.
                        SCJierInfo u;
                        if (fromComment) {
                            u = comment.getPublisherUser();
                        } else {
                            u = status.getJierInfo();
                        }
                        SCAccountCenter.start2(SCAccusationActivity.this, u.getIdString());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the colour from the span applied below but drops the default link
                        // underline.
                        ds.setUnderlineText(false);
                    }
                }, before.length(), before.length() + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff8c00)), before.length(), before.length() + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), before.length() + name.length(), before.length() + name.length() + end.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Opens the screen for a comment. startActivity returns before the new screen is created, so
     * the static fields set after it are in place when initData reads them.
     */
    public static void startForComment(Context ct, SCComment comment, boolean anonymous) {
        Intent intent = new Intent();
        intent.setClass(ct, SCAccusationActivity.class);
        ct.startActivity(intent);
        SCAccusationActivity.comment = comment;
        SCAccusationActivity.fromComment = true;
        SCAccusationActivity.anonymous = anonymous;
    }

    /**
     * Opens the screen for a status post. anonymous is left as it was, because status reports
     * never read it.
     */
    public static void startForStatus(Context ct, SCJierStatus status) {
        Intent intent = new Intent();
        intent.setClass(ct, SCAccusationActivity.class);
        ct.startActivity(intent);
        SCAccusationActivity.status = status;
        SCAccusationActivity.fromComment = false;
    }

    /**
     * Highlights the option for the given code after greying all of them, and turns the reason box
     * on only for code 11. Example: tapping tv_report_7 gives type 11, so tvReport7 turns orange,
     * and the box becomes visible, editable and focused while the keyboard toggles. Any other code
     * greys and disables the box, and hides the keyboard if a view holds focus.
     */
    private void selectReason(int type) {
        // INVISIBLE keeps the box's space in the layout; only the code 11 branch shows it again.
        editLayout.setVisibility(View.INVISIBLE);
        this.reportType = type;
        resetReportColors();
        switch (this.reportType) {
            case 0:
                tvReport2.setTextColor(getResources().getColor(R.color.color_ff8c00));
                break;
            case 1:
                tvReport5.setTextColor(getResources().getColor(R.color.color_ff8c00));
                break;
            case 6:
                tvReport0.setTextColor(getResources().getColor(R.color.color_ff8c00));
                break;
            case 7:
                tvReport1.setTextColor(getResources().getColor(R.color.color_ff8c00));
                break;
            case 8:
                tvReport3.setTextColor(getResources().getColor(R.color.color_ff8c00));
                break;
            case 9:
                tvReport4.setTextColor(getResources().getColor(R.color.color_ff8c00));
                break;
            case 10:
                tvReport6.setTextColor(getResources().getColor(R.color.color_ff8c00));
                break;
            case 11:
                tvReport7.setTextColor(getResources().getColor(R.color.color_ff8c00));
                break;
        }
        if (this.reportType == 11) {
            editLayout.setVisibility(View.VISIBLE);
            edOtherReason.setTextColor(getResources().getColor(R.color.color_333333));
            edOtherReason.setEnabled(true);
            edOtherReason.setFocusable(true);
            edOtherReason.setFocusableInTouchMode(true);
            edOtherReason.requestFocus();
            KeyboardUtils.toggleKeyboard(this);
        } else {
            edOtherReason.setTextColor(getResources().getColor(R.color.color_999999));
            edOtherReason.setEnabled(false);
            if (edOtherReason != null) {
                edOtherReason.clearFocus();
            }
            // Hides the keyboard only when a view still holds focus, since the window token comes
            // from that view.
            if (getCurrentFocus() != null) {
                InputMethodManager manager = (InputMethodManager) Objects.requireNonNull(getSystemService(INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Checks in order that a reason is chosen and that code 11 has non-blank text. It then derives
     * the same content fields as checkReportAllowed: a comment gives type 1 if anonymous, else 0,
     * with the comment id; a status gives type 2 with the status id; the owner is always the
     * publisher's id string.
     */
    private void submitReport() {
        if (this.reportType == -1) {
            showShortToast("请选择举报理由");
            return;
        }
        // Trimming means a box holding only spaces counts as empty for code 11. Text typed under
        // code 11 is still sent after the user switches to another option.
        reportReason = edOtherReason.getText().toString().trim();
        if (this.reportType == 11 && TextUtils.isEmpty(reportReason)) {
            showShortToast("请编辑您的举报理由");
            return;
        }
        int contentType = 0;
        long contentId = 0;
        String contentOwner = "";
        if (fromComment) {
            contentType = anonymous ? 1 : 0;
            contentId = comment.getCommentId();
            contentOwner = comment.getPublisherUser().getIdString();
        } else {
            contentType = 2;
            contentId = status.getStatusId();
            contentOwner = status.getJierInfo().getIdString();
        }
        api.requestReportStatus(this, contentType, contentId, contentOwner, this.reportType, reportReason, new HttpResponseResultCallback() {

            @Override
            public void onConnectFinishParserResult(ResponseResult responseResult) {
                super.onConnectFinishParserResult(responseResult);
                handleReportResult(responseResult);
            }
        });
    }

    /**
     * Success shows a confirmation and closes after the delay. A failure keeps the screen open so
     * the user can submit again, and shows the server message only when it is non-empty.
     */
    private void handleReportResult(ResponseResult result) {
        if (ErrorHandler.isSuccessCode(result.getCode())) {
            showShortToast("举报成功");
            finishDelayed();
        } else {
            if (!TextUtils.isEmpty(result.getMessage())) {
                showShortToast(result.getMessage());
            }
        }
    }

    /**
     * Closes at once when the user is not logged in. Otherwise it asks the server whether this
     * user has already reported the target, described by the same type, id and owner that
     * submitReport sends.
     */
    private void checkReportAllowed() {
        if (!checkLogin()) {
            finish();
            return;
        }
        int contentType = 0;
        long contentId = 0;
        String contentOwner = "";
        if (fromComment) {
            contentType = anonymous ? 1 : 0;
            contentId = comment.getCommentId();
            contentOwner = comment.getPublisherUser().getIdString();
        } else {
            contentType = 2;
            contentId = status.getStatusId();
            contentOwner = status.getJierInfo().getIdString();
        }
        api.requestCheckReportStatus(this, contentType, contentId, contentOwner, new HttpResponseResultCallback() {

            @Override
            public void onConnectFinishParserResult(ResponseResult responseResult) {
                super.onConnectFinishParserResult(responseResult);
                handleCheckResult(responseResult);
            }
        });
    }

    /**
     * A success reply carries a boolean in its business object. False means no earlier report and
     * the screen stays open; any text other than "true" (ignoring case) after toString counts as
     * false. True shows the duplicate-report tip and closes. A failed check shows the server
     * message, if any, and also closes.
     */
    private void handleCheckResult(ResponseResult result) {
        String tipStr = "";
        if (ErrorHandler.isSuccessCode(result.getCode())) {
            if (!Boolean.parseBoolean(result.getBusinessObj().toString())) {
                return;
            } else {
                tipStr = "不能重复举报";
            }
        } else {
            tipStr = result.getMessage();
        }
        showMessageAndFinish(tipStr);
    }

    private void showMessageAndFinish(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showShortToast(msg);
        }
        finishDelayed();
    }

    /**
     * Closes the screen 200 ms later instead of at once, through a Handler bound to the calling
     * thread's looper.
     */
    private void finishDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    private TextWatcher createReasonCounterWatcher() {
        TextWatcher watcher = new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Deleting inside afterTextChanged fires the watcher again with exactly maxLength
                // characters, and that second call sets the counter. Example: pasting 160
                // characters cuts them to 150 and shows "0/150"; 40 characters show "110/150".
                if (s.length() > maxLength) {
                    s.delete(maxLength, s.length());
                }
                int num = maxLength - s.length();
                tvCommentNum.setText(num + "/" + maxLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        };
        return watcher;
    }

    /**
     * Only sets up the title bar.
     */
    private void initTitleBar() {
        titleBar.setLeft_button_imageId(R.mipmap.left_arrow_black);
        titleBar.setTitle_text("投诉");
        titleBar.setTitle_textColor(Color.parseColor("#333333"));
        titleBar.setTitle_textSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleBar.getTitle().setTextAppearance(this, R.style.nomalTextStyle);
    }

    /**
     * Resets every option to grey; selectReason relies on this so only the new choice stays
     * orange.
     */
    private void resetReportColors() {
        tvReport0.setTextColor(getResources().getColor(R.color.color_888888));
        tvReport1.setTextColor(getResources().getColor(R.color.color_888888));
        tvReport2.setTextColor(getResources().getColor(R.color.color_888888));
        tvReport3.setTextColor(getResources().getColor(R.color.color_888888));
        tvReport4.setTextColor(getResources().getColor(R.color.color_888888));
        tvReport5.setTextColor(getResources().getColor(R.color.color_888888));
        tvReport6.setTextColor(getResources().getColor(R.color.color_888888));
        tvReport7.setTextColor(getResources().getColor(R.color.color_888888));
    }
}
