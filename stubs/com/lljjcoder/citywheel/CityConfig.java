// Stand-in for the lljjcoder CityPicker library, which no registry serves: the city picker's settings (its dialog title).
package com.lljjcoder.citywheel;

public class CityConfig {
    private String title = "选择城市";

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        public CityConfig build() {
            return new CityConfig();
        }
    }
}
