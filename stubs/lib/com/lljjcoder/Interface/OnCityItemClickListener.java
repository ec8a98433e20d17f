// Stand-in for the lljjcoder city picker's callback (forked citypicker, not served here): the picker calls
// onSelected with the chosen province, city and district, or onCancel.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.SCAddressAllInfo;

public class OnCityItemClickListener {
    public void onSelected(SCAddressAllInfo province, SCAddressAllInfo city, SCAddressAllInfo district) {
    }

    public void onCancel() {
    }
}
