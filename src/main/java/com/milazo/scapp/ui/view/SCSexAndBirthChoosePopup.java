/*
 * Shows a bottom-anchored popup that picks either a gender from one wheel or a birth date from
 * year, month and day wheels. One static instance is reused. getInstance stores the context,
 * setShowSexOrBirth chooses the mode and builds the wheels, and showThisPopupWindow preselects a
 * value and shows and dims the window. Wheel change listeners write the pick into the static
 * result string. Confirm passes a non-empty result to the registered listener, and either button
 * then clears it and dismisses. The stored context must be an Activity, because showing casts it
 * to one.
 */
package com.milazo.scapp.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.widget.wheel.OnWheelChangedListener;
import com.lljjcoder.style.citypickerview.widget.wheel.WheelView;
import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.controller.account.wheel.ArrayWheelAdapter;
import com.milazo.scapp.util.AppUtils;

/**
 * Popup for choosing gender or birth date.
 */
public class SCSexAndBirthChoosePopup extends PopupWindow {

    /**
     * Set by setShowSexOrBirth; decides the listener's isSex flag and which branch
     * showThisPopupWindow takes.
     */
    private boolean isSexChoose;
    /**
     * Replaced on every getInstance call, but the content view is inflated only when the single
     * instance is first built.
     */
    private static Context thisContext;
    private static SCSexAndBirthChoosePopup sexAndBirthChoosePopup;
    /**
     * Value reported on confirm: a gender label, or a date such as "1990-5-12" without unit
     * suffixes. Cleared by getInstance, on dismiss and after every button click.
     */
    private static String result = "";

    /**
     * Suffixes appended to the wheel labels and stripped again by formatBirthResult.
     */
    private static final String UNIT_YEAR = "年";
    private static final String UNIT_MONTH = "月";
    private static final String UNIT_DAY = "日";
    /**
     * 100 years counted back from the current year, 12 months and 31 days, with no per-month day
     * limit.
     */
    private static final int MAX_NUM_YEAR = 100;
    private static final int MAX_NUM_MONTH = 12;
    private static final int MAX_NUM_DAY = 31;
    private static final int VISIBLE_NUM_SEX = 3;
    private static final int VISIBLE_NUM_BIRTH = 5;
    /**
     * Index 0 and 1 match the stored gender codes "0" and "1" used in showThisPopupWindow.
     */
    private static String[] all_sex = new String[]{"男", "女"};
    /**
     * Built once by readyBirthDatas and kept in static fields for the rest of the process.
     */
    private static String[] all_years;
    private static String[] all_months;
    private static String[] all_days;

    private enum CHOOSE_TYPE {
        SEX,
        YEAR,
        MONTH,
        DAY
    }

    /**
     * Last label chosen on each birth wheel; seeded without suffix by readyBirthDatas, later
     * replaced by labels that include it.
     */
    private static String re_year;
    private static String re_month;
    private static String re_day;

    private LinearLayout ll_sex;
    private WheelView wl_sex;
    private LinearLayout ll_choose_birth;
    private WheelView wl_year;
    private WheelView wl_month;
    private WheelView wl_day;

    private ArrayWheelAdapter sexWheelAdapter;
    private ArrayWheelAdapter yearsWheelAdapter;
    private ArrayWheelAdapter monthsWheelAdapter;
    private ArrayWheelAdapter daysWheelAdapter;
    /**
     * Default config, used only to pick the wheel item layout in initWheelView.
     */
    private CityConfig config = new CityConfig.Builder().build();

    /**
     * value is the gender label or the formatted date, as described for result.
     */
    public interface ResultOfChooseListener {
        void onChosen(boolean isSex, String value);
    }

    private ResultOfChooseListener resultOfChooseListener;


