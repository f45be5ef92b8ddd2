package com.cyroza.erm.mobile.domain;

import java.io.Serializable;

/**
 * Answer of an ERM client call: the response code the client's javadoc lists, its text and the
 * result value.
 */
public class ResultDTO<T> implements Serializable {

	/**
	 * Kept at 1, because a peer that deserializes with another value rejects the object.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed: a reply may carry no code, and callers unboxing it must handle null.
	 */
	private Integer responseCode;

	private String responseMsg;

	private T result;

	public Integer getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(Integer responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
