/*
 * Shows a dialog whose text is built from four string resources, with the second and third parts
 * shown as orange, underlined, tappable links that call listeners supplied by the caller. The
 * caller sets the OK, user-agreement and privacy-policy listeners. onCreate then inflates the
 * layout, builds the text, wires the buttons, makes the dialog non-cancelable and sizes it to 80%
 * of the display width. The cancel button sends the host task to the background instead of closing
 * the dialog.
 */
package com.milazo.scapp.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.milazo.scapp.R;

public class CustomDialogPrivacyPolicy extends Dialog {

    private Context context;
    private View.OnClickListener privacyPolicyListener;
    private View.OnClickListener userAgreementListener;

    public CustomDialogPrivacyPolicy(Context context) {
        super(context, R.style.MineMyDialogStyleBottom);
        this.context = context;
    }

    /**
     * Both stay false and initData applies them, so neither the back key nor a touch outside
     * closes the dialog.
     */
    private boolean cancelable = false;
    private boolean canceledOnTouchOutside = false;

    private void initData() {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    private View.OnClickListener okListener;

    /**
     * Spans are placed by cumulative length. With part lengths 10, 6, 6 and 8, the text has 30
     * chars: part one is dark on 0..10, the agreement link covers 11..15, the privacy link covers
     * 17..21, orange covers 10..22 and dark covers 22..30. Each link leaves out the first and last
     * char of its part, so parts two and three need at least two chars or setSpan throws.
     */
    private SpannableString initText(String content1, String content2, String content3, String content4) {
        SpannableString spannableString = new SpannableString(content1 + content2 + content3 + content4);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333)), 0, content1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener is read only when the span is tapped, so it must be set before
                // then; it is called without a null check.
                userAgreementListener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.argb(0xff, 0xff, 0x8c, 0x00));   //设置文字颜色
                ds.setUnderlineText(true);      //设置下划线
            }
        }, content1.length() + 1, content1.length() + content2.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                privacyPolicyListener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.argb(0xff, 0xff, 0x8c, 0x00));   //设置文字颜色
                ds.setUnderlineText(true);      //设置下划线
            }
        }, content1.length() + content2.length() + 1, content1.length() + content2.length() + content3.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff8c00)), content1.length(), content1.length() + content2.length() + content3.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333)), content1.length() + content2.length() + content3.length(), content1.length() + content2.length() + content3.length() + content4.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }


    private void initView() {
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        String content4 = context.getResources().getString(R.string.privacy_policy_dialog_content_4);
        String content5 = context.getResources().getString(R.string.privacy_policy_dialog_content_5);
        String content6 = context.getResources().getString(R.string.privacy_policy_dialog_content_6);
        String content7 = context.getResources().getString(R.string.privacy_policy_dialog_content_7);
        tv_content.setText(initText(content4, content5, content6, content7));
        // 使文本中的可点击内容生效
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        // Cancel does not dismiss the dialog: it moves the whole task to the back, which needs
        // context to be an Activity or the cast fails.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).moveTaskToBack(false);
            }
        });

        TextView tv_ok = (TextView) findViewById(R.id.tv_ok);
        // okListener is read once here during onCreate, so setOkListener must be called before the
        // dialog is first shown; a later call does not change this button.
        tv_ok.setOnClickListener(okListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_privacy_policy);
        // setContentView must come first so that initView's findViewById calls find the layout's
        // views.
        initView();
        initData();
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参值
        // The width is 80% of the display width, truncated to an int; a display 1080 pixels wide
        // gives 864. The height is left as it was.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        getWindow().setAttributes(p); // 设置生效
    }

    public void setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
    }

    public void setPrivacyPolicyListener(View.OnClickListener listener) {
        this.privacyPolicyListener = listener;
    }

    public void setUserAgreementListener(View.OnClickListener listener) {
        this.userAgreementListener = listener;
    }

    public static String chooseOk = "chooseOk";


}
