/*
 * Holds a page rectangle as four integer fields (left, top, width and height), each with a getter
 * and a setter. It does no checks, so negative or zero sizes pass through as given.
 */
package com.ctrip.ct.model.dto;

/**
 * A rectangle on the page (left, top, width, height), as ExhibitionObject's offset.
 */
public class Rect {

    private int left;
    private int top;
    private int width;
    private int height;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
