// Stand-in for the ConvenientBanner library, which no registry serves: told the index of a tapped banner page.
package com.bigkoo.convenientbanner.c;

public interface b {
    void a(int position);
}
