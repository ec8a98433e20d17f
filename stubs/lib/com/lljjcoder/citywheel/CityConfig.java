// Stand-in for the lljjcoder city picker's settings (forked citypicker, not served here): an optional custom
// wheel row layout and its text view id; NONE means the picker's own row.
package com.lljjcoder.citywheel;

public class CityConfig {
    public static final Integer NONE = -1;
    private final Integer customItemLayout;
    private final Integer customItemTextViewId;

    private CityConfig(Builder builder) {
        customItemLayout = builder.customItemLayout;
        customItemTextViewId = builder.customItemTextViewId;
    }

    public Integer getCustomItemLayout() {
        return customItemLayout;
    }

    public Integer getCustomItemTextViewId() {
        return customItemTextViewId;
    }

    public static class Builder {
        private Integer customItemLayout = NONE;
        private Integer customItemTextViewId = NONE;

        public Builder setCustomItemLayout(Integer layout) {
            customItemLayout = layout;
            return this;
        }

        public Builder setCustomItemTextViewId(Integer id) {
            customItemTextViewId = id;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
