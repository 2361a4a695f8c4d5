package com.bratano.common;

/**
 * Result of an asynchronous camera-side request.
 */
public interface Callback<T> {

	void onSuccess(T result);

	void onFailure(int error, String errorInfo);
}
