// Stand-in for the imagepicker library's CropImageView: only its crop frame shape (no cropping here).
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
