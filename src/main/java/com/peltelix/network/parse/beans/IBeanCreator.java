/*
 * Supplies instances of an IBeanAbs subclass through create.
 */
package com.peltelix.network.parse.beans;

public interface IBeanCreator<T extends IBeanAbs> {
	public T create();
}
