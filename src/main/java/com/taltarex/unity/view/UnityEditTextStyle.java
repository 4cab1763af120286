/*
 * Holds the plain public values that UnityEditTextDialog.SetEditStyle reads to place, size, colour
 * and configure the input box. The class has no behaviour of its own.
 */
package com.taltarex.unity.view;

public class UnityEditTextStyle {
    // 样式参数
    public int left;
    public int top;
    public int width;
    public int height;
    public float textSize;
    public int alignment;
    public int textColorA;
    public int textColorR;
    public int textColorG;
    public int textColorB;
    public boolean clearable;
    public int inputMode;
    public int inputFlag;
    public int inputReturn;
    public int maxLength;

    public boolean passable;
}
