/*
 * Declares an empty class with no fields, methods or explicit superclass.
 */
package com.dordabex.parkshare.ui.widgets;

public class ScrollRelativeLayout{
}
