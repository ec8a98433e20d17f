/*
 * Abstract base fragment that inflates its layout, hands it to subclasses, and offers navigation,
 * toast and login helpers. onAttach stores the host activity. onCreateView then inflates
 * getLayoutId, calls initView and creates the progress dialog. onActivityCreated calls initData
 * last, so initData can use both the views and the dialog. onUserVisible runs each time the
 * fragment is marked visible to the user.
 */
package com.milazo.scapp.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.Api;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.ui.controller.login.SCLoginActivity;

/**
 * Fragment基类
 */
public abstract class SCBaseFragment extends Fragment {

    /**
     * Set in onAttach and used by the helpers below for intents, toasts, animations and finishing.
     */
    protected Activity activity;
    protected Api api = ApiManager.getInstance();
    protected ProgressDialog progressDialog;
    protected final String className = getClass().getSimpleName();

    /**
     * 初始化根布局
     * @return 布局layout的id
     */
    protected abstract int getLayoutId();

    /**
     * 切换到用户可见时调用
     */
    protected void onUserVisible() {
        // Override me
    }

    /**
     * 初始化view
     * @param view
     * @param savedInstanceState
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 打开指定的Activity
     *
     * @param clz
     */
    public void openActivity(Class<?> clz) {
        openActivityMaybeFinish(clz, false, null);
    }

    /**
     * 打开指定的Activity，数据通过bundle传递
     *
     * @param clz
     * @param bundle
     */
    public void openActivity(Class<?> clz, Bundle bundle) {
        openActivityMaybeFinish(clz, false, bundle);
    }

    /**
     * With finish true this closes the host activity, not only the fragment.
     */
    public void openActivityMaybeFinish(Class<?> clz, boolean finish, Bundle bundle) {
        Intent intent = new Intent(activity, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    protected void showToast(String msg) {
        showToast(msg, 0);
    }

    /**
     * Option 1 centres the toast; any other value, including the 0 used by showToast(String),
     * keeps the default position.
     */
    protected void showToast(String msg, int option) {
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        if (option == 1) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * 接口是否返回成功码
     * @param code
     * @return
     */
    public boolean isSuccessCode(int code){
        // Only 200 counts as success, so 201 or 0 return false.
        return 200 == code;
    }

    /**
     * 以动画方式打开指定的Activity
     * @param clz
     * @param bundle
     */
    public void openActivityWithAnim(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(activity, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Applied on the host activity, because overridePendingTransition belongs to Activity;
        // push_bottom_in is the entry and fade_out the exit.
        activity.overridePendingTransition(R.anim.push_bottom_in, android.R.anim.fade_out);
    }

    protected boolean checkLogin(){
        if (!SCUserManager.getInstance().isLogin()){
            openActivity(SCLoginActivity.class);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // container is still passed so its layout params apply.
        View rootView = LayoutInflater.from(activity).inflate(getLayoutId(), container, false);
        initView(rootView, savedInstanceState);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Calls onUserVisible before the framework records the hint, and only when the fragment
        // becomes visible; hiding it calls nothing.
        if (isVisibleToUser) {
            onUserVisible();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
