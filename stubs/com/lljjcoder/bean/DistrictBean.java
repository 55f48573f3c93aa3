// Stand-in for the lljjcoder CityPicker library, which no registry serves: a district chosen in the city picker, by name.
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
