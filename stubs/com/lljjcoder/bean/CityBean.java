// Stand-in for the lljjcoder CityPicker library, which no registry serves: a city chosen in the city picker, by name.
package com.lljjcoder.bean;

public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
