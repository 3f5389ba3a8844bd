// Stand-in for the imagepicker library's ImageItem: one picked image file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /**
     * 图片的路径
     */
    public String path;
}