    /**
     * Reads thisContext, so it may only be called through getInstance after the context is set.
     */
    public SCSexAndBirthChoosePopup() {

        View contentView = LayoutInflater.from(thisContext).inflate(R.layout.pop_choose_sex_birth, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.dialog_animation);
        setBackgroundDrawable(ContextCompat.getDrawable(thisContext, R.color.color_00000000));
        setFocusable(true);
        setTouchable(true);

        // Undoes the dimming applied in showThisPopupWindow and drops any pending selection.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                result = "";
                AppUtils.restoreWindowAlpha(thisContext);
            }
        });
        // Consuming ACTION_OUTSIDE here keeps the event from reaching the popup, so outside taps
        // do not dismiss it; only the buttons close it.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        setOutsideTouchable(true);

        TextView confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        // The listener field is declared below, but instance field initializers run before the
        // constructor body, so it is already set here.
        confirm.setOnClickListener(CHOOSE_LISTENER);
        cancel.setOnClickListener(CHOOSE_LISTENER);

        ll_sex = (LinearLayout) contentView.findViewById(R.id.ll_sex);
        wl_sex = ll_sex.findViewById(R.id.wl_sex);
        ll_choose_birth = (LinearLayout) contentView.findViewById(R.id.ll_choose_birth);
        wl_year = ll_choose_birth.findViewById(R.id.wl_year);
        wl_month = ll_choose_birth.findViewById(R.id.wl_month);
        wl_day = ll_choose_birth.findViewById(R.id.wl_day);
    }

    /**
     * Confirm reports only a non-empty result; both buttons then clear it and dismiss.
     */
    private View.OnClickListener CHOOSE_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_confirm:
                    if (!TextUtils.isEmpty(result)) {
                        resultOfChooseListener.onChosen(isSexChoose, result);
                    }
                    break;
                case R.id.tv_cancel:
                    dismiss();
                    break;
            }
            result = "";
            dismiss();
        }
    };

    /**
     * Example: "1990年", "5月", "12日" become "1990-5-12". All three re_ fields must be set, which
     * readyBirthDatas guarantees.
     */
    private void formatBirthResult() {
        result = re_year.replace(UNIT_YEAR, "") + "-" +
                re_month.replace(UNIT_MONTH, "") + "-" + re_day.replace(UNIT_DAY, "");
    }

    /**
     * Each call replaces the context and clears result even when the instance already exists; the
     * locked second check keeps concurrent first calls from building two instances.
     */
    public static SCSexAndBirthChoosePopup getInstance(Context applicationContext) {
        thisContext = applicationContext;
        result = "";
        if (sexAndBirthChoosePopup == null) {
            synchronized (SCSexAndBirthChoosePopup.class) {
                if (sexAndBirthChoosePopup == null) {
                    sexAndBirthChoosePopup = new SCSexAndBirthChoosePopup();
                }
            }
        }
        return sexAndBirthChoosePopup;
    }

    /**
     * Wires a new adapter to the wheel and a change listener that copies the selected label into
     * result (gender) or into its re_ field and then reformats the date.
     */
    private void initWheelView(final CHOOSE_TYPE chooseType, WheelView wvInput, String[] dataInput) {
        final ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter<String>(thisContext, dataInput, wvInput.getCurrentItem());
        wvInput.setViewAdapter(wheelAdapter);

        wvInput.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wheelAdapter.notifyData(wheel.getCurrentItem());
                CharSequence text = wheelAdapter.getItemText(wheel.getCurrentItem());
                switch (chooseType) {
                    case SEX:
                        result = text.toString();
                        break;
                    case YEAR:
                        re_year = text.toString();
                        formatBirthResult();
                        break;
                    case MONTH:
                        re_month = text.toString();
                        formatBirthResult();
                        break;
                    case DAY:
                        re_day = text.toString();
                        formatBirthResult();
                        break;
                }
            }
        });

        // Uses the bundled city item layout unless the config names both a custom layout and a
        // text view.
        if (config.getCustomItemLayout().equals(CityConfig.NONE) || config.getCustomItemTextViewId().equals(CityConfig.NONE)) {
            wheelAdapter.setItemResource(R.layout.default_item_city);
            wheelAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        } else {
            wheelAdapter.setItemResource(config.getCustomItemLayout());
            wheelAdapter.setItemTextResource(config.getCustomItemTextViewId());
        }
        initWheelViewOptions(chooseType, wvInput);
    }

    /**
     * Month and day wheels wrap around while year and gender do not; every wheel starts at its
     * first entry, which is the current year, month 1 or day 1.
     */
    private void initWheelViewOptions(CHOOSE_TYPE chooseType, WheelView wvInput) {
        switch (chooseType) {
            case YEAR:
                wvInput.setCyclic(false);
                wvInput.setVisibleItems(VISIBLE_NUM_BIRTH);
                break;
            case MONTH:
                wvInput.setCyclic(true);
                wvInput.setVisibleItems(VISIBLE_NUM_BIRTH);
                break;
            case DAY:
                wvInput.setCyclic(true);
                wvInput.setVisibleItems(VISIBLE_NUM_BIRTH);
                break;
            case SEX:
                wvInput.setCyclic(false);
                wvInput.setVisibleItems(VISIBLE_NUM_SEX);
                break;
        }
        wvInput.setDrawShadows(false);
        wvInput.setCurrentItem(0);
    }

    private void initWheelViews_birth() {
        initWheelView(CHOOSE_TYPE.YEAR, wl_year, all_years);
        initWheelView(CHOOSE_TYPE.MONTH, wl_month, all_months);
        initWheelView(CHOOSE_TYPE.DAY, wl_day, all_days);
    }

    /**
     * Arrays and the seeded re_ values are produced only when the array is still missing, so later
     * calls keep earlier wheel picks. With current year Y, the years run Y, Y-1, … Y-99.
     */
    private void readyBirthDatas() {
        synchronized (SCSexAndBirthChoosePopup.class) {
            if (all_years == null || (all_years.length == 0)) {
                int currentYear = Integer.parseInt(AppUtils.getCurrentYear());
                all_years = new String[MAX_NUM_YEAR];
                for (int i = 0; i < MAX_NUM_YEAR; i++) {
                    all_years[i] = currentYear - i + UNIT_YEAR;
                }
                re_year = String.valueOf(currentYear);
            }
            if (all_months == null || (all_months.length == 0)) {
                all_months = new String[MAX_NUM_MONTH];
                for (int i = 0; i < MAX_NUM_MONTH; i++) {
                    all_months[i] = (i + 1) + UNIT_MONTH;
                }
                re_month = String.valueOf(1);
            }
            if (all_days == null || (all_days.length == 0)) {
                all_days = new String[MAX_NUM_DAY];
                for (int i = 0; i < MAX_NUM_DAY; i++) {
                    all_days[i] = (i + 1) + UNIT_DAY;
                }
                re_day = String.valueOf(1);
            }
            formatBirthResult();
        }
    }

    /**
     * Selects the first label that contains dataItem and falls back to index 0 when none does; "7"
     * finds "7日" because the shorter numbers come first, while "07" matches nothing.
     */
    private void showCurrentItem(WheelView wl, String[] data, String dataItem) {
        int index = 0;
        if (data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                if (data[i].contains(dataItem)) {
                    index = i;
                    break;
                }
            }

        }
        wl.setCurrentItem(index);
    }

    public void addChangeDataListenerListener(ResultOfChooseListener resultOfChooseListener) {
        this.resultOfChooseListener = resultOfChooseListener;
    }

    /**
     * Gender mode seeds result with the first gender label. Birth mode prepares the data and
     * rebuilds all three wheels.
     */
    public void setShowSexOrBirth(boolean isSex) {
        isSexChoose = isSex;
        ll_sex.setVisibility(isSex ? View.VISIBLE : View.GONE);
        ll_choose_birth.setVisibility(isSex ? View.GONE : View.VISIBLE);
        if (isSex) {
            result = "男";
            initWheelView(CHOOSE_TYPE.SEX, wl_sex, all_sex);
        } else {
            readyBirthDatas();
            initWheelViews_birth();
        }
    }

    /**
     * The passed value overrides the stored user info. For gender, a label is first mapped to the
     * codes "0"/"1", then empty or "0" selects the first entry and anything else the second. For a
     * birthday, only a string with three dash-separated parts moves the wheels. User info must be
     * available from SCUserManager.
     */
    public void showThisPopupWindow(int id, String gender_birth) {
        if (isSexChoose) {
            if (SCUserManager.getInstance().getUserInfo().getGender() != null) {
                String sex = SCUserManager.getInstance().getUserInfo().getGender();
                result = sex;
            }
            if (!TextUtils.isEmpty(gender_birth)) {
                result = "男".equals(gender_birth) ? "0" : "1";
            }
            if (TextUtils.isEmpty(result) || "0".equals(result)) {
                result = "男";
                wl_sex.setCurrentItem(0);
            } else {
                result = "女";
                wl_sex.setCurrentItem(1);
            }
        } else {
            if (SCUserManager.getInstance().getUserInfo().getBirthday() != null) {
                String bDay = SCUserManager.getInstance().getUserInfo().getBirthday();
                result = bDay;
            }
            if (!TextUtils.isEmpty(gender_birth)) {
                result = gender_birth;
            }

            String[] sDate = result.split("-");
            if (sDate.length == 3) {
                showCurrentItem(wl_year, all_years, sDate[0]);
                showCurrentItem(wl_month, all_months, sDate[1]);
                showCurrentItem(wl_day, all_days, sDate[2]);
            }
        }

        // Anchors to a view looked up in the stored Activity by id, then dims the window until
        // dismissal restores it.
        View view = ((Activity) thisContext).findViewById(id);
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        AppUtils.dimWindow(thisContext);
    }
}
