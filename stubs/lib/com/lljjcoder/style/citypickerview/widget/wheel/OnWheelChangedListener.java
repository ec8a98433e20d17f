// Stand-in for the lljjcoder wheel's change callback (forked citypicker, not served here).
package com.lljjcoder.style.citypickerview.widget.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
