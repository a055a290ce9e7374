package com.dalmedor.boomplayer.cache;

/**
 * Holds the last data a request delivered for a view, so the view can read it after the request.
 */
public class ViewCache<T> {
	private volatile T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
