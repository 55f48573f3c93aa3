// Stand-in for the ConvenientBanner library, which no registry serves: makes a new page holder (a b.b) for each banner page.
package com.bigkoo.convenientbanner.b;

public interface a_2 {
    Object a();
}
