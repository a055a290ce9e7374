package com.dalmedor.boomplayer.newmodel;

/**
 * Wrapper of one cached value, stored as JSON under the key "data".
 */
public class Cache<T> {
    private T data;

    public Cache(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
