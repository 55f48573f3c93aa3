// Stand-in for the lzy ImagePicker library, which no registry serves: a picked image; nothing here reads one.
package com.lzy.imagepicker.bean;

public class ImageItem {
}
