/*
 * Hosts a bottom-anchored comment input dialog that can take one of two layouts, chosen by the
 * "type" argument. Type 0 has a cancel button and a live counter against a 140-character limit,
 * and type 1 is a simpler layout with only the field and send. The send button validates the
 * trimmed text and then calls SendCommentInterFace.send with no arguments, so the caller reads the
 * text back through getContent; the field is cleared after that call. Closing by back key, outside
 * tap, container tap or cancel all go through hidePopComment, which dismisses the dialog, toggles
 * the keyboard and restores the background window's alpha.
 */
package com.milazo.scapp.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.DisplayUtils;
import com.milazo.scapp.util.KeyboardUtils;

import java.util.Objects;

@SuppressLint("ValidFragment")
public class EditCommentDialogFragment extends DialogFragment {

    public static final String TAG = "EditCommentDialogFragment";
    private TextView tv_cancle;
    private TextView tv_send;
    private EditText editText;
    private View editCommentView_0;
    private View editCommentView_1;
    private int type;
    public static final String TYPE = "type";
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    private Dialog mDialog;
    private TextView limit_num;
    private SendCommentInterFace sendCommentInterFace;
    private LinearLayout ll_input_comment_container;
    /**
     * Enforced only for type 0, both in the counter and at send time.
     */
    private final int MAX_NUM = 140;
    private int length_num = 0;
    /**
     * Read only when initView runs, so setEditCommentHint must be called before the dialog's view
     * is created to affect the hint.
     */
    private String username;

    /**
     * Hint string resource used when no username is set; the two-argument constructor replaces it.
     */
    private int res_str=  R.string.coment_reply_hint;

    @SuppressLint("ValidFragment")
    public EditCommentDialogFragment(SendCommentInterFace sendCommentInterFace) {
        this.sendCommentInterFace = sendCommentInterFace;
    }
    @SuppressLint("ValidFragment")
    public EditCommentDialogFragment(int res_str,SendCommentInterFace sendCommentInterFace) {
        this.sendCommentInterFace = sendCommentInterFace;
        this.res_str=res_str;
    }

    /**
     * Returns the height of the activity window's visible display frame, not the status bar
     * height.
     */
    private int getContextRect(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.height();
        return statusBarHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments Bundle to be set before the fragment is created; a missing "type"
        // key falls back to type 0.
        type = getArguments().getInt(TYPE, 0);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.EditCommentDialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Both layouts are inflated but only one is returned; initView reads its views from the
        // one matching type.
        editCommentView_0 = inflater.inflate(R.layout.pop_comment_send, null);
        editCommentView_1 = inflater.inflate(R.layout.pop_comment_send_simple, null);

        rootView = type == TYPE_ZERO ? editCommentView_0 : editCommentView_1;
        // Both initView and setDef_statusbar go through getDialog, so they must run here, after
        // the dialog exists and before the view is returned.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        initView();
        initEvent();
        setDef_statusbar();
        return rootView;
    }

    private void initEvent() {
        ll_input_comment_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopComment();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(getContent())) {
                    AppUtils.showToast(getContext(), R.string.coment_send_dialog_null);
                } else if (type == TYPE_ZERO && getContent().length() > MAX_NUM) {
                  AppUtils.showToast(getContext(), "字数超限");
                } else {
                    if (sendCommentInterFace != null) {
                        sendCommentInterFace.send();
                    }
                    editText.setText("");
                }
            }
        });
        if (type == TYPE_ZERO) {
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setText("");
                    hidePopComment();
                }
            });
        }

    }

    private void initView() {
        mDialog = getDialog();
        // Back is consumed here so that it goes through hidePopComment and the window alpha is
        // restored; the listener checks only the key code, not whether the key was pressed or
        // released.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    hidePopComment();
                    return true;
                }
                return false;
            }
        });
        mDialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(mDialog.getWindow()).setWindowAnimations(R.style.dialog_animation); //设置窗口弹出动画

        // Any type other than 0 or 1 leaves editText null, and the addTextChangedListener call
        // below would then fail.
        switch (type) {
            case TYPE_ZERO:
                ll_input_comment_container = editCommentView_0.findViewById(R.id.ll_input_comment_container);
                editText = editCommentView_0.findViewById(R.id.edt_input_comment);
                limit_num = editCommentView_0.findViewById(R.id.tv_comment_num);
                limit_num.setText(R.string.coment_send_dialog_num_0);
                tv_cancle = editCommentView_0.findViewById(R.id.tv_cancle);
                tv_send = editCommentView_0.findViewById(R.id.tv_send);
                break;
            case TYPE_ONE:
                ll_input_comment_container = editCommentView_1.findViewById(R.id.ll_input_comment_container);
                editText = editCommentView_1.findViewById(R.id.edt_input_comment);
                tv_send = editCommentView_1.findViewById(R.id.tv_send);
                break;
        }
        setHint_content();
        editText.addTextChangedListener(getWatcher());
    }

    private void setHint_content() {
        if(!TextUtils.isEmpty(username)){
            // A set username takes precedence, giving a hint such as "回复 name：".
            editText.setHint("回复 "+username+"："); }else{
            editText.setHint(res_str); }
    }

    public void setEditCommentHint(String username){
     this.username=username;
    }

    private TextWatcher getWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                length_num = editable.length();
                if (type == TYPE_ZERO) {
                    // The counter shows the remaining characters, e.g. 100 typed gives 40 in grey;
                    // at 140 or more it shows 0 in red, since the field's length is not capped
                    // here.
                    if (length_num >= MAX_NUM) {
                        limit_num.setText("0"+getString(R.string.coment_send_dialog_num));
                        limit_num.setTextColor(getResources().getColor(R.color.color_F66262));
                    } else {
                        limit_num.setText((MAX_NUM - length_num)+getString(R.string.coment_send_dialog_num));
                        limit_num.setTextColor(getResources().getColor(R.color.color_C9C9C9));
                    }
                }
            }
        };
        return textWatcher;
    }

    public String getContent() {
        // Returns an empty string before the view exists, which the send check treats as no
        // content.
        if(editText==null){
            return "";
        }
        return editText.getText().toString().trim();
    }
    public void hidePopComment() {
        // Guarded because several close paths can reach this after the dialog is already
        // dismissed; the keyboard toggle and alpha restore still run each time.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        KeyboardUtils.toggleKeyboard(getContext());
        // 恢复背景窗口的透明度
        AppUtils.restoreWindowAlpha(getContext());
    }

    public boolean isEditCommentDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private void setDef_statusbar(){
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), android.R.color.transparent));
        int contentRect = getContextRect(getActivity());
        // The height leaves two status-bar heights free at the top, e.g. a 1920 px screen with a
        // 60 px status bar gives 1800 px, anchored to the bottom with no dimming.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (DisplayUtils.getScreenHeight(getContext()))-StatusBarUtil.getStatusBarHeight(getContext())*2);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.dimAmount = 0.0f;
        window.setAttributes(wlp);
    }
    public interface SendCommentInterFace {
        void send();
    }
    public interface Def_statusbar {
        void def_statusbar();}
}
