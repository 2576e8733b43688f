/*
 * Immutable pair of an array key and its items, built only through the static factory because the
 * constructor is private.
 */
package com.galriria.sdk.executer;

/**
 * HMAC校验字段中的数组字段: 数组的key及数组元素参与校验的字段
 */
public class HmacArray<T> {

	private final String key;

	private final T[] items;

	private HmacArray(String key, T[] items) {
		this.key = key;
		this.items = items;
	}

	@SafeVarargs
	public static <T> HmacArray<T> create(String key, T... items) {
		return new HmacArray<T>(key, items);
	}

	public String getKey() {
		return key;
	}

	/**
	 * Returns the stored array itself, so changes made to it show in later reads.
	 */
	public T[] getItems() {
		return items;
	}
}
