// Stand-in for the lzy ImagePicker library, which no registry serves: an empty screen in place of the image grid (no picking is provided).
package com.lzy.imagepicker.ui;

import android.app.Activity;

public class ImageGridActivity extends Activity {
}
