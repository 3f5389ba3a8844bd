/*
 * Generic response envelope holding a code, a message and typed data.
 */
package com.dordabex.library.android.base.model;

public class BaseCallModel<T> {

    public int code;

    public String message;

    public T data;
}
