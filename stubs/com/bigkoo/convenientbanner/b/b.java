// Stand-in for the ConvenientBanner library, which no registry serves: a banner page holder that makes the page view and fills it.
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

public interface b<T> {
    View a(Context context);

    void a(Context context, int position, T data);
}
