// Stand-in for the lljjcoder CityPicker library, which no registry serves: a province chosen in the city picker, by name.
package com.lljjcoder.bean;

public class ProvinceBean {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
